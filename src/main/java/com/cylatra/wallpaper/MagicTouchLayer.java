/*
 * Keeps a list of touch effects: a touch-down adds one, run advances each and drops the finished
 * ones, and draw paints them from one sprite sheet. Every method that touches shared state is
 * synchronized, so touches, the frame loop and drawing can come from different threads. The sheet
 * is loaded by the first setStyle call, and draw paints nothing before then. Each effect records
 * the scene offset at the moment of its touch, so draw can shift it as the offset changes later.
 * The touch sound is played outside the lock, by a fresh MediaPlayer that releases itself.
 */
package com.cylatra.wallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.cylatra.application.App;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.h.BitmapLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A short animation from magic.lwp (R.integer.magic_frames frames across, R.integer.magic_states
 * styles down) where the surface is touched, with the chosen sound.
 */
public class MagicTouchLayer {
    /** One running effect: where it was touched, the offset then, and its frame. */
    private static class Effect {
        float x;
        float y;
        float offsetX;
        float offsetY;
        float frame;
    }

    /**
     * Pixels an effect moves per half unit of offset change: draw multiplies the offset difference
     * by 2 * SHIFT, so a change from 0.5 to 0 moves an effect 20 px.
     */
    private static final float SHIFT = 20;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final List<Effect> effects = new ArrayList<>();
    private final int columns;
    private final int rows;
    private Bitmap sheet;
    private int style;
    private int sound;
    private float volume = 0.5f;
    /**
     * Used until setSurfaceSize is called.
     */
    private float effectSize = 200;
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    public MagicTouchLayer() {
        Resources res = App.getContext().getResources();
        // Frames per style (sheet columns) and number of styles (sheet rows), read once here, so
        // App's context must exist before this layer is built.
        columns = res.getInteger(ResourceIds.magic_frames);
        rows = res.getInteger(ResourceIds.magic_states);
    }

    public synchronized void setStyle(int style) {
        this.style = style;
        // Only the first call loads the sheet, asked for at 128 px per cell; later calls change
        // just the row that draw reads.
        if (sheet == null) sheet = BitmapLoader.loadAsset("magic.lwp", columns * 128, rows * 128);
    }

    public synchronized void setSound(int sound) { this.sound = sound; }

    public synchronized void setVolume(float volume) { this.volume = volume; }

    /** An effect is a quarter of the shorter side. */
    public synchronized void setSurfaceSize(int width, int height) {
        // For example, a 1080 x 1920 surface gives effects 270 px across.
        effectSize = Math.min(width, height) / 4f;
    }

    /** Running effects move with the scene. */
    public synchronized void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * A touch down starts an effect there and plays the sound; true keeps the gesture coming.
     */
    public boolean onTouch(View view, MotionEvent event) {
        // Moves and ups add no effect and play no sound.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        String soundPath;
        float soundVolume;
        // The effect is added and the sound settings are read under the lock, but the player is
        // created after the lock is released, so the media setup does not hold up run or draw.
        synchronized (this) {
            Effect effect = new Effect();
            effect.x = event.getX();
            effect.y = event.getY();
            effect.offsetX = offsetX;
            effect.offsetY = offsetY;
            effects.add(effect);
            soundPath = BackgroundRepository.getSoundPath(sound);
            soundVolume = BackgroundRepository.getVolume(volume);
        }
        // With an empty path the effect still shows, but no player is made.
        if ("".equals(soundPath)) return true;
        MediaPlayer mediaPlayer = MediaPlayer.create(App.getContext(), Uri.parse(soundPath));
        // MediaPlayer.create returns null when it cannot prepare the source; the touch then stays
        // silent.
        if (mediaPlayer == null) return true;
        mediaPlayer.setVolume(soundVolume, soundVolume);
        // Each player releases itself when it finishes, and the layer keeps no reference to it, so
        // overlapping touches each get their own player.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
        return true;
    }

    /** Advances each effect and drops it after its last frame. */
    public synchronized void run() {
        Iterator<Effect> iterator = effects.iterator();
        while (iterator.hasNext()) {
            Effect effect = iterator.next();
            // Half a frame per run, so each sheet column shows for two runs and an effect lives 2
            // * columns runs.
            effect.frame += 0.5f;
            // Removing through the iterator avoids a ConcurrentModificationException while
            // looping. Because of this removal, draw never sees a frame of columns or more.
            if (effect.frame >= columns) iterator.remove();
        }
    }

    public synchronized void draw(Canvas canvas) {
        if (sheet == null || sheet.isRecycled()) return;
        // Cell size comes from the bitmap's actual size, so the source rects stay correct whatever
        // size the loader returned.
        int cellWidth = sheet.getWidth() / columns;
        int cellHeight = sheet.getHeight() / rows;
        float half = effectSize / 2;
        for (Effect effect : effects) {
            // The frame is truncated: frames 3.0 and 3.5 both draw column 3.
            int col = (int) effect.frame;
            Rect src = new Rect(col * cellWidth, style * cellHeight, (col + 1) * cellWidth, (style + 1) * cellHeight);
            // For example, an effect touched at offset 0.5 and drawn at offset 0.25 moves (0.5 -
            // 0.25) * 2 * 20 = 10 px right.
            float x = effect.x + (effect.offsetX - offsetX) * 2 * SHIFT;
            float y = effect.y + (effect.offsetY - offsetY) * 2 * SHIFT;
            // The destination is a square effectSize wide, centred on the shifted touch point.
            canvas.drawBitmap(sheet, src, new RectF(x - half, y - half, x + half, y + half), paint);
        }
    }
}
