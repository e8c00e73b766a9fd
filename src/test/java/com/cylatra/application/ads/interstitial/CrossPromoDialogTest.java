/*
 * Robolectric tests for the cross-promo dialog that the customize screen's Done button shows. Each
 * test clicks Done, idles the main looper one second so the dialog gets shown, and takes the
 * latest dialog. The first test follows the install button to a store intent, then checks that
 * back dismisses the dialog and continues to CustomizePreviewActivity. The second renders the
 * dialog's window and checks that the close button's label shows in white.
 */
package com.cylatra.application.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cylatra.application.CustomizeActivity;
import com.cylatra.application.CustomizePreviewActivity;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.FrameCapture;
import com.cylatra.wallpaper.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The interstitial's fallback on the customize screen: no AdMob interstitial is served, so Done
 * shows the cross-promo dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoDialogTest {

    @Test
    public void installOpensTheStoreAndBackGoesOnToThePreview() {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        activity.findViewById(IdRes.button_done).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when no dialog was shown, since null is never an instance of CrossPromoDialog.
        assertTrue(dialog instanceof CrossPromoDialog);

        dialog.findViewById(IdRes.button_cta).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        String link = store.getDataString();
        assertTrue(link.startsWith("market://details?id=") && link.endsWith("&referrer=utm_source%3Dinterstitial_app_local"));
        String pkg = link.substring("market://details?id=".length(), link.indexOf('&'));
        assertTrue(Arrays.asList(activity.getResources().getStringArray(ArrayIds.featured_packages)).contains(pkg));

        // The store intent was consumed above, so the next started activity read below is the one
        // back triggers.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(CustomizePreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The word on CLOSE shows in white over the promo picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h568dp-xxhdpi")
    public void closeShowsItsWord() {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        activity.findViewById(IdRes.button_done).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole decor view is drawn into one bitmap so the button's window coordinates index
        // it directly.
        window.draw(new Canvas(screen));
        View close = window.findViewById(IdRes.button_preview);
        int[] at = new int[2];
        // getLocationInWindow gives window-relative coordinates, matching the decor view's bitmap
        // rather than the button's parent.
        close.getLocationInWindow(at);
        Bitmap shown = Bitmap.createBitmap(screen, at[0], at[1], close.getWidth(), close.getHeight());
        // More than 100 white pixels are required, so a few stray white pixels cannot pass for the
        // drawn word.
        assertTrue(FrameCapture.countPixels(shown, Color.WHITE) > 100);
    }
}
