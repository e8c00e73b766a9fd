/*
 * Follow-up dialog for a high rating: asks for a store review and shows a subtitle with the stars
 * given. showStoreRatingDialog builds the listener for the RATE ON STORE button, showRatingDialog
 * formats the texts, and showRatingDialogOnUiThread checks the activity and creates the fragment.
 * The subtitle rides in the arguments Bundle beside the MessageDialog keys and is read back after
 * the inherited views are filled.
 */
package com.cylatra.lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.application.AppSettings;
import com.cylatra.application.App;
import com.cylatra.application.Fonts;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.R;

import java.util.Locale;

public class RateGoodDialog extends MessageDialog {

    private TextView subtitleView;

    public static void showStoreRatingDialog(Context context) {
        showRatingDialog(context, v -> {
            // Read when the button is clicked, not when the dialog was built; any value other than
            // 4 or 5 logs the "other" event.
            final int rate = AppSettings.userRating.getRating();
            if (rate == 4){
                AdAnalytics.logRateOnStoreFour();
            } else if (rate == 5){
                AdAnalytics.logRateOnStoreFive();
            } else {
                AdAnalytics.logRateOnStoreOther();
            }

            // Runs after the inherited click handler has already dismissed the dialog.
            Fonts.openStorePage(context, App.getInstance().getPackageName());
        });
    }

    public static void showRatingDialogOnUiThread(final Context context,
                                                  final String title, final String subtitle,
                                                  final String text,
                                                  final String yesButton, final View.OnClickListener yesListener,
                                                  final String noButton, final View.OnClickListener noListener) {

        if (context == null || !(context instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)context;
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(() -> {
            try{
                FragmentManager fm = activity.getSupportFragmentManager();
                RateGoodDialog myDialog = RateGoodDialog.newInstance(title, subtitle, text,
                        yesButton, yesListener,
                        noButton, noListener);
                myDialog.show(fm, "fragment_dialog");
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public static void showRatingDialog(final Context context, View.OnClickListener listener) {
        final String title      = "You are our most valued user!";
        // Formatted once here, so a rating of 5 gives "You rated 5 stars!"; Locale.US keeps the
        // digits ASCII.
        final String subtitle   = String.format(Locale.US, "You rated %d stars!", AppSettings.userRating.getRating());
        final String text       = "Would you take a moment to leave a review on Play Store and tell us about your favorite features?";

        // MAYBE LATER has no listener, so it only dismisses.
        showRatingDialogOnUiThread(context, title, subtitle, text,
                "RATE ON STORE", listener,
                "MAYBE LATER", null);
    }

    public static RateGoodDialog newInstance(String title, String subtitle, String text,
                                             String yes, View.OnClickListener yesListener,
                                             String no, View.OnClickListener noListener) {
        RateGoodDialog frag = new RateGoodDialog();
        frag.yesListener = yesListener;
        frag.noListener = noListener;

        Bundle args = new Bundle();

        args.putString("title", title);
        // Extra key that MessageDialog ignores; only this class's onViewCreated reads it.
        args.putString("subtitle", subtitle);
        args.putString("message", text);

        args.putString("yes", yes);
        args.putString("no", no);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogx_rate_good;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subtitleView = view.findViewById(R.id.subtitle);
        // Set before the arguments check, so the typeface applies even without arguments.
        subtitleView.setTypeface(Fonts.getSubtitleTypeface());

        if (getArguments() == null)
            return;

        final String subtitle   = getArguments().getString("subtitle", null);

        // A null subtitle leaves the view empty but still visible.
        subtitleView.setText(subtitle);
    }
}
