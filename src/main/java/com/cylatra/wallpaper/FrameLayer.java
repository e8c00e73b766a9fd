/*
 * Holds one decoded frame bitmap and stretches it over a width by height rect. setFrame swaps the
 * bitmap, setWidth and setHeight size the rect, and draw does nothing until a frame is loaded.
 */
package com.cylatra.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.cylatra.application.App;
import com.cylatra.h.BitmapLoader;

import java.util.Locale;

/**
 * The border picture, stretched over the whole surface and drawn last. Frame 0 is none, frame n
 * is frames/frame{n-1}.lwp, as in the frame thumbnails.
 */
public class FrameLayer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int frame;
    private int width;
    private int height;

    /**
     * Decodes at about screen size, since this comes before the surface size; draw scales it.
     */
    public synchronized void setFrame(int frame) {
        // The same frame is loaded again only while no bitmap is held; frame starts at 0, so an
        // early setFrame(0) does nothing.
        if (frame == this.frame && (frame == 0 || bitmap != null)) return;
        this.frame = frame;
        // The old bitmap is recycled before the new one loads, under the same lock that draw
        // takes.
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
        if (frame > 0) {
            DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
            bitmap = BitmapLoader.loadAsset(String.format(Locale.US, "frames/frame%d.lwp", frame - 1),
                    metrics.widthPixels, metrics.heightPixels);
        }
    }

    public synchronized void setWidth(int width) { this.width = width; }

    public synchronized void setHeight(int height) { this.height = height; }

    /** A frame does not move. */
    public void update() {
    }

    public synchronized void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // Until setWidth and setHeight run, the rect is empty and nothing shows.
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
    }
}
