/*
 * Keeps a splash dialog on screen while ads and remote data load, then shows an app-open ad and
 * closes the splash. The order in onCreate matters: the splash goes first so that splashShown is
 * already true if loadAds finds an ad and calls tryShowApp at once. tryShowApp goes ahead only
 * when the splash is showing, an ad is ready and no failure is recorded.
 */
package com.cylatra.application.promo;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.cylatra.application.CrashLogger;
import com.cylatra.application.ads.appopen.AppOpenAdManager;
import com.cylatra.application.ads.interstitial.InterstitialAdManager;
import com.cylatra.application.nativead.promo.CrossPromoManager;
import com.cylatra.application.launcher.SplashDialog;
import com.cylatra.application.options.list.OptionsRepository;
import com.cylatra.application.wallpaper.preview.PreviewCache;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.wallpaper.StringRes;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends com.cylatra.lib.BaseActivity
{
	private SplashDialog splashDialog;
	private Handler handler;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean splashShown;
	private boolean adReady = false;
	boolean adFailed = false;
	boolean appShown = false;

	public void showRootLayout()
	{
	}

	/**
	 * The native ad chain's callback: reveals the screen once the ad is ready.
	 */
	public void onNativeAdReady()
	{
		// showRootLayout is empty in this class and does its work only where a subclass overrides
		// it; runOnUiThread lets the ad chain call this from any thread.
		runOnUiThread(this::showRootLayout);
	}

	public void setOverlayVisibility(int visibility)
	{
	}

	private void loadAds()
	{
		if (appShown)
			return;

		// An ad loaded before this screen is used at once; otherwise listeners wait for the load,
		// a failure, or the ad being dismissed, which closes the splash.
		if (AppOpenAdManager.INSTANCE.isAdAvailable())
		{
			Log.d("TAG","appopen update overlay call interstitial open");
			setOverlayVisibility(View.VISIBLE);
			adReady = true;
			tryShowApp();
		}
		else
		{
			AppOpenAdManager.INSTANCE.setListeners(
							loaded ->
							{
								adReady = true;
								tryShowApp();
							},
							failed ->
							{
								adFailed = true;
								checkBothFailed();
							},
							dismissed ->
							{
								setOverlayVisibility(View.GONE);
								Log.d("TAG","appopen update overlay appopen open finished");
								dismissSplash();
							}
			);
		}
	}

	private void checkBothFailed()
	{
		if (adFailed && adReady)
		{
			Log.d("TAG","appopen update overlay both failed");
			setOverlayVisibility(View.GONE);
			tryShowApp();
		}
	}

	private void tryShowApp()
	{
		if (appShown)
			return;

		if (splashShown && splashDialog != null && adReady && !adFailed)
		{
			// appShown is set before the UI work is posted, so later callbacks return early and
			// this branch runs at most once.
			appShown = true;

			runOnUiThread(() ->
						  {
							  Log.d("TAG","appopen app is ready to show");
							  Log.d("TAG","appopen update overlay showing something");
							  setOverlayVisibility(View.VISIBLE);
							  if (AppOpenAdManager.INSTANCE.isAdAvailable())
							  {
								  AppOpenAdManager.INSTANCE.showAdIfAvailable(this);
							  }
						  });
			if (handler != null)
			{
				try
				{
					// The splash closes after 3000 ms even if the ad is never dismissed; handler
					// is null after onDestroy, which skips this step.
					handler.postDelayed(this::dismissSplash, 3000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void initAds()
	{
		Log.d("TAG", "adxtest init stuff");
		// The single-thread executor runs these three jobs one after another in submission order,
		// off the UI thread.
		executor.execute(() ->
						 {
							 AdsHelper.loadAdsConfig(new AdsConfigCallback(this));
						 });

		executor.execute(() ->
						 {
							 AdsHelper.loadIconList(new IconListCallback(this));
						 });

		executor.execute(() ->
						 {
							 PreviewCache.preloadAll();
							 OptionsRepository.fetchSectionsRemote();
						 });
	}

	private void dismissSplash()
	{
		try
		{
			if (splashDialog != null && splashDialog.isShowing())
			{
				splashDialog.dismissNow();
				// The field is cleared only after a successful dismiss; onSplashDismissed, the
				// dialog's callback, also resets splashShown.
				splashDialog = null;
			}
		}
		catch (Exception e)
		{
			CrashLogger.log(e);
		}
	}

	private void initMobileAds()
	{
		String appId = getString(StringRes.admob_ad_app_id);

		// Initialization and the G content-rating limit are applied only when an AdMob app id is
		// configured; separate try blocks let the rating be set even if initialize throws.
		if (!"".equals(appId))
		{
			try
			{
				MobileAds.initialize(this, s -> {});
			}
			catch (Exception e)
			{
				CrashLogger.log(e);
			}

			try
			{
				RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
				builder.setMaxAdContentRating("G");
				RequestConfiguration configuration = builder.build();
				MobileAds.setRequestConfiguration(configuration);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void showSplash()
	{
		splashDialog = new SplashDialog(this);
		splashDialog.setDismissCallback(this::onSplashDismissed);

		try
		{
			if (!isFinishing() && !splashShown)
			{
				splashDialog.show();
				splashShown = true;
			}
		}
		catch (Exception e)
		{
			CrashLogger.log(e);
			e.printStackTrace();
		}
	}

	public void onSplashDismissed()
	{
		splashShown = false;
		splashDialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		handler = new Handler();

		showSplash();
		initMobileAds();
		loadAds();
		initAds();
	}

	@Override
	protected void onDestroy()
	{
		CrossPromoManager.MREC.prepareAll();
		InterstitialAdManager.savingMessageInstance.clearInterstitial();
		InterstitialAdManager.applyingMessageInstance.clearInterstitial();

		splashDialog = null;
		handler = null;
		// shutdown lets queued preload jobs finish but accepts no new ones.
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
