/*
 * Shows one fixed cross-promotion banner and sets it up entirely in the constructor. A hardcoded
 * featured ad supplies the drawable name and the store link, the drawable is looked up by name at
 * runtime, and a click handler opens the link. The adapter binds nothing more for this row.
 */
package com.cylatra.application.options.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.application.App;
import com.cylatra.lib.ClickHandler;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class CrossPromoViewHolder extends RecyclerView.ViewHolder {
    public  ImageView image;

    public CrossPromoViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(IdRes.native_recycler_ad_image_special);
        TextView sponsored_text = itemView.findViewById(IdRes.text_recycler_sponsored_special);
        sponsored_text.setText("AD");
        FeaturedAd featuredAd = new FeaturedAd(
                "Pet Shop Merge", "pet.shop.animal.merger.idle.tycoon.game" +
                "&referrer=utm_source%3Dspecial_cross_promo_options",
                "cross_promo_banner_small_petshop"
        );
        // getIdentifier returns 0 when no drawable has that name in the app package.
        int resourceId = App.getInstance().getResources().getIdentifier(
                featuredAd.image, "drawable", App.getInstance().getPackageName());
        image.setImageResource(resourceId);
        // The click handler gets the ad's link and the application context, and the NATIVE format
        // tags the click for analytics.
        ClickHandler ch = new ClickHandler(
                featuredAd.link,
                App.getInstance(), false, AdAnalytics.AdFormat.NATIVE);
        image.setOnClickListener(ch);
    }

    public static CrossPromoViewHolder create(ViewGroup parent) {
        return new CrossPromoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.native_recycler_custom_ui_extra_special,
                        parent, false));
    }
}
