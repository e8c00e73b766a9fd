/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.android.gms.ads;

/** Stand-in: ad events (w = clicked, F = closed, J = impression, N = loaded, R = opened). */
public abstract class AdListener {
    public void w() {
    }

    public void F() {
    }

    public void J() {
    }

    public void N() {
    }

    public void R() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
