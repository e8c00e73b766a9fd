/*
 * Star-rating prompt built on MessageDialog: the inherited title, message and two buttons, plus
 * five star views. A star click logs an analytics event, stores its value (1 to 5) in
 * AppSettings.userRating, calls the high-rating listener for stars 4 and 5 or the low-rating
 * listener for stars 1 to 3, and then dismisses. showRateDialog wires the default flow: a high
 * rating opens RateGoodDialog's store prompt and a low rating calls ClockLayer.showFeedbackDialog.
 */
package com.cylatra.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.application.AppSettings;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.R;

public class RateDialog extends MessageDialog {

    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;

    /**
     * Set only by newInstance and, like the button listeners, lost if the fragment is recreated; a
     * null listener is skipped on click.
     */
    protected View.OnClickListener highRatingListener;
    protected View.OnClickListener lowRatingListener;


    /**
     * The later listener adds nothing to the dismiss that every button already does; the don't-ask
     * listener sets rateNeverAsk.
     */
    public static void showRateDialog(Activity context){
        showDefaultRateDialog(context,
                v -> {
                    // later button click
                }, v -> {
                    // don't ask again
                    AppSettings.rateNeverAsk.set(true);
                }, v -> {
                    // high rating selected
                    AdAnalytics.logRateHigh();
                    // Stars 4 and 5 lead here. AppSettings.userRating is already set, so the follow-up
                    // dialog can show the stars given.
                    RateGoodDialog.showStoreRatingDialog(context);
                }, v -> {
                    // low rating selected
                    AdAnalytics.logRateLow();
                    ClockLayer.showFeedbackDialog(context);
                });
    }

    /**
     * Routes a rating without showing stars: 4 or 5 go to the store prompt, and anything lower,
     * including 0 or negatives, goes to feedback. The store prompt's subtitle reads the stored
     * AppSettings rating, not ratingValue.
     */
    public static void showRatingDialog(Context context, int ratingValue){
        if (ratingValue >= 4){
            RateGoodDialog.showStoreRatingDialog(context);
        } else {
            ClockLayer.showFeedbackDialog(context);
        }
    }

    /**
     * Dismisses through the underlying Dialog and does nothing if it is absent or already hidden.
     */
    private void dismissDialog(){
        if (getDialog() == null || !getDialog().isShowing())
            return;
        getDialog().dismiss();
    }

    public static void showRateDialogOnUiThread(final Context context,
                                                final String title, final String text,
                                                final String yesButton, final View.OnClickListener yesListener,
                                                final String noButton, final View.OnClickListener noListener,
                                                final View.OnClickListener highRatingListener,
                                                final View.OnClickListener lowRatingListener){

        // Same AppCompatActivity and finishing checks as MessageDialog.showMessageDialog.
        if (context == null || !(context instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)context;
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(() -> {
            try{
                FragmentManager fm = activity.getSupportFragmentManager();
                RateDialog myDialog = RateDialog.newInstance(title, text,
                        yesButton, yesListener,
                        noButton, noListener,
                        highRatingListener, lowRatingListener);
                myDialog.show(fm, "fragment_dialog");
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public static void showDefaultRateDialog(final Context context,
                                             final View.OnClickListener yesListener,
                                             final View.OnClickListener noListener,
                                             final View.OnClickListener highRatingListener,
                                             final View.OnClickListener lowRatingListener){
        // The yes slot holds NOT NOW and the no slot DON'T ASK AGAIN, so yesListener is the later
        // action and noListener the never-ask one.
        final String title      = "Do you like our app?";
        final String text       = "Sorry to interrupt. Can you take a second to rate our app?";
        final String yesButton  = "NOT NOW";
        final String noButton   = "DON'T ASK AGAIN";

        showRateDialogOnUiThread(context, title, text, yesButton, yesListener, noButton, noListener,
                highRatingListener, lowRatingListener);
    }

    /**
     * Uses the same Bundle keys as MessageDialog.newInstance, so the inherited onViewCreated fills
     * the title, message and buttons; the two rating listeners go only into fields.
     */
    public static RateDialog newInstance(String title, String text,
                                         String yes, View.OnClickListener yesListener,
                                         String no, View.OnClickListener noListener,
                                         View.OnClickListener highRatingListener,
                                         final View.OnClickListener lowRatingListener){
        RateDialog frag = new RateDialog();
        frag.yesListener = yesListener;
        frag.noListener = noListener;

        frag.highRatingListener = highRatingListener;
        frag.lowRatingListener = lowRatingListener;

        Bundle args = new Bundle();

        args.putString("title", title);
        args.putString("message", text);

        args.putString("yes", yes);
        args.putString("no", no);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogx_rate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super binds the shared views first; if a star id is missing from the layout,
        // findViewById returns null and binding throws.
        super.onViewCreated(view, savedInstanceState);

        firstStar = view.findViewById(R.id.star1);
        secondStar = view.findViewById(R.id.star2);
        thirdStar = view.findViewById(R.id.star3);
        fourthStar = view.findViewById(R.id.star4);
        fifthStar = view.findViewById(R.id.star5);

        bindHighRatingStars(highRatingListener);
        bindLowRatingStars(lowRatingListener);
    }

    /**
     * Each low star stores its rating and then calls the listener before dismissal, so the
     * listener can read AppSettings.userRating.
     */
    private void bindLowRatingStars(final View.OnClickListener listener) {
        firstStar.setOnClickListener(v -> {
            AdAnalytics.logStarOne();
            AppSettings.userRating.setRating(1);
            if (listener != null)
                listener.onClick(v);
            dismissDialog();
        });

        secondStar.setOnClickListener(v -> {
            AdAnalytics.logStarTwo();
            AppSettings.userRating.setRating(2);
            if (listener != null)
                listener.onClick(v);
            dismissDialog();
        });

        thirdStar.setOnClickListener(v -> {
            AdAnalytics.logStarThree();
            AppSettings.userRating.setRating(3);
            if (listener != null)
                listener.onClick(v);
            dismissDialog();
        });
    }

    /**
     * Differs from the low stars only in the events, the stored values 4 and 5 and the listener;
     * the default high listener relies on the stored value for RateGoodDialog's subtitle.
     */
    private void bindHighRatingStars(final View.OnClickListener listener) {
        fourthStar.setOnClickListener(v -> {
            AdAnalytics.logStarFour();
            AppSettings.userRating.setRating(4);
            if (listener != null)
                listener.onClick(v);
            dismissDialog();
        });

        fifthStar.setOnClickListener(v -> {
            AdAnalytics.logStarFive();
            AppSettings.userRating.setRating(5);
            if (listener != null)
                listener.onClick(v);
            dismissDialog();
        });
    }
}
