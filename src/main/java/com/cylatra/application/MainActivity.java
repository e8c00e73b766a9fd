/*
 * Launcher screen that reuses SettingsActivity and answers its two hooks by starting
 * ApplyImageActivity or CustomizeActivity from this package.
 */
package com.cylatra.application;

import android.content.Intent;

import com.cylatra.application.launcher.SettingsActivity;

/**
 * The launcher activity: the main screen, whose two wallpaper buttons open the customize and the
 * apply-image screens.
 */
public class MainActivity extends SettingsActivity {

    @Override
    protected void onApplyImageSelected() {
        startActivity(new Intent(this, ApplyImageActivity.class));
    }

    @Override
    protected void onLiveWallpaperSelected() {
        startActivity(new Intent(this, CustomizeActivity.class));
    }
}
