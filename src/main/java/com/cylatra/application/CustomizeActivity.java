/*
 * Customize screen subclass that finds the WallpaperView in the base layout once the choices are
 * loaded, hands it the base class's prefs, and shuts it down on destroy.
 */
package com.cylatra.application;

import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.WallpaperView;

/**
 * The customize screen. The live wallpaper behind the options grid draws the loaded choices and
 * takes the touches that reach it (magic touch), so a choice shows at once and Preview shows the
 * wallpaper.
 */
public class CustomizeActivity extends com.cylatra.application.customize.CustomizeActivity {
    private WallpaperView wallpaperView;

    /**
     * Runs once the choices are loaded, together with the other view bindings.
     */
    @Override
    protected void bindRateViews() {
        super.bindRateViews();
        wallpaperView = findViewById(IdRes.wallpaper_view);
        wallpaperView.setChoiceMap(prefs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wallpaperView is still null if the screen is destroyed before bindRateViews ran, so the
        // check keeps shutdown from being called on null.
        if (wallpaperView != null) {
            wallpaperView.shutdown();
        }
    }
}
