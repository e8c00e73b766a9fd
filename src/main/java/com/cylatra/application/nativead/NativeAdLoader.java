/*
 * Puts a NativeAdChain on a screen. showAd resets the chain's nodes and starts it. refresh also
 * hides the current ad views and clears the loaded flag, so initialize runs again before the chain
 * is shown.
 */
package com.cylatra.application.nativead;

import android.app.Activity;

import com.cylatra.application.CrashLogger;

import java.lang.ref.WeakReference;

public abstract class NativeAdLoader {
    /**
     * Set once initialize has run. Only refresh clears it, so repeated showAd calls run initialize
     * only the first time.
     */
    private boolean loaded;

    protected abstract void initialize();
    protected abstract void hide(WeakReference<Activity> reference);

    protected void initAndShow(WeakReference<Activity> reference, NativeAdNode.Callback callback, NativeAdChain chain) {
        try {
            if (!loaded) {
                loaded = true;
                initialize();
            }

            chain.show(reference, callback);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            CrashLogger.log(e);
        }

    }

    /**
     * Shows the chain's ad on a screen. The nodes are reset first, so it shows on every visit.
     */
    public void showAd(WeakReference<Activity> reference, NativeAdNode.Callback callback, NativeAdChain chain) {
        chain.resetAll();
        initAndShow(reference, callback, chain);
    }

    public void refresh(WeakReference<Activity> reference, NativeAdNode.Callback callback, NativeAdChain chain) {
        hide(reference);
        chain.resetAll();
        loaded = false;
        initAndShow(reference, callback, chain);
    }
}
