/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls, under
 * the names it calls them. No ad is ever served.
 */
package com.google.ads.mediation.admob;

/** Stand-in: the AdMob adapter, used only as the key of its network extras. */
public class AdMobAdapter {
}
