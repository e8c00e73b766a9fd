/*
 * Apply-image screen that plugs a WallpaperView into the hooks of WallpaperApplyActivity:
 * createDecoration draws the decoration, and applyDecoration composes it over a background. The
 * view is made in code, never attached to the layout, and sized from the display metrics.
 */
package com.cylatra.application;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.cylatra.application.background.WallpaperApplyActivity;
import com.cylatra.wallpaper.WallpaperView;

/**
 * The apply-image screen. An off-screen WallpaperView, sized like the display, draws the
 * decoration and composes it over the chosen background.
 */
public class ApplyImageActivity extends WallpaperApplyActivity {
    private WallpaperView wallpaperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpaperView = new WallpaperView(this);
        // Size and choice map are set before restoreEnabledState runs, so the view is ready when
        // the decoration state is restored.
        wallpaperView.setStandardSize(getResources().getDisplayMetrics());
        wallpaperView.setChoiceMap(preferences);
        restoreEnabledState();
    }

    @Override
    protected Bitmap applyDecoration(Bitmap wallpaper, Bitmap decoration, boolean isEnabled) {
        return wallpaperView.composeLayers(wallpaper, decoration, isEnabled);
    }

    @Override
    protected Bitmap createDecoration() {
        return wallpaperView.getSurfaceImageDecoration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is shut down after the base class's onDestroy.
        wallpaperView.shutdown();
    }
}
