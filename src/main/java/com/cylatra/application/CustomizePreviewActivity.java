/*
 * Preview screen that shows a WallpaperView fed with the saved choice map. Its apply button asks
 * the system wallpaper picker to offer this app's LiveWallpaperService. The view is shut down when
 * the screen is destroyed.
 */
package com.cylatra.application;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cylatra.choice.ChoicePreferences;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;
import com.cylatra.wallpaper.LiveWallpaperService;
import com.cylatra.wallpaper.WallpaperView;

/**
 * Full-screen preview of the saved choices. APPLY opens the system chooser for this app's live
 * wallpaper.
 */
public class CustomizePreviewActivity extends AppCompatActivity {
    private WallpaperView wallpaperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_customize_preview);
        wallpaperView = findViewById(IdRes.wallpaper_view);
        // The choices are read once here, so changes saved later show only when the screen is
        // opened again.
        wallpaperView.setChoiceMap(ChoicePreferences.getChoiceMap());
        findViewById(IdRes.button_apply).setOnClickListener(view -> {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // Naming the service component makes the system open the preview of this wallpaper
            // directly rather than its general list.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, LiveWallpaperService.class));
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wallpaperView.shutdown();
    }
}
