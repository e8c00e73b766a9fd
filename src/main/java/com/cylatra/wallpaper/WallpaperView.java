/*
 * A concrete RenderWallpaperView that adds the two standard view constructors and a shutdown
 * method, which stops its three executors.
 */
package com.cylatra.wallpaper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The concrete wallpaper view: the in-app preview, the live wallpaper's engine and the
 * apply-image screen all draw through it.
 */
public class WallpaperView extends RenderWallpaperView {

    public WallpaperView(Context context) {
        super(context);
    }

    public WallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ends the three worker pools. Called once the view is no longer used.
     */
    public void shutdown() {
        // Call this only when the view will do no more work, since it ends all three pools
        // together.
        drawExecutor.shutdown();
        frameExecutor.shutdown();
        backgroundExecutor.shutdown();
    }
}
