/*
 * Drives the wallpaper's animation: two handler loops fire every 33 ms while visible, one sending
 * layer updates to worker thread pools and the other sending a frame draw to a single-thread pool.
 * drawFrame composes every layer into an off-screen ARGB bitmap under bufferLock and then copies
 * it onto the locked surface canvas. surfaceChanged reallocates that bitmap at the new size and
 * reapplies the choices, while surfaceCreated and setVisible restart the loops, which end by
 * themselves once visible turns false. composeLayers and getSurfaceImageDecoration render the same
 * layers into new bitmaps on demand, split into background and foreground parts.
 */
package com.cylatra.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.cylatra.application.CrashLogger;
import com.cylatra.application.ImageDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RenderWallpaperView extends ChoiceWallpaperView
                                  implements View.OnTouchListener {

    /**
     * Sized in initHolder from the processor count; the eight per-tick layer updates share it and
     * may run in parallel with each other.
     */
    protected ExecutorService drawExecutor;
    /**
     * One thread, so frame draws never overlap each other.
     */
    protected ExecutorService frameExecutor; 
    /**
     * One thread, so within a tick the element update runs before the background update.
     */
    protected ExecutorService backgroundExecutor;
    protected Handler tickHandler;
    protected Handler renderHandler;
    protected Bitmap surfaceBuffer;
    /**
     * Guards surfaceBuffer between drawFrame on the frame thread and its reallocation in
     * surfaceChanged.
     */
    protected final Object bufferLock = new Object();

    // -- Runnables
    // update loops
    private Runnable elementsTask = this::runElements,
                backgroundTask = this::runBackground,
                frameTask = this::updateFrame,
                clockTask = this::updateClock,
                loaderTask = this::updateLoader,
                magicTouchTask = this::runMagicTouch,
                yournameTask = this::updateYourname,
                emojiTask = this::updateEmoji,
                parallaxTask = this::runParallax,
                decorationTask = this::runDecoration,
                drawFrameTask = this::drawFrame;

    /**
     * Removing pending posts first keeps a single renderLoop scheduled even though surfaceCreated
     * posts it again. Once visible is false the chain ends until the next surfaceCreated or
     * setVisible(true). 33 ms is about 30 frames per second.
     */
    private Runnable renderLoop = new Runnable() {
        @Override public void run() {
            renderHandler.removeCallbacks(renderLoop);
            if (!visible) return;
            renderHandler.postDelayed(renderLoop, 33);
            frameExecutor.execute(drawFrameTask);
        }
    };

    /**
     * Same self-rescheduling pattern as renderLoop, for layer updates. Each tick clears touching
     * once more than 500 ms have passed since the last markTouched, then queues two updates on the
     * background thread and eight on the draw pool; a tick does not wait for the previous tick's
     * tasks to finish.
     */
    private Runnable updateLoop = new Runnable() {
        @Override public void run() {
            tickHandler.removeCallbacks(updateLoop);
            if (!visible) return;
            tickHandler.postDelayed(updateLoop, 33);

            if (System.currentTimeMillis() - lastTouchTime > 500) touching = false;

            backgroundExecutor.execute(elementsTask);

            backgroundExecutor.execute(backgroundTask);

            drawExecutor.execute(clockTask);
            drawExecutor.execute(loaderTask);
            drawExecutor.execute(magicTouchTask);
            drawExecutor.execute(yournameTask);
            drawExecutor.execute(emojiTask);
            drawExecutor.execute(frameTask);
            drawExecutor.execute(parallaxTask);
            drawExecutor.execute(decorationTask);
        }
    };

    protected void runElements() { elements.run(); }
    protected void runBackground() { background.run(); }
    protected void updateClock() { clock.update(); }
    protected void runDecoration() { decoration.run(); }
    protected void updateEmoji() { emoji.update(); }
    protected void updateFrame() { frame.update(); }
    protected void runParallax() { parallax.run(); }
    protected void runMagicTouch() { magicTouch.run(); }
    protected void updateLoader() { loader.update(); }
    protected void updateYourname() { yourname.update(); }

    /**
     * Runs from the base constructor, so these fields are assigned here rather than in their
     * declarations; the handlers attach to the constructing thread's looper.
     */
    @Override protected void initHolder() {
        super.initHolder();

        tickHandler = new Handler();
        renderHandler = new Handler();
        setOnTouchListener(this);
        frameExecutor = Executors.newFixedThreadPool(1);
        backgroundExecutor = Executors.newFixedThreadPool(1);
        // half of the cores, at least one
        int threadCount = Runtime.getRuntime().availableProcessors() / 2;
        // With 8 cores this gives 4 threads; a single core gives 0, which is raised to 1.
        if (threadCount <= 0) threadCount = 1;
        drawExecutor = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * Draws the foreground layers, all but background and parallax, into a new surface-sized
     * bitmap in drawFrame's order, so composeLayers can lay it over the background. Null layers
     * are skipped, and when a draw throws, the partly drawn bitmap is still returned.
     */
    public Bitmap getSurfaceImageDecoration() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, 
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (decoration != null) decoration.draw(canvas);
            if (elements != null) elements.drawBack(canvas);
            if (clock != null) clock.draw(canvas);
            if (yourname != null) yourname.draw(canvas);
            if (elements != null) elements.drawFront(canvas);
            if (emoji != null) emoji.draw(canvas);
            if (magicTouch != null) magicTouch.draw(canvas);
            if (frame != null) frame.draw(canvas);

        } catch (IllegalStateException e) {
            CrashLogger.log(e);
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @SuppressWarnings("NullableProblems")
    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch goes to the touch layer, and its result decides whether the event is
        // consumed.
        return magicTouch.onTouch(view, motionEvent);
    }
    
    /**
     * Takes the display size; if either side is not positive it falls back to the current
     * background's pixel size, and if that is still not positive, to 800 by 1280. The fallback
     * needs a choice map whose background_style_v3 is an Integer.
     */
    public void setStandardSize(DisplayMetrics d) {
        width = d.widthPixels;
        height = d.heightPixels;

        if (width <= 0 || height <= 0) {
            Bitmap b = ImageDecoder.decodeBackground(
                    (Integer) choiceMap.get("background_style_v3"));
            width = b.getWidth();
            height = b.getHeight();
        }

        if (width <= 0 || height <= 0) {
            width = 800;
            height = 1280;
        }
    }

    @SuppressWarnings("UnusedParameters")
    @Override public void surfaceChanged(SurfaceHolder holder, int format,
                                         int width, int height) {
        // The base call settles this.width and this.height, falling back to 1000; the buffer below
        // is sized from those fields, not from the parameters.
        super.surfaceChanged(holder, format, width, height);

        // The old buffer is recycled and replaced under the lock so drawFrame never draws into a
        // recycled bitmap. If allocation fails the buffer stays null and drawFrame skips every
        // frame until a later size change succeeds.
        synchronized (bufferLock) {
            if (surfaceBuffer != null) {
                surfaceBuffer.recycle();
                surfaceBuffer = null;
            }
            try { surfaceBuffer = Bitmap.createBitmap(this.width, this.height,
                    Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                CrashLogger.log(e);
                e.printStackTrace();
                surfaceBuffer = null;
            }
        }

        // The size is known now, so applyAllChoices no longer returns early.
        applyAllChoices();

        // The load listener hears of the wallpaper only after the choices are applied.
        if (loadedListener != null) loadedListener.onWallpaperLoaded();
    }

    /**
     * The loops end once visible turns false, so turning it true again posts them again.
     */
    @Override public void setVisible(boolean visible) {
        boolean wasVisible = this.visible;
        super.setVisible(visible);
        // Only a change from hidden to visible posts; each loop removes its own pending posts, so
        // a second post would be absorbed anyway.
        if (visible && !wasVisible) {
            tickHandler.post(updateLoop);
            renderHandler.post(renderLoop);
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        // super has already set visible, so the loops keep rescheduling after this first post.
        tickHandler.post(updateLoop);
        renderHandler.post(renderLoop);

        applyAllChoices();
    }

    /**
     * Background, or overrideBitmap drawn through the background layer, plus parallax.
     * decoration is drawn at 0,0 on top only when withDecoration is set, and it must then be
     * non-null.
     */
    public Bitmap composeLayers(Bitmap overrideBitmap, Bitmap decoration,                
                                boolean withDecoration) {
        // Unlike drawFrame this builds a new bitmap on each call and leaves it to the caller; a
        // draw that throws is logged and the partly drawn buffer is returned.
        Bitmap buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buffer);

        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (background != null) {
                if (overrideBitmap == null) background.draw(canvas);
                else                        background.drawWith(canvas, overrideBitmap);
            }

            if (parallax != null)       parallax.draw(canvas);

            // without the decoration only the background layers are returned
            if (!withDecoration) return buffer;

            canvas.drawBitmap(decoration, 0, 0, null);

        } catch (IllegalStateException e) {
            CrashLogger.log(e);
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /**
     * Runs on frameExecutor. visible is checked again after taking the lock and before locking the
     * surface canvas, since surfaceDestroyed can clear it in between. The layers draw into
     * surfaceBuffer first, and the finished image reaches the surface in one drawBitmap scaled to
     * width by height.
     */
    protected void drawFrame() {
        if (!visible) return;

        synchronized(bufferLock) {
            if (surfaceBuffer == null) return;

            if (!visible) return;

            Canvas canvas = new Canvas(surfaceBuffer);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // the overlay stays empty while it is being touched
            if (!touching || !"overlay".equals(name)) {
                background.draw(canvas);
                parallax.draw(canvas);
                decoration.draw(canvas);
                elements.drawBack(canvas);
                clock.draw(canvas);
                yourname.draw(canvas);
                elements.drawFront(canvas);
                emoji.draw(canvas);
                magicTouch.draw(canvas);
                frame.draw(canvas);
            }

            Canvas surfaceCanvas = null;

            try {
                if (!visible) return;
                // lockCanvas may return null, in which case nothing is drawn and nothing is
                // unlocked.
                surfaceCanvas = holder.lockCanvas();

                if (surfaceCanvas != null) {
                    surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    surfaceCanvas.drawBitmap(surfaceBuffer, null,
                            new RectF(0, 0, width, height), null);
                }
            } catch (IllegalStateException e) {
                CrashLogger.log(e);
                e.printStackTrace();
            } finally {
                if (surfaceCanvas != null) {
                    // Only a canvas that lockCanvas returned is unlocked, and the finally block
                    // unlocks it even when the copy throws.
                    try { holder.unlockCanvasAndPost(surfaceCanvas);
                    } catch (IllegalArgumentException e) {
                        CrashLogger.log(e);
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        CrashLogger.log(e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public RenderWallpaperView(Context context) {
        super(context);
    }

    public RenderWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
