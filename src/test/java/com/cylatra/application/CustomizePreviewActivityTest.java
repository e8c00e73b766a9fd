/*
 * Robolectric tests, with native graphics, that render the preview screen's wallpaper view into an
 * off-screen FrameCapture and inspect its pixels. Each test stores ChoicePreferences values before
 * building the activity, so the preview draws them. One test checks that the name stays clear of
 * the APPLY button on two screen sizes. Another checks the saved background and the frame drawn
 * over it. A third checks that APPLY opens the system live wallpaper chooser for
 * LiveWallpaperService.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.cylatra.choice.ChoicePreferences;
import com.cylatra.wallpaper.FrameCapture;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LiveWallpaperService;
import com.cylatra.wallpaper.WallpaperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizePreviewActivityTest {

    /** Opens the preview screen and returns the first frame its wallpaper view draws. */
    private Bitmap previewFrame() throws InterruptedException {
        // Builds a fresh activity on each call, so a choice saved between two calls shows in the
        // second frame.
        return previewFrame(Robolectric.buildActivity(CustomizePreviewActivity.class).setup().get(), 90, 160);
    }

    private static Bitmap previewFrame(CustomizePreviewActivity activity, int width, int height) throws InterruptedException {
        WallpaperView view = activity.findViewById(IdRes.wallpaper_view);
        FrameCapture surface = new FrameCapture(width, height);
        // The holder is set before surfaceCreated so the view draws into the capture rather than a
        // real surface. The calls then follow a real surface's order: create, then change with a
        // format of 0 and the size.
        view.setHolder(surface);
        view.surfaceCreated(surface);
        view.surfaceChanged(surface, 0, width, height);
        // Blocks until the view delivers a frame, which is why InterruptedException is declared.
        return surface.nextFrame();
    }

    /** At its default place (bottom centre) no pixel of the name lies under APPLY. */
    @Test
    public void applyLeavesTheNameVisible() throws Exception {
        ChoicePreferences.getInstance().set("yourname_text_v3", "Anna Maria");
        // The checks below count Color.RED, so they rely on colour choice 2 drawing as pure red.
        ChoicePreferences.getInstance().set("yourname_color_v3", 2);
        ChoicePreferences.getInstance().set("yourname_size_v4", 1f);
        for (String screen : new String[] {"w360dp-h568dp-xxhdpi", "w411dp-h731dp-xxhdpi"}) {
            // Qualifiers are set before the activity is built so its layout uses that screen size.
            RuntimeEnvironment.setQualifiers(screen);
            CustomizePreviewActivity activity = Robolectric.buildActivity(CustomizePreviewActivity.class).setup().get();
            View wallpaper = activity.findViewById(IdRes.wallpaper_view);
            // The frame is taken at the wallpaper view's own size. APPLY's left and top, which are
            // relative to its parent, can then index the frame directly, provided both views share
            // that origin.
            Bitmap frame = previewFrame(activity, wallpaper.getWidth(), wallpaper.getHeight());
            View apply = activity.findViewById(IdRes.button_apply);
            Bitmap underApply = Bitmap.createBitmap(frame, apply.getLeft(), apply.getTop(), apply.getWidth(), apply.getHeight());
            // Guards the next check: if no red were drawn, zero red pixels under APPLY would pass
            // without testing anything.
            assertTrue(FrameCapture.countPixels(frame, Color.RED) > 0);
            assertEquals(screen, 0, FrameCapture.countPixels(underApply, Color.RED));
        }
    }

    /** The preview draws the saved background, and the saved frame over it once one is chosen. */
    @Test
    public void previewDrawsTheSavedChoices() throws Exception {
        // Set before both frames so only background_frame_v3 differs between plain and framed.
        ChoicePreferences.getInstance().set("element_number_v4", 0f);
        Bitmap plain = previewFrame();
        ChoicePreferences.getInstance().set("background_frame_v3", 1);
        Bitmap framed = previewFrame();

        // Expected ARGB of the top-left pixel when no frame is chosen.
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
