/*
 * Provides one shared native-ad loader that hides all three native ad containers, the AdMob
 * banner, the custom cross-promo layout and the special one, by making them INVISIBLE, and logs a
 * native request event on initialize.
 */
package com.cylatra.application.promo.nativeads;

import android.app.Activity;
import android.view.View;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.application.nativead.NativeAdLoader;
import com.cylatra.wallpaper.IdRes;

import java.lang.ref.WeakReference;

public class NativeAdHider extends NativeAdLoader
{
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static NativeAdHider instance = new NativeAdHider();
	
	public static NativeAdHider getInstance()
	{
		return instance;
	}
	
	@Override
	protected void hide(WeakReference<Activity> reference)
	{
		// Hide the native ad option layouts
		reference.get().findViewById(IdRes.native_banner_layout_admob).setVisibility(View.INVISIBLE);
		reference.get().findViewById(IdRes.native_layout_custom).setVisibility(View.INVISIBLE);
		reference.get().findViewById(IdRes.native_layout_recycler_custom_special).setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void initialize()
	{
		AdAnalytics.logNativeRequest();
	}
}
