/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in: a banner size. */
public class AdSize {
    /**
     * Ignores the context and width and returns an empty size, unlike the SDK, which works the
     * banner size out from the width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
