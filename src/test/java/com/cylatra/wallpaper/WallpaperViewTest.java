/*
 * Checks, with native graphics, that WallpaperView's decoration image is drawn anew on each call,
 * even though the view is never attached or updated.
 */
package com.cylatra.wallpaper;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;

import com.cylatra.choice.ChoicePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperViewTest {

    /** Off screen no update ever runs, yet the clock in the decoration shows the current time. */
    @Test
    public void offScreenDecorationShowsTheCurrentTime() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperView view = new WallpaperView(context);
        // Sizes the view from the display metrics before the choices are set.
        view.setStandardSize(context.getResources().getDisplayMetrics());
        view.setChoiceMap(ChoicePreferences.getChoiceMap());

        Bitmap before = view.getSurfaceImageDecoration();
        // the second hand moves on
        Thread.sleep(1100);
        Bitmap after = view.getSurfaceImageDecoration();

        // sameAs compares size, config and every pixel, so any change in the drawn clock makes the
        // images differ.
        assertFalse(before.sameAs(after));
    }
}
