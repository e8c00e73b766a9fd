package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cylatra.choice.ChoicePreferences;
import com.cylatra.wallpaper.FrameCapture;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LiveWallpaperService;
import com.cylatra.wallpaper.WallpaperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizePreviewActivityTest {

    /** Opens the preview screen and returns the first frame its wallpaper view draws. */
    private Bitmap previewFrame() throws InterruptedException {
        CustomizePreviewActivity activity = Robolectric.buildActivity(CustomizePreviewActivity.class).setup().get();
        WallpaperView view = activity.findViewById(IdRes.wallpaper_view);
        FrameCapture surface = new FrameCapture(90, 160);
        view.setHolder(surface);
        view.surfaceCreated(surface);
        view.surfaceChanged(surface, 0, 90, 160);
        return surface.nextFrame();
    }

    /** The preview draws the saved background, and the saved frame over it once one is chosen. */
    @Test
    public void previewDrawsTheSavedChoices() throws Exception {
        ChoicePreferences.getInstance().set("element_number_v4", 0f);
        Bitmap plain = previewFrame();
        ChoicePreferences.getInstance().set("background_frame_v3", 1);
        Bitmap framed = previewFrame();

        assertEquals(0xff1e3c8c, plain.getPixel(0, 0));
        // frames/frame0.lwp has a white border
        assertEquals(0xffffffff, framed.getPixel(0, 0));
    }

    @Test
    public void applyStartsTheChooserForTheAppsWallpaper() {
        CustomizePreviewActivity activity = Robolectric.buildActivity(CustomizePreviewActivity.class).setup().get();
        activity.findViewById(IdRes.button_apply).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
