package com.cylatra.application.background;

import android.os.Bundle;

import com.cylatra.application.ads.interstitial.InterstitialAdManager;
import com.cylatra.application.nativead.promo.CrossPromoManager;
import com.cylatra.application.nativead.promo.NativeAdRefresher;
import com.cylatra.lib.BaseActivity;

import java.lang.ref.WeakReference;

public class ObservingActivity extends BaseActivity {

    /**
     * Subclasses call this themselves; onCreate here does not show the ad.
     */
    protected void showNativeAd() {
        NativeAdRefresher.getInstance().showAd(new WeakReference<>(this), null, CrossPromoManager.MREC_APPLY_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CrossPromoManager.MREC_APPLY_IMAGE.prepareAll();
    }

    @Override
    protected void onPause() {
        InterstitialAdManager.applyingMessageInstance.clearInterstitial();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dismiss listener and the load are set again on every resume because onPause clears
        // the interstitial. A dismissal then reaches onInterstitialDismissed on this instance.
        InterstitialAdManager.applyingMessageInstance.setDismissListener(ignored -> onInterstitialDismissed());
        InterstitialAdManager.applyingMessageInstance.retryLoad(this);
    }

    /**
     * Called when the interstitial ad is dismissed; subclasses may react here.
     */
    protected void onInterstitialDismissed() {

    }
}
