package com.cylatra.application.promo.nativeads;

import android.app.Activity;
import android.util.Log;

import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.application.nativead.NativeAdChain;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.wallpaper.StringRes;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// A mediation for native ads
public class NativeOpenMediation extends NativeAdChain
{
	// Shared instance used by callers
	public static final NativeAdChain instance = new NativeOpenMediation(StringRes.admob_ad_banner_mrec_options);
	
	// AdMob banner
	private final NativeAdNode admobBanner;
	// Self-promotion ad
	private final NativeAdNode crossPromo;
	// Special self-promotion ad
	final NativeAdNode crossPromoSpecial;
	
	/**
	 * Head of the regular chain, set by linkChain. SpecialPromoCallback falls back to it.
	 */
	NativeAdNode current;
	
	private final int adOption;
	private ExecutorService executor;
	
	// Private so it cannot be called from elsewhere
	private NativeOpenMediation(int adOption)
	{
		// Initialize ad nodes
		crossPromo = new CustomNativeMediation(StringRes.no_id);
		crossPromo.setTag("CROSS_PROMO");
		// Not linked into the chain; it is reached only when SpecialPromoCallback picks it.
		crossPromoSpecial = new CrossPromoSpecialMediation(StringRes.no_id);
		crossPromoSpecial.setTag("CROSS_PROMO_SPECIAL");
		
		// A single thread, so fetches run one at a time and never on the caller's thread.
		executor = Executors.newSingleThreadExecutor();
		this.adOption = adOption;
		admobBanner = new AdMobBannerMediation(adOption);
		admobBanner.setTag("ADMOB_BANNER");
		
		linkChain();
	}
	
	@Override
	public void show(WeakReference<Activity> reference, NativeAdNode.Callback callback)
	{
		// Nothing is displayed directly; the fetch result decides whether the special node or the
		// chain starting at current is shown.
		executor.execute(() -> AdsHelper.loadCrossPromoConfig(new SpecialPromoCallback(this, reference, callback)));
	}
	
	// Form a chain linking ad nodes together, in order that they will be checked for availability
	public void linkChain()
	{
		// Order is AdMob banner, then cross promo. The null next ends the chain after the cross
		// promo.
		current = admobBanner;
		admobBanner.setNext(crossPromo);
		crossPromo.setNext(null);
		
		// check if there is circular dependency
		NativeAdNode indicator = current;
		// Walks the chain from the head and throws if a node is reached twice, so a loop cannot
		// make showNext cycle forever.
		nodes.add(indicator);
		while (indicator.next != null)
		{
			if (nodes.contains(indicator.next))
			{
				throw new RuntimeException("Circular dependency in native open mediation");
			}
			else
				nodes.add(indicator.next);
			
			indicator = indicator.next;
		}
		Log.d("TAG", "native ad display all "+nodes.toString());
	}
	
	public void setBannerVisible(boolean show)
	{
		if (admobBanner != null && admobBanner instanceof AdMobBannerMediation)
		{
			((AdMobBannerMediation) admobBanner).setShowWhenLoaded(show);
		}
	}
}
