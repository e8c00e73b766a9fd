/*
 * Renders a locally bundled house ad when the chain reaches it. display picks a random index into
 * the featured arrays. On the UI thread it records the show through start, reveals the custom
 * native layout, and fills the image, icon, title and install button from the name, package and
 * image entries at that index, with clicks going to a ClickHandler. It calls the callback once the
 * views are filled and never hands off to the next node.
 */
package com.cylatra.application.nativead.promo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatra.application.App;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.util.BitmapUtils;
import com.cylatra.lib.ClickHandler;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.IdRes;

import java.lang.ref.WeakReference;

final class CrossPromoNode extends NativeAdNode {
    CrossPromoNode(int id) {
        super(id);
    }

    @Override
    protected void display(WeakReference<Activity> reference, Callback callback) {
        try {
            Log.d("TAG", "Native ad display Cross");

            // One index is drawn from the size of featured_packages and used for all three arrays,
            // so featured_names and featured_images need at least as many entries.
            int adRand = BitmapUtils.randomInt(App.getContext().getResources().getStringArray(ArrayIds.featured_packages).length);

            reference.get().runOnUiThread(() -> {
                // start runs before the container check, so the show is logged even when no
                // container exists.
                start();
                RelativeLayout layout = reference.get().findViewById(IdRes.ad_unit_main);
                // Without the container nothing is revealed and the callback is not called.
                if (layout == null) return;
                layout.setVisibility(View.VISIBLE);

                View adView = layout.findViewById(IdRes.native_layout_custom);
                adView.setVisibility(View.VISIBLE);

                layout.findViewById(IdRes.native_ad_image).setVisibility(View.VISIBLE);

                ImageView iconView = layout.findViewById(IdRes.native_ad_icon);
                TextView titleView = layout.findViewById(IdRes.native_ad_title);
                Button buttonAction = layout.findViewById(IdRes.native_ad_call_to_action);
                ImageView imageView = layout.findViewById(IdRes.native_ad_image);

                TextView sponsoredTxt = layout.findViewById(IdRes.text_sponsored);
                sponsoredTxt.setText("AD");

                String adName = App.getContext().getResources().getStringArray(ArrayIds.featured_names)[adRand];
                // The link is the package entry with a fixed referrer query appended.
                String adGPLink = App.getContext().getResources().getStringArray(ArrayIds.featured_packages)[adRand] + "&referrer=utm_source%3Dnative_app_local";
                String bannerName = App.getContext().getResources().getStringArray(ArrayIds.featured_images)[adRand];
                FeaturedAd featuredAd = new FeaturedAd(adName, adGPLink, bannerName);

                // The image name is resolved to a drawable id by name at runtime, and the same
                // drawable fills both the icon and the main image.
                imageView.setImageResource(App.getContext().getResources().getIdentifier(featuredAd.image, "drawable", App.getContext().getPackageName()));
                iconView.setImageResource(App.getContext().getResources().getIdentifier(featuredAd.image, "drawable", App.getContext().getPackageName()));
                titleView.setText(featuredAd.name);
                ClickHandler clickHandler = new ClickHandler(featuredAd.link, reference.get(), false, AdAnalytics.AdFormat.NATIVE);
                imageView.setOnClickListener(clickHandler);
                buttonAction.setOnClickListener(clickHandler);

                buttonAction.setText("Install");

                if (callback != null) {
                    callback.onDone();
                }
            });
        } catch (Exception e) {
            // Only errors raised before posting, such as a missing activity or array, land here;
            // they are printed and the chain does not move on, and errors inside the posted block
            // are not caught here.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        AdAnalytics.logCrossPromoNativeShown();
    }
}
