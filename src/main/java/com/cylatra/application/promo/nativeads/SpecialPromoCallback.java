package com.cylatra.application.promo.nativeads;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.ads.promo.CrossPromoConfig;
import com.cylatra.application.nativead.NativeAdNode;

import java.lang.ref.WeakReference;

/**
 * Receives the special promo config fetch result and picks between the special cross promo node
 * and the regular chain.
 */
class SpecialPromoCallback implements AdsHelper.JsonCallback<String>
{
	final WeakReference<Activity> reference;
	final NativeAdNode.Callback listener;
	final NativeOpenMediation owner;
	
	
	SpecialPromoCallback(NativeOpenMediation owner, WeakReference<Activity> reference, NativeAdNode.Callback listener)
	{
		this.owner = owner;
		this.reference = reference;
		this.listener = listener;
	}
	
	@Override
	public void onFailure()
	{
		Log.d("TAG", "cross promo special fail to load");
		this.fallback();
	}
	
	/**
	 * Resumes the regular chain from owner.current. Nothing is shown, and the listener is never
	 * called, when current is null.
	 */
	void fallback()
	{
		if (owner.current != null)
			owner.current.show(this.reference, this.listener);
	}
	
	@Override
	public void onSuccess(String result)
	{
		Log.d("TAG", "cross promo special load success");
		Gson gson = new Gson();
		CrossPromoConfig config = null;
		try
		{
			config = gson.fromJson(result, CrossPromoConfig.class);
		}
		catch (JsonParseException ignored)
		{
		}
		// A body that is not a config counts as a failed load.
		if (config == null)
		{
			this.onFailure();
			return;
		}
		Log.d("tag", "cross promo special values:   " + config.mrecChance+"   " + config.campaign+"   " + config.target +"   "+ config.applyImageChance);
		// Math.random() returns a value in [0, 1), so config.mrecChance = 0.25 picks the special node about
		// one time in four. At 0 or below it is never picked, and at 1 or above it always is.
		if(Math.random() < config.mrecChance)
		{
			Log.d("TAG", "cross promo special x has value to load right special");
			owner.crossPromoSpecial.reset();
			owner.crossPromoSpecial.show(this.reference, this.listener);
		}
		else
		{
			Log.d("TAG", "cross promo special x has value to load default mediation chain");
			this.fallback();
		}
	}
}
