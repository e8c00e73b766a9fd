/*
 * Shows a full-screen dialog that promotes one app, picked at random from three parallel
 * string-array resources holding names, package links and image names. The constructor fills the
 * title, the preview and icon images and the install button. A tap on that button is handled by
 * ClickHandler, using the package link with a referrer parameter added. The dialog reports closing
 * through setCloseListener(): the preview button closes after a delay through dismissWithDelay(),
 * and Back closes at once.
 */
package com.cylatra.application.ads.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.CrashLogger;
import com.cylatra.application.Fonts;
import com.cylatra.lib.ClickHandler;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.util.BitmapUtils;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;
import com.cylatra.wallpaper.StyleRes;

public class CrossPromoDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private Button ctaButton;
    private ImageView previewImage;
    private ImageView iconImage;
    private ImageView buttonPreview;
    private OnCloseListener closeListener;

    public interface OnCloseListener {
        void onClose();
    }

    public CrossPromoDialog(Context context) {
        super(context, StyleRes.AppTheme);
        this.context = context;
        setContentView(LayoutRes.activity_crosspromo_interstitial);

        String[] names = context.getResources().getStringArray(ArrayIds.featured_names);
        String[] packages = context.getResources().getStringArray(ArrayIds.featured_packages);
        String[] images = context.getResources().getStringArray(ArrayIds.featured_images);
        // The index is drawn over the packages length and used in all three arrays, so names and
        // images need at least that many entries or the lookups throw.
        int randomIndex = BitmapUtils.randomInt(packages.length);
        String name = names[randomIndex];
        // The referrer value is URL-encoded (%3D is '=') and appended with '&' to the package
        // string exactly as stored in the resource.
        String link = packages[randomIndex] + "&referrer=utm_source%3Dinterstitial_app_local";
        String image = images[randomIndex];
        FeaturedAd ad = new FeaturedAd(name, link, image);

        titleView = findViewById(IdRes.text_title);
        ctaButton = findViewById(IdRes.button_cta);
        previewImage = findViewById(IdRes.image_preview);
        buttonPreview = findViewById(IdRes.button_preview);
        iconImage = findViewById(IdRes.image_icon);
        TextView sponsored = findViewById(IdRes.text_sponsored);
        sponsored.setText("AD");

        // The image string is looked up as a drawable name in the app's own package; any exception
        // is printed, and the constructor goes on.
        try {
            previewImage.setImageResource(context.getResources().getIdentifier(ad.image, "drawable", context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The icon uses the same drawable name as the preview and has its own try, so a
            // failure in one does not skip the other.
            iconImage.setImageResource(context.getResources().getIdentifier(ad.image, "drawable", context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleView.setText(ad.name);
        titleView.setTypeface(Fonts.getTypeface());

        buttonPreview.setOnClickListener(view -> dismissWithDelay());
        // ClickHandler gets the referrer-tagged link and the INTERSTITIAL format for analytics.
        ctaButton.setOnClickListener(new ClickHandler(ad.link, context, false,
                AdAnalytics.AdFormat.INTERSTITIAL));
        ctaButton.setText("INSTALL");

    }

    public void dismissWithDelay() {
        // A no-argument Handler posts to the current thread's looper, so the close runs on the
        // thread that handled the tap, after 800 ms.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            // Back, or an earlier tap, may already have closed and reported it.
            if (closeListener != null && isShowing()) {
                // onClose() runs before dismiss(), so the listener still sees the dialog open.
                closeListener.onClose();
            }
            try {
                if (isShowing()) {
                    dismiss();
                }
            } catch (Exception e) {
                CrashLogger.log(e);
                e.printStackTrace();
            }
        }, 800);
    }


    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onBackPressed() {
        // The default Dialog handling cancels it; onClose() is then reported here without a
        // showing check, and any pending delayed close finds the dialog already closed.
        super.onBackPressed();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

}
