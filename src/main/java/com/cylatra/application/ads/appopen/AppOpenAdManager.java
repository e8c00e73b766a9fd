/*
 * Keeps one app-wide app-open ad and shows it on request. Loading starts as soon as INSTANCE is
 * built, and loadAd() asks for a new ad only while none is held. showAdIfAvailable() either shows
 * the held ad or starts another load. The held ad reference is the shared state: the load callback
 * fills it, and the dismiss and show-failure callbacks clear it so the next loadAd() can ask for a
 * fresh one. Every listener call reuses the interstitial manager's interfaces and reports ADMOB as
 * the provider.
 */
package com.cylatra.application.ads.appopen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.cylatra.application.App;
import com.cylatra.application.ads.interstitial.InterstitialAdManager;
import com.cylatra.wallpaper.StringRes;

/**
 * Holds at most one loaded app-open ad and reports load, show failure and the close path in
 * onAdDismissedFullScreenContent() to the listeners from setListeners().
 */
public class AppOpenAdManager {

    /**
     * Built when the class initializes, so the constructor's loadAd() runs on first use and needs
     * App.getContext() to be usable by then.
     */
    public static final AppOpenAdManager INSTANCE = new AppOpenAdManager();

    private AppOpenAd appOpenAd = null;
    /**
     * Replaced each time loadAd() gets past its early return.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so the flag is shared by every instance of the class rather than kept per ad.
     */
    private static boolean isShowingAd = false;
    private InterstitialAdManager.FailedListener failedListener;
    private InterstitialAdManager.DismissListener dismissListener;
    private InterstitialAdManager.LoadedListener loadedListener;

    /**
     * A default request with nothing added to the builder.
     */
    private AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    /**
     * Starts the first load right away, so INSTANCE begins fetching an ad as soon as it exists.
     */
    public AppOpenAdManager() {
        loadAd();
    }

    /**
     * Returns whether a loaded ad is held.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Returns without a request while an ad is held, so calling it again after a successful load
     * does nothing until the ad is dismissed or fails to show.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                // Leaves the slot empty, so a later loadAd() or showAdIfAvailable() tries again.
                appOpenAd = null;
                Log.d("TAG", "appopen ad onadfailedtoload " +
                        loadAdError.getCode() + "   ----   " + loadAdError.getMessage() +
                        "   ----   " + loadAdError.getDomain());
                if (failedListener != null) {
                    failedListener.onFailed(InterstitialAdManager.AdProvider.ADMOB);
                }
            }

            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                // From here isAdAvailable() is true, so loadAd() returns early and
                // showAdIfAvailable() can show this ad.
                appOpenAd = ad;
                Log.d("TAG", "appopen ad onappopenadloaded");
                if (loadedListener != null)
                    loadedListener.onLoaded(InterstitialAdManager.AdProvider.ADMOB);
            }
        };
        // The ad unit id is read from a string resource through the application context, not the
        // activity.
        AdRequest request = createAdRequest();
        // 1 requests portrait orientation
        AppOpenAd.load(App.getContext(), App.getContext().getResources().getString(StringRes.admob_ad_appopen_1),
                request, 1, loadCallback);
    }

    /**
     * Shows the ad if one is loaded and none is showing; otherwise requests a new one.
     */
    public void showAdIfAvailable(final Activity activity) {
        // onAdShowedFullScreenContent() sets isShowingAd and onAdDismissedFullScreenContent()
        // clears it; while it is true a held ad is not shown a second time.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("LOG_TAG", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Cleared before loadAd() runs; otherwise loadAd() would skip the
                            // request.
                            isShowingAd = false;
                            // The new request starts before the dismiss listener runs, so the
                            // listener already sees a load in progress.
                            loadAd();
                            Log.d("TAG", "appopen ad onAdDismissedFullScreenContent");
                            if (dismissListener != null) {
                                dismissListener.onDismissed(InterstitialAdManager.AdProvider.ADMOB);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "appopen ad onadfailedtoshow " +
                                    adError.getCode() + "   ----   " + adError.getMessage() + "   ----   " + adError.getDomain());
                            // Dropped like a dismissed ad, so the next loadAd() requests a new one.
                            appOpenAd = null;
                            if (failedListener != null) {
                                failedListener.onFailed(InterstitialAdManager.AdProvider.ADMOB);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set only once the SDK reports the ad on screen, not when show() is
                            // called.
                            isShowingAd = true;
                            Log.d("TAG", "appopen ad onAdShowedFullScreenContent");
                        }
                    };
            // The outcome arrives later through the callbacks above; nothing is reported from this
            // call itself.
            appOpenAd.show(activity, fullScreenContentCallback);
        } else {
            Log.d("LOG_TAG", "Can not show ad.");
            // While an ad is still held, for example one that is showing, loadAd() returns at once
            // and no new request is made.
            loadAd();
        }
    }

    /**
     * All three listeners are replaced together; a null one silences that event. loadAd() runs
     * afterwards, so a caller registering after an ad is already held gets no onLoaded call.
     */
    public void setListeners(InterstitialAdManager.LoadedListener loadedListener,
                             InterstitialAdManager.FailedListener failedListener,
                             InterstitialAdManager.DismissListener dismissListener) {
        this.loadedListener = loadedListener;
        this.failedListener = failedListener;
        this.dismissListener = dismissListener;

        loadAd();
    }
}
