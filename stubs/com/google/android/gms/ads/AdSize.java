/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in: a banner size; a() is the anchored adaptive banner of the given width. */
public class AdSize {
    public static AdSize a(Context context, int widthDp) {
        return new AdSize();
    }
}
