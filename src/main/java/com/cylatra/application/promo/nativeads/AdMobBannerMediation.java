/*
 * Shows an adaptive anchored AdMob banner inside a frame layout of the activity, as one node of a
 * native-ad chain. display finds the layout and posts loadAd, which builds a fresh AdView, sizes
 * it from the layout width and sends a request. On success the layout becomes visible when
 * showWhenLoaded allows, the callback's onDone runs and start() is called. On either failure
 * overload the layout turns invisible and showNext is called with the same activity and callback.
 * prepare destroys the previous AdView and clears loaded, and setShowWhenLoaded can reveal an
 * already loaded banner later.
 */
package com.cylatra.application.promo.nativeads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.application.App;
import com.cylatra.application.CrashLogger;
import com.cylatra.application.promo.AdConfig;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.StringRes;

import java.lang.ref.WeakReference;

final class AdMobBannerMediation extends NativeAdNode
{
	private FrameLayout bannerLayout;
	private AdView adView;
	/**
	 * Set true only in onAdLoaded, and false on a failed load or in prepare; it gates revealing
	 * the layout in loadAd and setShowWhenLoaded.
	 */
	private boolean loaded = false;
	/**
	 * Defaults to true; while false, a finished load leaves the layout's visibility unchanged.
	 */
	private boolean showWhenLoaded = true;
	
	AdMobBannerMediation(int adOption)
	{
		super(adOption);
	}
	
	// Calculate the ideal ad size based on the ad banner layout
	private AdSize computeAdSize(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float layoutWidth = bannerLayout.getWidth();
		// if banner layout width has not been calculated yet, take the device width
		if (layoutWidth == 0f)
			layoutWidth = outMetrics.widthPixels;
		
		// Converts pixels to dp for the AdMob sizing call, e.g. 1080 px at density 2.75 gives
		// 392.7, truncated to 392 dp.
		int adWidth = (int) (layoutWidth / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
	}
	
	// Load banner ad and set view
	private void loadAd(final WeakReference<Activity> reference, final Callback listener)
	{
		adView = new AdView(reference.get());
		adView.setAdUnitId(App.getInstance().getString(StringRes.admob_ad_banner_mrec_options));
		
		// Replace ad container with new ad view.
		bannerLayout.removeAllViews();
		bannerLayout.addView(adView);
		// Here loaded still holds the previous load's result unless prepare has reset it, so a
		// reload after a success shows the container at once.
		if (loaded && showWhenLoaded)
			bannerLayout.setVisibility(View.VISIBLE);
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded()
			{
				loaded = true;
				super.onAdLoaded();
				try
				{
					// The inner check reads showWhenLoaded when the posted task runs, so a
					// setShowWhenLoaded(false) made in between keeps the layout hidden.
					bannerLayout.post(() -> {
						if (bannerLayout != null && showWhenLoaded)
						{
							try
							{
								bannerLayout.setVisibility(View.VISIBLE);
							}
							catch (NullPointerException e1)
							{
								e1.printStackTrace();
							}
						}
					});
					if (listener != null)
						listener.onDone();
					AdMobBannerMediation.this.start();
				}
				catch (Exception e)
				{
					// An exception from onDone or start is logged, and showNext is called with the
					// same arguments.
					CrashLogger.log(e);
					Log.d("TAG", "options native ad options on ad loaded crashed");
					e.printStackTrace();
					AdMobBannerMediation.this.showNext(reference, listener);
				}
				// Forces a new measure and draw of the banner container and, if present, the
				// recycler, so the loaded banner's height takes effect.
				if (bannerLayout != null)
				{
					bannerLayout.invalidate();
					bannerLayout.requestLayout();
				}
				View recycler = reference.get().findViewById(IdRes.ad_unit_recycler);
				if (recycler != null)
				{
					recycler.invalidate();
					recycler.requestLayout();
				}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// Both failure overloads do the same work: INVISIBLE hides the banner but keeps
				// its space, then showNext runs.
				loaded = false;
				super.onAdFailedToLoad(errorCode);
				Log.d("TAG", "options native ad options on ad failed to load");
				try
				{
					Log.d("TAG", "options native ad options on ad failed to load set to gone");
					bannerLayout.setVisibility(View.INVISIBLE);
				}
				catch (Exception e)
				{
					CrashLogger.log(e);
					Log.d("TAG", "options native ad options on ad failed to load some exception got in the way");
					e.printStackTrace();
				}
				AdMobBannerMediation.this.showNext(reference, listener);
			}
			
			@Override
			public void onAdFailedToLoad(LoadAdError error)
			{
				loaded = false;
				super.onAdFailedToLoad(error);
				Log.d("TAG", "options native ad options on ad failed to load");
				try
				{
					Log.d("TAG", "options native ad options on ad failed to load set to gone");
					bannerLayout.setVisibility(View.INVISIBLE);
				}
				catch (Exception e)
				{
					CrashLogger.log(e);
					Log.d("TAG", "options native ad options on ad failed to load some exception got in the way");
					e.printStackTrace();
				}
				AdMobBannerMediation.this.showNext(reference, listener);
			}
			
			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
				// Only an opened ad logs this event; impressions are logged in onStart.
				AdAnalytics.logAdmobBannerEvent();
			}
		});
		
		// The AdMob SDK needs the size and unit id set before loadAd, so this order must stay.
		adView.setAdSize(this.computeAdSize(reference.get()));
		adView.loadAd(AdConfig.createAdRequest().build());
	}
	
	
	@Override
	public void prepare()
	{
		// Destroying the old AdView here means every loadAd starts from a new view.
		super.prepare();
		loaded = false;
		if (adView != null)
		{
			adView.destroy();
			adView = null;
		}
	}
	
	@Override
	protected void display(final WeakReference<Activity> reference, final Callback listener)
	{
		Log.d("TAG", "options Native ad display admob banner");
		
		bannerLayout = (FrameLayout) reference.get().findViewById(IdRes.native_banner_layout_admob);
		
		// Posting defers loadAd until after the layout pass, so computeAdSize can usually read the
		// container's real width instead of the screen width.
		bannerLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				AdMobBannerMediation.this.loadAd(reference, listener);
			}
		});
	}
	
	@Override
	protected void onStart()
	{
		Log.d("TAG", "options native ad options track");
		AdAnalytics.logAdmobBanner();
	}
	
	public void setShowWhenLoaded(boolean show)
	{
		this.showWhenLoaded = show;
		// Passing false changes nothing now; it only stops later loads from revealing the layout.
		if (show && adView != null && loaded)
			try
			{
				bannerLayout.setVisibility(View.VISIBLE);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
	}
}
