/*
 * Base for the customize screens that links saving the user's choices to an interstitial ad and
 * then the preview screen. showPromptDialog saves the choice map held in prefs, shows a spinner
 * and posts the shared interstitial one second later. onResume sets that interstitial's dismiss
 * listener so closing the ad calls openPreview, and retries its load. Subclasses must fill prefs
 * before showPromptDialog runs.
 */
package com.cylatra.application.customize;

import android.content.Intent;
import android.os.Handler;

import com.cylatra.application.ads.interstitial.InterstitialAdManager;
import com.cylatra.application.ads.interstitial.SpinnerDialog;
import com.cylatra.application.promo.nativeads.NativeAdHider;
import com.cylatra.application.promo.nativeads.NativeOpenMediation;
import com.cylatra.choice.ChoiceMap;
import com.cylatra.choice.ChoicePreferences;

import java.lang.ref.WeakReference;

public abstract class BaseCustomizeActivity extends ImagePickerActivity {
    /**
     * Created with the activity on the main thread, so the delayed post below runs on the main
     * looper and onDestroy can clear it.
     */
    private Handler handler = new Handler();
    protected ChoiceMap prefs;

    protected void showNativeAd() {
        // The activity is passed through a WeakReference, so the native ad holder does not keep
        // the screen reachable through this argument.
        NativeAdHider.getInstance().showAd(new WeakReference<>(this), null, NativeOpenMediation.instance);
    }

    protected void openPreview() {
        try {
            // The preview screen is looked up by name at run time; if that class cannot be found
            // the error is only logged and no screen opens.
            Class<?> cls = Class.forName("com.cylatra.application.CustomizePreviewActivity");
            startActivity(new Intent(this, cls));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The choices in prefs are saved before the spinner shows. A failure to show the spinner is
     * swallowed, so the interstitial is still scheduled.
     */
    protected void showPromptDialog() {
        ChoicePreferences.save(this.prefs);
        SpinnerDialog spinnerDialog = new SpinnerDialog(this);
        try {
            spinnerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The one-second delay lets the spinner appear before the interstitial, and runOnUiThread
        // keeps the show on the main thread.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                BaseCustomizeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        InterstitialAdManager.savingMessageInstance.show(BaseCustomizeActivity.this);
                    }
                });
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending interstitial must not show on a finished screen.
        handler.removeCallbacksAndMessages(null);
        NativeOpenMediation.instance.prepareAll();
    }

    @Override
    protected void onPause() {
        // The interstitial is one shared instance, so it is cleared whenever this screen leaves
        // the foreground.
        InterstitialAdManager.savingMessageInstance.clearInterstitial();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume because the interstitial is shared; closing the ad after a save
        // leads to openPreview.
        InterstitialAdManager.savingMessageInstance.setDismissListener(result -> openPreview());
        InterstitialAdManager.savingMessageInstance.retryLoad(this);
    }
}
