/*
 * Shows a locally bundled cross-promotion ad chosen at random from parallel string arrays of
 * names, packages and images. display picks one index before switching to the UI thread and then
 * uses it in all three arrays. The UI task calls start(), reveals the custom layout, fills the
 * icon, title and an Install button that opens the chosen link, then calls onDone. onStart logs a
 * cross-promotion native event.
 */
package com.cylatra.application.promo.nativeads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.application.App;
import com.cylatra.application.nativead.NativeAdNode;
import com.cylatra.lib.ClickHandler;
import com.cylatra.util.BitmapUtils;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.IdRes;

import java.lang.ref.WeakReference;

final class CustomNativeMediation extends NativeAdNode
{
	CustomNativeMediation(int adOption)
	{
		super(adOption);
	}
	
	@Override
	protected void display(final WeakReference<Activity> reference, final Callback listener)
	{
		try
		{
			Log.d("TAG", "Native ad display Cross customize");
			// The index comes from the package array's length and also indexes the name and image
			// arrays, so those need matching entries.
			int int_random = BitmapUtils.randomInt(App.getInstance().getResources().getStringArray(ArrayIds.featured_packages).length);
			reference.get().runOnUiThread(() -> {
				Log.d("TAG", "Native ad display Cross customize run ui");
				// start() runs before the null checks, so it happens even when nothing is shown.
				CustomNativeMediation.this.start();
				// A collected activity ends the display here.
				if (reference.get() == null)
				{
					Log.d("TAG", "Native ad display Cross customize activity null");
					return;
				}
				else
				{
					Log.d("TAG", "Native ad display Cross customize activity is ok");
				}
				View mNativeAdRootLayout = reference.get().findViewById(IdRes.layout_ad);
				Log.d("TAG", "Native ad display Cross customize find relayive");
				// Like the activity check, this return skips onDone.
				if (mNativeAdRootLayout == null)
				{
					Log.d("TAG", "Native ad display Cross customize relative is null");
					return;
				}
				
				Log.d("TAG", "Native ad display Cross customize setting up required stuff");
				mNativeAdRootLayout.setVisibility(View.VISIBLE);
				
				// Initial ad views
				mNativeAdRootLayout.findViewById(IdRes.native_layout_custom).setVisibility(View.VISIBLE);
				
				
				ImageView mAdIcon = (ImageView) mNativeAdRootLayout.findViewById(IdRes.native_ad_icon);
				TextView mAdTitle = (TextView) mNativeAdRootLayout.findViewById(IdRes.native_ad_title);
				Button mAdCallToActionButton = (Button) mNativeAdRootLayout.findViewById(IdRes.native_ad_call_to_action);
				
				// Set ad Sponsored
				((TextView) mNativeAdRootLayout.findViewById(IdRes.text_sponsored)).setText("AD");
				
				
				String name = App.getInstance().getResources().getStringArray(ArrayIds.featured_names)[int_random];
				String package_name = App.getInstance().getResources().getStringArray(ArrayIds.featured_packages)[int_random];
				// The referrer parameter is added to the package name before it becomes the ad's
				// link.
				package_name += "&referrer=utm_source%3Dnative_app_local";
				String image = App.getInstance().getResources().getStringArray(ArrayIds.featured_images)[int_random];
				
				final FeaturedAd mAd = new FeaturedAd(name, package_name, image);
				
				// getIdentifier returns 0 when the bundled image name has no matching drawable.
				mAdIcon.setImageResource(App.getInstance().getResources().getIdentifier(mAd.image, "drawable", App.getInstance().getPackageName()));
				mAdTitle.setText(mAd.name);
				mAdCallToActionButton.setOnClickListener(new ClickHandler(mAd.link, reference.get(), false, AdAnalytics.AdFormat.NATIVE));
				mAdCallToActionButton.setText("Install");
				if (listener != null)
				{
					listener.onDone();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStart()
	{
		AdAnalytics.logCrossPromoNative();
	}
}
