/*
 * Draws an analog clock into a square on the surface. setStyle loads its bitmaps; setSurfaceSize,
 * setSize and setPosition place the square; update freezes the time; draw paints the static layers
 * and then turns each hand about the centre. One lock guards all state, so a style change cannot
 * recycle a bitmap in the middle of a draw.
 */
package com.cylatra.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cylatra.application.wallpaper.preview.render.PreviewPainter;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.h.BitmapLoader;

import java.util.Calendar;
import java.util.Locale;

/**
 * An analog clock showing the current time. Style 0 is none, style n the files of
 * clocks/clock{n-1}/: three static layers, then the hour, minute and second hands, each scaled to
 * the clock's height, centred across it and turned about its centre.
 */
public class ClockLayer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * One slot per entry of clockLayerFiles; draw reads slots 0 to 5, so that list needs at least
     * six entries.
     */
    private final Bitmap[] layers = new Bitmap[BackgroundRepository.clockLayerFiles.length];
    private int style;
    private float size = 0.5f;
    private int position;
    private int width;
    private int height;
    private Calendar time;

    public synchronized void setStyle(int style) {
        // Style starts at 0 with every slot null, so repeating the current style loads nothing
        // again.
        if (style == this.style) return;
        this.style = style;
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] != null) layers[i].recycle();
            layers[i] = style == 0 ? null : BitmapLoader.loadAsset(String.format(Locale.US, "clocks/clock%d/%s",
                    style - 1, BackgroundRepository.clockLayerFiles[i]), 512, 512);
        }
    }

    /** 0 is the smallest clock, 1 the largest. */
    public synchronized void setSize(float size) { this.size = size; }

    public synchronized void setPosition(int position) { this.position = position; }

    public synchronized void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The clock stays in place in every mode. */
    public void setParallaxMode(int mode) {
    }

    public synchronized void update() {
        time = Calendar.getInstance();
    }

    /**
     * Uses the time of the last update, or the current time when there was none.
     */
    public synchronized void draw(Canvas canvas) {
        // Nothing is drawn with no style, or before setSurfaceSize has given a width.
        if (style == 0 || width == 0) return;
        Calendar now = time != null ? time : Calendar.getInstance();
        int hour = now.get(Calendar.HOUR);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        // Side runs from a quarter of the shorter surface side at size 0 to 60% at size 1; on 1080
        // x 1920 at the default 0.5 it is 1080 * 0.425 = 459 px.
        float side = Math.min(width, height) * (0.25f + 0.35f * size);
        float left = PreviewPainter.getPositionLeft(position, width, side);
        float top = PreviewPainter.getPositionTop(position, height, side, 1);
        RectF rect = new RectF(left, top, left + side, top + side);
        for (int i = 0; i < 3; i++) {
            if (layers[i] != null && !layers[i].isRecycled()) canvas.drawBitmap(layers[i], null, rect, paint);
        }
        // Angles are clockwise: at 3:30:20 the hour hand turns 90 + 15 = 105, the minute hand 180
        // + 2 = 182 and the second hand 120.
        drawHand(canvas, layers[3], rect, hour * 30 + minute * 0.5f);
        drawHand(canvas, layers[4], rect, minute * 6 + second * 0.1f);
        drawHand(canvas, layers[5], rect, second * 6);
    }

    private void drawHand(Canvas canvas, Bitmap hand, RectF rect, float degrees) {
        if (hand == null || hand.isRecycled()) return;
        // The hand keeps its aspect while spanning the square's full height; a 40 x 512 hand in a
        // 459 px square is about 35.9 px wide.
        float handWidth = rect.height() / hand.getHeight() * hand.getWidth();
        float x = rect.centerX() - handWidth / 2;
        canvas.save();
        canvas.rotate(degrees, rect.centerX(), rect.centerY());
        canvas.drawBitmap(hand, null, new RectF(x, rect.top, x + handWidth, rect.bottom), paint);
        canvas.restore();
    }
}
