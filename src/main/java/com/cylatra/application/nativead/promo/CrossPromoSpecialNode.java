/*
 * Shows one fixed promotion in the special custom layout, reached only through CrossPromoListener
 * and never through chain links. display posts to the UI thread, reveals the container and special
 * layout, sets the sponsored label, loads a named drawable into the image, attaches a ClickHandler
 * and then calls the callback. Unlike CrossPromoNode, it never calls start, so no show event is
 * recorded.
 */
package com.cylatra.application.nativead.promo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatra.application.App;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.lib.ClickHandler;
import com.cylatra.wallpaper.IdRes;

import java.lang.ref.WeakReference;

final class CrossPromoSpecialNode extends NativeAdNode {
    CrossPromoSpecialNode(int id) {
        super(id);
    }

    @Override
    protected void display(WeakReference<Activity> reference, Callback callback) {
        try {
            Log.d("TAG", "Native ad display Cross promo special");

            reference.get().runOnUiThread(() -> {
                RelativeLayout layout = reference.get().findViewById(IdRes.ad_unit_main);
                // Without the container nothing is revealed and the callback is not called.
                if (layout == null) return;
                layout.setVisibility(View.VISIBLE);

                View adView = layout.findViewById(IdRes.native_layout_custom_special);
                adView.setVisibility(View.VISIBLE);

                ImageView imageView = layout.findViewById(IdRes.native_ad_image_special);

                TextView sponsoredTxt = layout.findViewById(IdRes.text_sponsored_special);
                sponsoredTxt.setText("AD");

                String adName = "Pet Shop Merge";
                // The link is a fixed package with a referrer query, so every view of this node
                // leads to the same target.
                String adGPLink = "pet.shop.animal.merger.idle.tycoon.game" + "&referrer=utm_source%3Dspecial_cross_promo";
                String bannerName = "cross_promo_banner_large_petshop";
                FeaturedAd featuredAd = new FeaturedAd(adName, adGPLink, bannerName);

                imageView.setImageResource(App.getContext().getResources().getIdentifier(featuredAd.image, "drawable", App.getContext().getPackageName()));
                imageView.setOnClickListener(new ClickHandler(featuredAd.link, reference.get(), false, AdAnalytics.AdFormat.NATIVE));

                if (callback != null) {
                    callback.onDone();
                }
            });
        } catch (Exception e) {
            // Only errors raised before posting are caught; they are printed and no other node is
            // tried.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
    }
}
