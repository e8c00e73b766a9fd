/*
 * Adds a five-star rating prompt to the customize screen. bindRateViews finds the prompt views and
 * wires each star; tapping star n hides the prompt, stores n as the rating, logs it and opens the
 * rating dialog with that count. After openPreview, the next resume opens the rate page unless a
 * rating is stored or the never-ask flag is set. prefsListener hides the prompt when a nonzero
 * rating is written under the rating key; subclasses register it, and onDestroy removes it.
 */
package com.cylatra.application.customize;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.AppSettings;
import com.cylatra.application.CoinBalance;
import com.cylatra.application.Fonts;
import com.cylatra.application.App;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.lib.dialog.RateDialog;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.IdRes;

public abstract class RateActivity extends BaseCustomizeActivity {

    /**
     * Set when the preview is opened and used by the next onResume, so the rate page shows only
     * after returning from preview.
     */
    private boolean pendingRateCheck = false;

    /**
     * Watching the rating key lets the prompt close whenever a nonzero rating is saved, wherever
     * the save comes from.
     */
    protected SharedPreferences.OnSharedPreferenceChangeListener prefsListener = (sharedPreferences, key) -> {
        if (key != null && key.equalsIgnoreCase(AppSettings.userRating.ratingKey) && AppSettings.userRating.getRating().intValue() != 0) {
            setRateVisible(false);
        }
    };

    private View layoutRate;
    private View layoutRateBackground;
    private TextView layoutRateTitle;
    private ImageView rateLeft;
    private ImageView rateRight;

    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    public ImageView[] stars;

    private void bindStars() {
        this.star1 = (ImageView) this.layoutRate.findViewById(IdRes.star1);
        this.star2 = (ImageView) this.layoutRate.findViewById(IdRes.star2);
        this.star3 = (ImageView) this.layoutRate.findViewById(IdRes.star3);
        this.star4 = (ImageView) this.layoutRate.findViewById(IdRes.star4);
        this.star5 = (ImageView) this.layoutRate.findViewById(IdRes.star5);
        // Array order gives each star its value: index 0 is one star, index 4 is five.
        this.stars = new ImageView[]{this.star1, this.star2, this.star3, this.star4, this.star5};
        int length = this.stars.length;
        for (int i = 0; i < length; i++) {
            final int index = i;
            this.stars[i].setOnClickListener(clicked -> {
                setRateVisible(false);
                CoinBalance rating = AppSettings.userRating;
                int starCount = index + 1;
                rating.setRating(starCount);
                AdAnalytics.logRating(AppSettings.userRating.getRating().intValue());
                RateDialog.showRatingDialog(this, starCount);
            });
        }
    }

    private void openRatePage() {
        AdAnalytics.logRateOpened();
        RateDialog.showRateDialog(this);
    }

    private void maybeShowRate() {
        // Any stored rating other than zero, or the never-ask flag, stops the rate page from
        // opening.
        if (AppSettings.userRating.getRating().intValue() != 0 || AppSettings.rateNeverAsk.get()) return;
        openRatePage();
    }

    @Override
    protected void openPreview() {
        super.openPreview();
        // Set after starting the preview screen, so the check runs when this screen resumes.
        this.pendingRateCheck = true;
    }

    protected void bindRateViews() {
        this.layoutRate = findViewById(IdRes.layout_rate);
        this.layoutRateBackground = findViewById(IdRes.layout_rate_background);
        this.layoutRateTitle = (TextView) findViewById(IdRes.layout_rate_title);
        this.rateLeft = (ImageView) findViewById(IdRes.rate_left);
        this.rateRight = (ImageView) findViewById(IdRes.rate_right);

        this.layoutRateTitle.setTypeface(Fonts.getTypeface());
        int color = App.getContext().getResources().getColor(ColorRes.colorAccent);
        // Alpha 138 of 255 shows the accent colour at about 54% opacity behind the prompt.
        this.layoutRateBackground.setBackgroundColor(Color.argb(138, Color.red(color), Color.green(color), Color.blue(color)));
        bindStars();
    }

    /**
     * Needs bindRateViews to have run first, because the five views are set only there; they are
     * shown or hidden together.
     */
    protected void setRateVisible(boolean visible) {
        if (visible) {
            this.layoutRate.setVisibility(View.VISIBLE);
            this.layoutRateBackground.setVisibility(View.VISIBLE);
            this.layoutRateTitle.setVisibility(View.VISIBLE);
            this.rateLeft.setVisibility(View.VISIBLE);
            this.rateRight.setVisibility(View.VISIBLE);
            return;
        }
        this.layoutRate.setVisibility(View.GONE);
        this.layoutRateBackground.setVisibility(View.GONE);
        this.layoutRateTitle.setVisibility(View.GONE);
        this.rateLeft.setVisibility(View.GONE);
        this.rateRight.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoinBalance.getPrefs().unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the check, so one preview trip gives at most one prompt.
        if (this.pendingRateCheck) {
            this.pendingRateCheck = false;
            maybeShowRate();
        }
    }
}
