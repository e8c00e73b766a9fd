/*
 * Shows a banner from the Google Mobile Ads SDK in an AdView already placed in the activity
 * layout. display finds the view, attaches a listener and loads a request built by AdConfig. On
 * load the listener reveals the container and banner, calls the callback, records the show through
 * start and raises a load counter. On failure it hands off to the next node. prepare destroys the
 * view kept from an earlier display.
 */
package com.cylatra.application.nativead.promo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.cylatra.application.AppSettings;
import com.cylatra.application.CrashLogger;
import com.cylatra.application.promo.AdConfig;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.IdRes;

import java.lang.ref.WeakReference;

final class AdMobBannerNode extends NativeAdNode {
    /**
     * Refers to a view in the current activity's layout and is looked up again on every display.
     */
    private AdView adView;

    AdMobBannerNode(int id) {
        super(id);
    }

    @Override
    public void prepare() {
        super.prepare();
        if (adView != null) {
            // Releases the banner from the previous screen; nulling the field makes a second
            // prepare do nothing.
            adView.destroy(); adView = null;
        }
    }

    @Override
    protected void display(WeakReference<Activity> reference, Callback callback) {
        Log.d("TAG", "Native ad display admob banner");

        // The container is only null-checked later, inside onAdLoaded, so a missing container just
        // stays hidden.
        final RelativeLayout layout = reference.get().findViewById(IdRes.ad_unit_main);

        adView = reference.get().findViewById(IdRes.native_banner_layout_admob);

        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("TAG", "native ad admob banner on ad loaded");

                try {
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }

                    if (AdMobBannerNode.this.adView != null) {
                        AdMobBannerNode.this.adView.setVisibility(View.VISIBLE);
                    }

                    if (callback != null) {
                        callback.onDone();
                    }

                    start();

                    // Runs on every onAdLoaded, unlike start, which is guarded; for example, two
                    // loads with no reset between them raise the counter from 3 to 5 but log one
                    // show.
                    AppSettings.nativeAdLoadCount.set(AppSettings.nativeAdLoadCount.get() + 1);
                } catch (Exception e) {
                    CrashLogger.log(e);
                    e.printStackTrace();
                    // If revealing the ad fails, the next node still gets a chance to fill the
                    // slot.
                    showNext(reference, callback);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("TAG", "ad failed to load with " + errorCode);
                showNext(reference, callback);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("TAG", "ad failed to load with " + loadAdError.getCode());
                showNext(reference, callback);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdAnalytics.logAdmobNativeOpened();
            }
        });

        this.adView.loadAd(AdConfig.createAdRequest().build());
    }

    @Override
    protected void onStart() {
        AdAnalytics.logAdmobNativeShown();
    }
}
