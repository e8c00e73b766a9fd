/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.android.gms.ads;

/** Stand-in: a load error. */
public class LoadAdError extends AdError {
    /** Error code 3: no ad to show. */
    static final LoadAdError NO_FILL = new LoadAdError(3, "No ad served (stand-in).", "com.google.android.gms.ads");

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
