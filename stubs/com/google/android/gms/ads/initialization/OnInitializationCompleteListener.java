/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.android.gms.ads.initialization;

/** Stand-in: told when the SDK is set up (never called here). */
public interface OnInitializationCompleteListener {
    /**
     * Takes a plain Object here; the SDK passes an InitializationStatus.
     */
    void onInitializationComplete(Object status);
}
