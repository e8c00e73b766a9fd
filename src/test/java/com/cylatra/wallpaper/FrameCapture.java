/*
 * Gives a wallpaper engine a surface whose canvas draws into one bitmap. unlockCanvasAndPost only
 * counts frames. nextFrame() advances the main looper until that count changes, then returns a
 * copy of the bitmap. countPixels() lets tests check how much of a frame has a given colour.
 */
package com.cylatra.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A surface for tests: a SurfaceHolder whose canvas draws into a bitmap, and which counts the
 * frames posted to it.
 */
public class FrameCapture implements SurfaceHolder {
    /**
     * Each lockCanvas returns a canvas over this same bitmap, so every frame draws over the pixels
     * of the one before.
     */
    public final Bitmap screen;
    /**
     * Volatile, so the loop in nextFrame, which reads it outside the lock, sees increments made
     * under the lock in unlockCanvasAndPost.
     */
    private volatile int posted;

    public FrameCapture(int width, int height) {
        screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Runs the view's loops on the main looper until another frame is posted, and returns a copy. */
    public Bitmap nextFrame() throws InterruptedException {
        int before = posted;
        // At most 200 rounds, each advancing the looper clock by 33 ms and sleeping 10 ms of real
        // time, which is up to 6.6 s of looper time and about 2 s of wall time.
        for (int i = 0; i < 200 && posted == before; i++) {
            // Advancing the paused looper runs the draw callbacks due by then, and the sleep gives
            // any other thread time to post.
            ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        if (posted == before) throw new AssertionError("no frame was drawn");
        synchronized (this) {
            // A copy, so frames drawn later into screen leave the returned bitmap unchanged.
            return screen.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /** How many pixels of the bitmap have this colour. */
    public static int countPixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The whole ARGB value must match, alpha included, so 0xff1e3c8c does not match
                // the same colour at another opacity.
                if (bitmap.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    /**
     * Both versions ignore the dirty rectangle and give a canvas over the whole bitmap.
     */
    @Override public synchronized Canvas lockCanvas() { return new Canvas(screen); }
    @Override public synchronized Canvas lockCanvas(Rect dirty) { return new Canvas(screen); }
    /**
     * Only counts the frame; the canvas is not used and nothing is shown.
     */
    @Override public synchronized void unlockCanvasAndPost(Canvas canvas) { posted++; }
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
    /**
     * There is no real Surface, so any code asking for one gets null.
     */
    @Override public Surface getSurface() { return null; }
}
