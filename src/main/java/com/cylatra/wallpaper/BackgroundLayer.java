/*
 * Holds the state for drawing the background, guarded by the object's lock. Setters change the
 * bitmap, its rects, the surface size, the offset target, the parallax mode and the shuffle timer.
 * The render loop calls run on each frame to ease the shift and check the timer, then calls draw.
 * run takes the lock only for its update, so the shuffle callback can reach back into the setters.
 */
package com.cylatra.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cylatra.util.BitmapUtils;

/**
 * The background picture, drawn into its target rect. In 3D and 4D it shifts with the offset, and
 * it is drawn grown by the largest shift so its edges never show. It also keeps the shuffle timer.
 */
public class BackgroundLayer {
    /** Shuffle periods in ms of each background_shuffle_v3 index: never, 30 min, 1 hour, 1 day, 1 week. */
    private static final long[] SHUFFLE_PERIODS = {0, 30 * 60000L, 60 * 60000L, 24 * 60 * 60000L, 7 * 24 * 60 * 60000L};

    /**
     * Filtering and anti-aliasing smooth the scaled bitmap.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * The margin in pixels added on each side in parallax modes; it is also the largest shift.
     */
    private int offset;
    private RectF bounds;
    private RectF targetBounds;
    private int width;
    private int height;
    private int parallaxMode;
    /**
     * Both start centred, so there is no shift before the first setOffset.
     */
    private float targetX = 0.5f;
    private float targetY = 0.5f;
    private float shiftX;
    private float shiftY;
    private int shuffleInterval;
    private Runnable onShuffle;
    private long lastShuffle;

    /**
     * Takes the bitmap over; the one it replaces is recycled.
     */
    public synchronized void setBackground(Bitmap b, int offset, RectF original, RectF dest) {
        // Passing the current bitmap again does not recycle it. The caller must not use a replaced
        // bitmap afterwards.
        if (bitmap != null && bitmap != b) bitmap.recycle();
        bitmap = b;
        this.offset = offset;
        // The rects are copied, so later changes to the caller's objects do not move the drawing.
        bounds = original == null ? null : new RectF(original);
        targetBounds = dest == null ? null : new RectF(dest);
    }

    /** A copy of the rect the background is fitted into. */
    public synchronized RectF getBounds() {
        return bounds == null ? null : new RectF(bounds);
    }

    /** A copy of the rect the background is drawn into. */
    public synchronized RectF getTargetBounds() {
        return targetBounds == null ? null : new RectF(targetBounds);
    }

    public synchronized void setWidth(int width) { this.width = width; }

    public synchronized void setHeight(int height) { this.height = height; }

    public synchronized void setOffset(float x, float y) {
        targetX = x;
        targetY = y;
    }

    public synchronized void setParallaxMode(int mode) { parallaxMode = mode; }

    /**
     * The timer restarts only when the interval changes, since the same interval is set again on
     * every surface callback.
     */
    public synchronized void setShuffle(int interval, Runnable onShuffle) {
        // Example: setting 2 over and over keeps the timer; switching from 2 to 3 restarts it.
        // Since the field starts at 0, the first non-zero interval starts it as well.
        if (interval != shuffleInterval) lastShuffle = System.currentTimeMillis();
        shuffleInterval = interval;
        this.onShuffle = onShuffle;
    }

    /**
     * Eases the shift toward the offset, and calls the shuffle callback once each period. The
     * callback runs outside the lock.
     */
    public void run() {
        Runnable shuffle = null;
        synchronized (this) {
            // Each call closes 20% of the gap to the goal (0.5 - target) * 2 * offset. With offset
            // 40 and targetX 0, the goal is 40, and the shift goes 8, 14.4, 19.5 and so on.
            shiftX += ((0.5f - targetX) * 2 * offset - shiftX) * 0.2f;
            shiftY += ((0.5f - targetY) * 2 * offset - shiftY) * 0.2f;
            // Interval 0 turns shuffling off, and an index past the table is ignored instead of
            // throwing.
            if (shuffleInterval > 0 && shuffleInterval < SHUFFLE_PERIODS.length
                    && System.currentTimeMillis() - lastShuffle >= SHUFFLE_PERIODS[shuffleInterval]) {
                // The timer restarts from now, so missed periods do not add up into several
                // shuffles at once.
                lastShuffle = System.currentTimeMillis();
                shuffle = onShuffle;
            }
        }
        // Runs after the lock is released, so other threads can draw and set values while the
        // callback works.
        if (shuffle != null) shuffle.run();
    }

    public synchronized void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            // With no bitmap, or one recycled elsewhere, the frame is filled with black.
            canvas.drawColor(Color.BLACK);
            return;
        }
        // Without a target rect, the whole width x height surface is used.
        RectF rect = new RectF(targetBounds != null ? targetBounds : new RectF(0, 0, width, height));
        if (parallaxMode != 0) {
            // Grows the rect by offset on every side. With offset 40 on 1080x1920, it becomes
            // (-40, -40, 1120, 1960), and a shift within plus or minus 40, reached while the
            // offsets stay in 0..1, never uncovers an edge.
            rect.inset(-offset, -offset);
            rect.offset(shiftX, shiftY);
        }
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    /**
     * Draws another bitmap fitted to the surface, with no shift. The caller keeps and recycles it.
     */
    public synchronized void drawWith(Canvas canvas, Bitmap other) {
        // Uses getFitRect's centre crop over the surface and ignores targetBounds, parallax and
        // shift.
        canvas.drawBitmap(other, null, BitmapUtils.getFitRect(other, width, height), paint);
    }
}
