/*
 * Checks the main screen's ad block when no ad-network banner is served: the chain falls back to a
 * cross-promo card taken from the bundled featured app arrays. A helper opens the main screen and
 * drains the looper until the card becomes visible, because the config is fetched off the main
 * thread. The tests then check the card's title against featured_names and its install link
 * against the matching entry of featured_packages. They also check that the card shows again on a
 * second visit and after a config cut off mid-body.
 */
package com.cylatra.application.nativead.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylatra.application.MainActivity;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import server.ServedBody;

/**
 * The main screen's ad block: no AdMob banner is served, so the chain falls back to the cross-promo card.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoManagerTest {

    /** Opens the main screen and runs its looper until the ad card shows (the config fetch runs off the main thread). */
    private static MainActivity openMainUntilCardShows() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = activity.findViewById(IdRes.native_layout_custom);
        // The deadline is 15000 ms, longer than the other screens' waits, because the card shows
        // only after the config fetch and the fallback through the chain.
        long end = System.currentTimeMillis() + 15000;
        while (card.getVisibility() != View.VISIBLE) {
            if (System.currentTimeMillis() > end) fail("the cross-promo card never showed");
            // Each round runs what the background fetch posted, and the short sleep gives that
            // thread time to finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return activity;
    }

    @Test
    public void mainScreenShowsCrossPromoCardWhoseInstallOpensTheStore() throws Exception {
        MainActivity activity = openMainUntilCardShows();
        // INVISIBLE rather than GONE, so the banner area keeps its layout space while the card
        // shows.
        assertEquals(View.INVISIBLE, activity.findViewById(IdRes.native_banner_layout_admob).getVisibility());
        String title = ((TextView) activity.findViewById(IdRes.native_ad_title)).getText().toString();
        List<String> names = Arrays.asList(activity.getResources().getStringArray(ArrayIds.featured_names));
        assertTrue(names.contains(title));
        // Names and packages are parallel arrays, so the title's index selects the package.
        String pkg = activity.getResources().getStringArray(ArrayIds.featured_packages)[names.indexOf(title)];

        activity.findViewById(IdRes.native_ad_call_to_action).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The referrer value native_app_local marks an install started from the bundled card, and
        // is URL-encoded, with = as %3D.
        assertEquals("market://details?id=" + pkg + "&referrer=utm_source%3Dnative_app_local", intent.getDataString());
    }

    @Test
    public void cardShowsAgainOnTheNextVisit() throws Exception {
        // A second MainActivity in the same test must reach a visible card as well, so state left
        // by the first visit must not block it.
        openMainUntilCardShows();
        openMainUntilCardShows();
    }

    /** A config cut off mid-body, as by a dropped connection, leads to the default chain's card. */
    @Test
    public void cardShowsWhenTheConfigIsCutOff() throws Exception {
        // The body is JSON that ends in the middle of a key, so the parser fails on it.
        try (ServedBody served = new ServedBody("inapp/cross_promo/config.json", "{\"campaign\": \"local\", \"mrecCh")) {
            openMainUntilCardShows();
        }
    }
}
