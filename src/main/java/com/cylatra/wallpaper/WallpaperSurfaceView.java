/*
 * Base surface view that registers itself as its own SurfaceHolder callback and keeps the state
 * the subclasses render from: surface size, visibility, a name and a load listener. Visibility
 * follows surface creation and destruction. The touch flag and its timestamp are static, so every
 * instance shares one touch state.
 */
package com.cylatra.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class WallpaperSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    protected int width;
    protected int height;
    protected boolean visible;
    protected SurfaceHolder holder;
    public interface OnWallpaperLoadedListener { void onWallpaperLoaded(); }
    /**
     * Static, so markTouched on any instance affects all views; RenderWallpaperView's update loop
     * clears it 500 ms after lastTouchTime.
     */
    protected static boolean touching;
    protected String name = "none";
    protected OnWallpaperLoadedListener loadedListener;
    protected static long lastTouchTime;

    public WallpaperSurfaceView(Context context) {
        super(context);
        // initHolder can be overridden and runs here, before subclass field initializers; the
        // subclasses create their layers, handlers and thread pools in it.
        initHolder();
    }

    public void markTouched() {
        touching = true;
        lastTouchTime = System.currentTimeMillis();
    }

    protected void initHolder() {
        this.holder = getHolder();
        this.holder.addCallback(this);
    }

    /**
     * Replaces the holder drawFrame locks; the callback stays registered on the holder from
     * initHolder.
     */
    public void setHolder(SurfaceHolder holder) { this.holder = holder; }
    public void setName(String name) { this.name = name; }
    public void setOnWallpaperLoaded(OnWallpaperLoadedListener loadedListener) { this.loadedListener = loadedListener; }

    public void setVisible(boolean visible) { this.visible = visible; }

    @SuppressWarnings("UnusedParameters")
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A non-positive size keeps the previous value, and 1000 is used only while none has been
        // set; width 0 on the first call gives 1000, and on a later call keeps the old width.
        if (width > 0) { this.width = width; }
        if (this.width <= 0) { this.width = 1000; }
        if (height > 0) { this.height = height; }
        if (this.height <= 0) { this.height = 1000; }
    }

    @SuppressWarnings("UnusedParameters")
    @Override public void surfaceCreated(SurfaceHolder holder) {
        visible = true;
    }

    @SuppressWarnings("UnusedParameters")
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        this.visible = false;
    }

    public WallpaperSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }
}
