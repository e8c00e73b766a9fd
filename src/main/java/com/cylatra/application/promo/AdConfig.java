/*
 * Creates an AdMob request builder that carries the user's personalized-ads choice, and callers
 * add anything else before building it. When personalizedAds is off, the extra is "1".
 */
package com.cylatra.application.promo;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.cylatra.application.AppSettings;

public class AdConfig
{
	public static AdRequest.Builder createAdRequest()
	{
		AdRequest.Builder builder = new AdRequest.Builder();

		// "npa" = "1" asks AdMob for non-personalized ads
		Bundle extras = new Bundle();
		extras.putString("npa", AppSettings.personalizedAds.get() ? "0" : "1");
		builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

		return builder;
	}
}
