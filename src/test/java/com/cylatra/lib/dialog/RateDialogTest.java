/*
 * Drives the rate dialog flow on a real MainActivity under Robolectric. rate() opens the dialog
 * from the rate link and taps a star, and shownDialog() finds whichever dialog is showing under
 * the tag "fragment_dialog". Five stars must lead to a store link for this package. Two stars must
 * lead to a feedback form whose send button logs the text and email, and that then shows a
 * thank-you dialog.
 */
package com.cylatra.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cylatra.application.MainActivity;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Set by rate(), which each test must call first, because shownDialog() reads it.
     */
    private MainActivity activity;

    /** Opens the rate dialog from the main screen's rate link and taps the given star. */
    private void rate(int starId) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(IdRes.text_rate).performClick();
        View rateView = shownDialog().requireView();
        assertEquals("Do you like our app?", text(rateView, IdRes.title));
        rateView.findViewById(starId).performClick();
    }

    private DialogFragment shownDialog() {
        // Fragment transactions run on the main looper, so without idling it the lookup could
        // return null or the dialog that was replaced.
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog in this flow uses the same tag, so this returns the newest one, whether
        // rate, good, feedback or thanks.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fiveStarsLeadToStorePageOfThisApp() {
        rate(IdRes.star5);
        DialogFragment dialog = shownDialog();
        assertTrue(dialog instanceof RateGoodDialog);
        assertEquals("You rated 5 stars!", text(dialog.requireView(), IdRes.subtitle));

        dialog.requireView().findViewById(IdRes.button_yes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the end of the link is checked: it must name this app's package, whatever package
        // the test runs under.
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
    }

    @Test
    public void twoStarsLeadToFeedbackWhoseSendLogsItAndThanks() {
        rate(IdRes.star2);
        DialogFragment dialog = shownDialog();
        assertTrue(dialog instanceof ClockLayer);
        assertEquals("SEND", text(dialog.requireView(), IdRes.button_yes));

        ((EditText) dialog.requireView().findViewById(R.id.edit_feedback)).setText("More clocks");
        ((EditText) dialog.requireView().findViewById(R.id.edit_email)).setText("ann@mail.test");
        dialog.requireView().findViewById(IdRes.button_yes).performClick();
        assertTrue(ShadowLog.getLogsForTag("AdAnalytics").stream()
                .anyMatch(log -> log.msg.equals("feedback: More clocks <ann@mail.test>")));
        // Found under the same tag, so the thanks dialog has replaced the feedback dialog.
        DialogFragment thanks = shownDialog();
        assertTrue(text(thanks.requireView(), IdRes.message).startsWith("We have received your message"));
    }
}
