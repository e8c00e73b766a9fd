/*
 * Manages interstitial ads for two fixed instances, each tied to its own ad unit string resource.
 * When no interstitial is ready, it falls back to an in-app cross-promotion dialog. load() stores
 * the loaded, failed and dismiss listeners, then either reports a ready ad at once or starts a
 * request. show() displays a ready ad, or else runs the cross-promo fallback, which also starts
 * another load. Each step requires the activity to be a visible, non-finishing BaseActivity. Most
 * paths that show nothing report an ADMOB dismissal so the caller can continue. The held ad and
 * the listeners belong to each instance, but the open timestamp used for close-time analytics is
 * static.
 */
package com.cylatra.application.ads.interstitial;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.cylatra.application.CrashLogger;
import com.cylatra.application.App;
import com.cylatra.application.promo.AdConfig;
import com.cylatra.lib.BaseActivity;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.StringRes;

public class InterstitialAdManager {

    /**
     * Passed to every listener call to say whether the event concerns the network interstitial or
     * the cross-promo dialog.
     */
    public enum AdProvider {ADMOB, CROSSPROMO}

    private InterstitialAd interstitialAd;
    private LoadedListener loadedListener;
    private FailedListener failedListener;
    private DismissListener dismissListener;
    /**
     * An empty string from this resource makes both isInterstitialReady() and
     * shouldLoadInterstitial() return false.
     */
    private final int adUnitIdResId;

    /**
     * Static, so both instances share one timestamp between onAdOpened() and onAdClosed().
     */
    private static long lastOpenedTime;

    public interface LoadedListener {
        void onLoaded(AdProvider adProvider);
    }

    public interface FailedListener {
        void onFailed(AdProvider adProvider);
    }

    public interface DismissListener {
        void onDismissed(AdProvider adProvider);
    }

    /**
     * Each instance holds its own ad and listeners, so loading or showing through one leaves the
     * other unchanged.
     */
    public static final InterstitialAdManager savingMessageInstance =
            new InterstitialAdManager("Saving your changes. Please wait...", StringRes.admob_ad_interstitial);

    public static final InterstitialAdManager applyingMessageInstance =
            new InterstitialAdManager("Applying Wallpaper. Please wait...", StringRes.admob_ad_interstitial_apply_image);

    /**
     * Private, so the two static fields are the only instances.
     */
    private InterstitialAdManager(String message, int adUnitIdResId) {
        this.adUnitIdResId = adUnitIdResId;
    }


    /**
     * Builds the dialog, then shows it only when an interstitial object is held and the activity
     * is a visible, non-finishing BaseActivity; on every other path it reports an ADMOB dismissal
     * instead.
     */
    private void showCrossPromo(Activity activity) {
        AdAnalytics.logCrossPromoShown();
        CrossPromoDialog crossPromoDialog = new CrossPromoDialog(activity);
        // The lambda reads the dismissListener field when the dialog closes, so a listener set in
        // between is the one that gets CROSSPROMO.
        crossPromoDialog.setCloseListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismissed(AdProvider.CROSSPROMO);
            }
        });

        try {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;

                if (interstitialAd != null && baseActivity.isActivityVisible() && !baseActivity.isFinishing()) {
                    crossPromoDialog.show();
                } else {
                    if (dismissListener != null) {
                        dismissListener.onDismissed(AdProvider.ADMOB);
                    }
                }
            } else {
                if (dismissListener != null) {
                    dismissListener.onDismissed(AdProvider.ADMOB);
                }
            }
        } catch (Exception e) {
            CrashLogger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * True only for a visible, non-finishing BaseActivity with a non-empty ad unit id and a held
     * ad for which isLoaded() returns true. Any exception counts as not ready.
     */
    private boolean isInterstitialReady(Activity activity) {
        boolean ready = false;

        try {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (!"".equals(activity.getString(adUnitIdResId))
                        && interstitialAd != null && interstitialAd.isLoaded() && baseActivity.isActivityVisible() && !baseActivity.isFinishing())
                    ready = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ready;
    }

    /**
     * Each time shouldLoadInterstitial() agrees, creates a new InterstitialAd tied to this
     * activity, replacing any held one, attaches the listener and sends the request. Any exception
     * goes to CrashLogger, and no listener is told.
     */
    private void loadInterstitial(Activity activity) {
        try {
            if (shouldLoadInterstitial(activity)) {
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(activity.getString(adUnitIdResId));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.d("TAG", "interstitial ad admob on ad closed");
                        super.onAdClosed();
                        // Time from the onAdOpened() timestamp to this close. For example, opened
                        // at 10000 ms and closed at 10350 ms gives 350, the under-500 bucket.
                        // Closes over 1000 ms log no bucket.
                        long delta = (System.currentTimeMillis() - lastOpenedTime);
                        Log.d("TAG", "interstitial ad delta close " + delta);
                        if (delta <= 100) {
                            AdAnalytics.logAdClosedUnder100Ms();
                        } else if (delta <= 500) {
                            AdAnalytics.logAdClosedUnder500Ms();
                        } else if (delta <= 1000) {
                            AdAnalytics.logAdClosedUnder1000Ms();
                        }
                        // Cleared after closing, so the next load() requests a new ad instead of
                        // treating the used one as ready.
                        interstitialAd = null;
                        if (dismissListener != null) {
                            dismissListener.onDismissed(AdProvider.ADMOB);
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("TAG", "interstitial ad admob on ad failed to load " + errorCode);
                        super.onAdFailedToLoad(errorCode);
                        interstitialAd = null;
                        if (failedListener != null) {
                            failedListener.onFailed(AdProvider.ADMOB);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("TAG", "interstitial ad admob on ad failed to load error " + loadAdError.getCode());
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                        if (failedListener != null) {
                            failedListener.onFailed(AdProvider.ADMOB);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d("TAG", "interstitial ad admob on ad impression");
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("TAG", "interstitial ad admob on ad loaded");
                        super.onAdLoaded();
                        // Reports to the listener from the latest load(); a load() that finds an
                        // ad already ready reports at once instead.
                        if (loadedListener != null) {
                            loadedListener.onLoaded(AdProvider.ADMOB);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d("TAG", "interstitial ad admob on ad opened");
                        super.onAdOpened();
                        // Read by onAdClosed() to bucket how quickly the ad was closed.
                        lastOpenedTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d("TAG", "interstitial ad admob on ad clicked");
                        super.onAdClicked();
                    }
                });
                // The request comes from the shared AdConfig builder, not a bare
                // AdRequest.Builder.
                AdRequest adRequest = AdConfig.createAdRequest().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {{
            CrashLogger.log(e);
        }}
    }

    /**
     * True only for a visible, non-finishing BaseActivity with a non-empty ad unit id when no ad
     * is held or isLoaded() returns false for the held one.
     */
    private boolean shouldLoadInterstitial(Activity activity) {

        boolean load = false;

        try {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (
                        !"".equals(activity.getString(adUnitIdResId)) && baseActivity.isActivityVisible() && !baseActivity.isFinishing()) {

                    // A held ad for which isLoaded() is still false is replaced too, since
                    // loadInterstitial() then creates a new one.
                    if (interstitialAd == null || !interstitialAd.isLoaded()) {
                        load = true;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return load;

    }

    /**
     * Every path that does not call show(), including an app in the background, reports an ADMOB
     * dismissal so the caller can continue.
     */
    private void showLoadedInterstitial(Activity activity) {
        try {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (interstitialAd != null && baseActivity.isActivityVisible() && !baseActivity.isFinishing()) {
                    // Even with a visible activity, nothing is shown while App reports the app is
                    // not in the foreground.
                    if (!App.isInForeground()) {
                        Log.d("AppInBackground", "App Is In Background Ad Is Not Going To Show");
                        if (dismissListener != null) {
                            dismissListener.onDismissed(AdProvider.ADMOB);
                        }
                    } else {
                        Log.d("TAG", "interstitial display show activity visible");
                        // After show(), the dismissal is reported later by onAdClosed(), not here.
                        interstitialAd.show();
                    }

                } else {

                    Log.d("AppInBackground", "App Is In Background Ad Is Not Going To Show");
                    if (dismissListener != null) {
                        dismissListener.onDismissed(AdProvider.ADMOB);
                    }
                }

            } else {

                Log.d("TAG", "interstitial display show activity not visible");
                if (dismissListener != null) {
                    dismissListener.onDismissed(AdProvider.ADMOB);
                }
            }
        } catch (Exception e) {
            // A failure here still ends with a dismissal callback when a listener is set.
            e.printStackTrace();
            if (dismissListener != null) {
                dismissListener.onDismissed(AdProvider.ADMOB);
            }
        }
        Log.d("TAG", "adxtest show 01");

    }

    /**
     * Runs when show() finds no ready interstitial. It shows or skips the dialog, calls
     * onLoaded(CROSSPROMO) even when the dialog was skipped, and then calls load() with the stored
     * listeners to fetch a network ad for next time.
     */
    private void fallbackToCrossPromo(Activity activity) {
        AdAnalytics.logCrossPromoFallback();
        Log.d("TAG", "adxtest show 07");
        showCrossPromo(activity);
        if (loadedListener != null) {
            loadedListener.onLoaded(AdProvider.CROSSPROMO);
        }
        load(activity, loadedListener, failedListener, dismissListener);
    }

    /**
     * Drops the held ad, so the next load() sends a request instead of reporting a ready ad.
     */
    public void clearInterstitial() {
        interstitialAd = null;
    }

    /**
     * Reuses the listeners from the last load(), or the dismiss listener from setDismissListener()
     * if that ran afterwards.
     */
    public void retryLoad(Activity activity) {
        load(activity, loadedListener, failedListener, dismissListener);
    }

    /**
     * Listeners are stored before the check, so later SDK callbacks and show() use this caller's
     * listeners. A ready ad is reported at once with onLoaded(ADMOB). Otherwise loadInterstitial()
     * sends a request only if shouldLoadInterstitial() agrees, so an activity that is not a
     * BaseActivity gets neither a callback nor a request.
     */
    public void load(Activity activity, LoadedListener loadedListener, FailedListener failedListener, DismissListener dismissListener) {
        this.loadedListener = loadedListener;
        this.failedListener = failedListener;
        this.dismissListener = dismissListener;

        if (isInterstitialReady(activity)) {
            if (loadedListener != null) {
                loadedListener.onLoaded(AdProvider.ADMOB);
            }
        } else {
            loadInterstitial(activity);
        }
    }

    /**
     * Replaces only the dismiss listener; the loaded and failed listeners from the last load()
     * stay.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show(Activity activity) {
        try {

            // Readiness is checked again at show time. Each branch and the outer try turn an
            // exception into an ADMOB dismissal when a listener is set.
            if (isInterstitialReady(activity)) {
                try {
                    // showLoadedInterstitial() repeats the visibility checks and adds the
                    // foreground check.
                    showLoadedInterstitial(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dismissListener != null) {
                        dismissListener.onDismissed(AdProvider.ADMOB);
                    }
                }
            } else {
                try {
                    fallbackToCrossPromo(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dismissListener != null) {
                        dismissListener.onDismissed(AdProvider.ADMOB);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.log(e);
            if (dismissListener != null) {
                dismissListener.onDismissed(AdProvider.ADMOB);
            }
        }

    }

}
