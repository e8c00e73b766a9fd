/*
 * Receives the result of loading the cross promotion config for a CrossPromoManager. When the
 * config parses, it draws a random number and, with the chance taken from the config, shows the
 * special node. Otherwise, and on any load or parse failure, it shows the node that
 * first_open_native names. The activity reference and callback passed to the manager's show are
 * kept here for the chosen node.
 */
package com.cylatra.application.nativead.promo;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.ads.promo.CrossPromoConfig;
import com.cylatra.wallpaper.StringRes;

import java.lang.ref.WeakReference;

class CrossPromoListener implements AdsHelper.JsonCallback<String> {
    final CrossPromoManager owner;
    final WeakReference<Activity> reference;
    final NativeAdNode.Callback callback;

    CrossPromoListener(CrossPromoManager owner, WeakReference<Activity> reference, NativeAdNode.Callback callback) {
        this.owner = owner;
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        Log.d("TAG", "cross promo special fail to load");
        showDefaultChain();
    }

    /**
     * getNode returns null when first_open_native names neither chain node, and then nothing is
     * shown.
     */
    void showDefaultChain() {
        NativeAdNode nativeAdNode = owner.getNode(StringRes.first_open_native);
        if (nativeAdNode != null) {
            nativeAdNode.show(reference, callback);
        }
    }

    @Override
    public void onSuccess(String json) {
        Log.d("TAG", "cross promo special load success with json: " + json);
        CrossPromoConfig crossPromoConfig = null;
        try {
            // A JsonParseException and a null result both leave the config null, which the check
            // below treats as a failure.
            crossPromoConfig = new Gson().fromJson(json, CrossPromoConfig.class);
        } catch (JsonParseException ignored) {
        }
        // A body that is not a config counts as a failed load.
        if (crossPromoConfig == null) {
            onFailure();
            return;
        }
        Log.d("tag", "cross promo special values:   " + crossPromoConfig.campaign + "   " + crossPromoConfig.target + "   " + crossPromoConfig.mrecChance + "   " + crossPromoConfig.applyImageChance);
        double rand = Math.random();
        // Math.random is in [0, 1), so a chance of 0.25 shows the special promo about one time in
        // four; 0 never shows it and 1 or more always does.
        double percent = crossPromoConfig.mrecChance;
        // The apply-image chain reads applyImageChance instead of mrecChance.
        if (owner.admobBanner.getId() == StringRes.admob_ad_banner_mrec_apply_image) {
            Log.d("TAG", "cross promo special mrec apply image");
            percent = crossPromoConfig.applyImageChance;
        }
        // Show the special promo with the configured probability, otherwise run the normal chain.
        if (rand < percent) {
            Log.d("TAG", "cross promo special x has value to load right special");
            // The special node is never in the chain's nodes, so resetAll does not reach it;
            // without this reset, a second show would be ignored because its loading flag stays
            // set.
            owner.crossPromoSpecial.reset();
            owner.crossPromoSpecial.show(reference, callback);
        } else {
            Log.d("TAG", "cross promo special x has value to load default mediation chain");
            showDefaultChain();
        }
    }
}
