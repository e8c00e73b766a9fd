/*
 * Shows one fixed cross-promotion image ad in the activity's ad layout. display switches to the UI
 * thread, reveals the root layout and the special sub-layout, labels it, builds a FeaturedAd from
 * hard-coded values, sets the image and a click handler for its link, then calls onDone. onStart
 * is empty, so this node logs no impression.
 */
package com.cylatra.application.promo.nativeads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.application.App;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.lib.ClickHandler;
import com.cylatra.wallpaper.IdRes;

import java.lang.ref.WeakReference;

final class CrossPromoSpecialMediation extends NativeAdNode
{
	CrossPromoSpecialMediation(int adOption)
	{
		super(adOption);
	}
	
	@Override
	protected void display(final WeakReference<Activity> reference, final Callback listener)
	{
		try
		{
			Log.d("TAG", "recycler ad display Cross promo special");
			reference.get().runOnUiThread(() -> {
				
				RelativeLayout mNativeAdRootLayout = (RelativeLayout) reference.get().findViewById(IdRes.layout_ad);
				
				// Returning here skips onDone, so the caller gets no completion signal.
				if (mNativeAdRootLayout == null)
				{
					return;
				}
				
				Log.d("TAG", "recycler ad display Cross promo special");
				mNativeAdRootLayout.setVisibility(View.VISIBLE);
				// Initial ad views
				mNativeAdRootLayout.findViewById(IdRes.native_layout_recycler_custom_special).setVisibility(View.VISIBLE);
				ImageView mAdImage = (ImageView) mNativeAdRootLayout.findViewById(IdRes.native_recycler_ad_image_special);
				
				// Set ad Sponsored
				((TextView) mNativeAdRootLayout.findViewById(IdRes.text_recycler_sponsored_special)).setText("AD");
				
				final FeaturedAd mAd = new FeaturedAd(
						"Pet Shop Merge",
						"pet.shop.animal.merger.idle.tycoon.game" + "&referrer=utm_source%3Dspecial_cross_promo_options",
						"cross_promo_banner_small_petshop");
				
				// The drawable is looked up by name at run time; getIdentifier returns 0 if no
				// drawable has that name.
				mAdImage.setImageResource(App.getInstance().getResources().getIdentifier(mAd.image, "drawable", App.getInstance().getPackageName()));
				mAdImage.setOnClickListener(new ClickHandler(mAd.link, reference.get(), false, AdAnalytics.AdFormat.NATIVE));
				if (listener != null)
				{
					listener.onDone();
				}
			});
		}
		catch (Exception e)
		{
			// When display is called off the UI thread, the lambda runs later, and its exceptions
			// are not caught here.
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStart()
	{
	}
	
	
}
