/*
 * Builds the fallback chain behind the two shared MREC chains, which differ only in the banner id.
 * The constructor creates the banner, cross promo and special nodes. buildChain then links the
 * banner and cross promo nodes as string resources direct and records the result in nodes. show
 * loads the cross promo config on a background thread and lets CrossPromoListener choose between
 * the special node and the chain's first node.
 */
package com.cylatra.application.nativead.promo;

import android.app.Activity;
import android.util.Log;

import com.cylatra.application.App;
import com.cylatra.application.nativead.NativeAdChain;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.wallpaper.StringRes;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrossPromoManager extends NativeAdChain {
    /**
     * Both chains are built during class initialisation, so App.getContext() is already called at
     * that point through buildChain.
     */
    public static final NativeAdChain MREC = new CrossPromoManager(StringRes.admob_ad_banner_mrec);
    public static final NativeAdChain MREC_APPLY_IMAGE = new CrossPromoManager(StringRes.admob_ad_banner_mrec_apply_image);

    final NativeAdNode admobBanner;
    private final NativeAdNode crossPromo;
    final NativeAdNode crossPromoSpecial;

    /**
     * The banner's ad unit resource; the listener compares admobBanner.getId against it to pick
     * which chance to use.
     */
    private final int type;

    /**
     * One worker per manager, so config loads run one at a time, in call order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private CrossPromoManager(int _type) {
        crossPromo = new CrossPromoNode(StringRes.no_id).setTag("CROSS_PROMO");

        crossPromoSpecial = new CrossPromoSpecialNode(StringRes.no_id).setTag("CROSS_PROMO_SPECIAL");

        type = _type;
        admobBanner = new AdMobBannerNode(type).setTag("ADMOB_BANNER");

        buildChain();
    }

    @Override
    public void show(WeakReference<Activity> reference, NativeAdNode.Callback callback) {
        Log.d("TAG", "cross promo special run first");
        executor.execute(() -> AdsHelper.loadCrossPromoConfig(new CrossPromoListener(CrossPromoManager.this, reference, callback)));
    }

    /**
     * Maps a resource whose string value names a node: a match with open_native_admob_banner gives
     * the banner, a match with open_native_cross_promo gives cross promo, and anything else gives
     * null, so the special node is never linked.
     */
    protected NativeAdNode getNode(int id) {
        String idString = App.getContext().getString(id);
        if (idString == null) return null;

        if (idString.equals(App.getContext().getString(StringRes.open_native_admob_banner))) {
            return admobBanner;
        } else if (idString.equals(App.getContext().getString(StringRes.open_native_cross_promo))) {
            return crossPromo;
        } else return null;
    }

    public void buildChain() {
        admobBanner.setNext(getNode(StringRes.next_open_native_admob_banner));
        crossPromo.setNext(getNode(StringRes.next_open_native_cross_promo));

        NativeAdNode node = getNode(StringRes.first_open_native);
        nodes.add(node);
        while (node.next != null) {
            // Stops a loop: for banner to cross promo to banner, the banner and cross promo are
            // added, then the banner turns up again and this throws.
            if (nodes.contains(node.next)) {
                throw new RuntimeException("Circular dependency in native open mediation");
            }
            nodes.add(node.next);
            node = node.next;
        }

        Log.d("TAG", "native ad display all " + nodes.toString());
    }
}
