/*
 * Drives MainActivity under Robolectric and checks what a launch does and where the main screen's
 * controls lead. That covers the splash dialog and its timer, the app-open ad manager, the launch
 * counter, the how-to dialog, the daily button's online and offline paths, the rate link and the
 * layout of the main buttons. Several tests launch more than once in one test, so state kept in
 * AppSettings or in singletons carries from the first launch to the next. Dialog fragments are
 * found by the "fragment_dialog" tag after the main looper has run.
 */
package com.cylatra.application.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cylatra.application.AppSettings;
import com.cylatra.application.MainActivity;
import com.cylatra.application.ads.appopen.AppOpenAdManager;
import com.cylatra.application.daily.DailyActivity;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.lib.dialog.HowtoDialog;
import com.cylatra.wallpaper.IdRes;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Runs create, start and resume on a new MainActivity. Each call is a separate instance in the
     * same application, which is how tests simulate a second launch.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void splashShowsAndClosesByItself() {
        // Keeps Robolectric from running the splash's 15 s icon animation, and the clock, to its end.
        ShadowChoreographer.setPaused(true);
        launch();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());
        // Second by second, so the close that the timer posts with its own delay runs too.
        for (int second = 0; second < 5; second++) {
            // Five one-second steps give the splash timer, and the close it posts, time to run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertFalse(splash.isShowing());
    }

    /** Closed early, the splash reports one close; its own timer closes nothing more. */
    @Test
    public void splashClosedEarlyReportsOneClose() {
        ShadowChoreographer.setPaused(true);
        launch();
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        // A one-element array serves as a counter that the lambda can change.
        int[] closes = {0};
        splash.setDismissCallback(() -> closes[0]++);
        // The early close must be the only reported one; the timer steps that follow must add
        // none, so the count stays 1.
        splash.dismissNow();
        for (int second = 0; second < 5; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(1, closes[0]);
    }

    /** An app-open ad that loaded but failed to show is not shown again on the next launch. */
    @Test
    public void appOpenAdThatFailsToShowIsNotRetried() throws Exception {
        // loadCallback is private, so reflection reads it from the AppOpenAdManager singleton to
        // hand the manager a loaded ad directly.
        Field field = AppOpenAdManager.class.getDeclaredField("loadCallback");
        field.setAccessible(true);
        AppOpenAd.AppOpenAdLoadCallback loads = (AppOpenAd.AppOpenAdLoadCallback) field.get(AppOpenAdManager.INSTANCE);
        // The stand-in's answer to the manager's first load (a failure) comes first.
        shadowOf(Looper.getMainLooper()).idle();
        int[] shows = {0};
        // The ad counts each show and at once reports a show failure through the callback it
        // receives.
        loads.onAppOpenAdLoaded(new AppOpenAd() {
            @Override
            public void show(Activity activity, FullScreenContentCallback events) {
                shows[0]++;
                events.onAdFailedToShowFullScreenContent(new AdError(0, "Internal error.", "com.google.android.gms.ads"));
            }
        });
        // Two launches with one loaded ad: the first shows it and fails, and the second must not
        // try again, so shows ends at 1.
        launch();
        launch();
        assertEquals(1, shows[0]);
    }

    @Test
    public void secondLaunchRaisesLaunchCount() {
        launch();
        // The count is kept in AppSettings across tests, so the check is relative to the first
        // launch's value and not to a fixed number.
        int first = AppSettings.launchCount.get();
        launch();
        assertEquals(first + 1, (int) AppSettings.launchCount.get());
    }

    @Test
    public void howtoLinkOpensInstructions() {
        MainActivity activity = launch();
        activity.findViewById(IdRes.text_howto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HowtoDialog);
        assertEquals("How to apply", ((TextView) dialog.findViewById(IdRes.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(IdRes.message)).getText().toString().contains("Tap SET WALLPAPER"));
    }

    @Test
    public void dailyButtonOpensShopWhenOnline() {
        MainActivity activity = launch();
        // A connected Wi-Fi network marks the device as online, so the click starts the shop.
        connectivity(activity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(IdRes.button_daily).performClick();
        assertEquals(DailyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyButtonWarnsWhenOffline() {
        MainActivity activity = launch();
        // No active network means offline, so the click shows a dialog and starts nothing.
        connectivity(activity).setActiveNetworkInfo(null);
        activity.findViewById(IdRes.button_daily).performClick();
        // The dialog is added by a fragment transaction that commits only when the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        assertTrue(((TextView) dialog.requireView().findViewById(IdRes.message)).getText().toString()
                .startsWith("No Internet Connection"));
    }

    @Test
    public void rateLinkShowsUntilRatedThenPrivacyLink() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.text_rate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdRes.text_privacy).getVisibility());

        activity.findViewById(IdRes.text_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rateDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        // Choosing star 4 records a rating.
        rateDialog.requireView().findViewById(IdRes.star4).performClick();
        // The link checks come after pause and resume, so the main screen picks up the rating when
        // it resumes.
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(IdRes.text_rate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.text_privacy).getVisibility());
        activity.findViewById(IdRes.text_privacy).performClick();
        assertEquals(GDPRDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a small phone (360x640 dp less its bars) and a common one, each button shows its whole label. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainButtonsShowTheirWholeLabels() {
        // Two qualifier sets: 360x568 dp and 411x731 dp, both at xxhdpi density.
        for (String screen : new String[] {"w360dp-h568dp-xxhdpi", "w411dp-h731dp-xxhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            MainActivity activity = launch();
            // Five seconds lets the splash close, as splashShowsAndClosesByItself shows it does,
            // before the buttons are measured.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            for (int id : new int[] {IdRes.button_live_wallpaper, IdRes.button_daily, IdRes.button_apply_image, IdRes.button_palette}) {
                Button button = activity.findViewById(id);
                Rect shown = new Rect();
                assertTrue(button.getGlobalVisibleRect(shown));
                // A visible height equal to the full height means no part of the button is cut off
                // by its parent or the screen.
                assertEquals(screen, button.getHeight(), shown.height());
                Layout label = button.getLayout();
                // The text layout must fit between the top and bottom compound padding, or the
                // label would be clipped.
                assertTrue(screen + " " + button.getText(), label.getHeight()
                        <= button.getHeight() - button.getCompoundPaddingTop() - button.getCompoundPaddingBottom());
                // A non-zero ellipsis count on the last line would mean the label ends in an
                // ellipsis.
                assertEquals(0, label.getEllipsisCount(label.getLineCount() - 1));
            }
        }
    }

    /**
     * Returns the shadow of the connectivity service, whose active network the tests set to go
     * online or offline.
     */
    private static org.robolectric.shadows.ShadowConnectivityManager connectivity(Context context) {
        return shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
