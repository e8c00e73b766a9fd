/*
 * Receives the result of AdsHelper.loadAdsConfig for a BaseActivity; both callbacks have empty
 * bodies, so the loaded config is not used here.
 */
package com.cylatra.application.promo;

import com.cylatra.core.crosspromo.AdsHelper;

class AdsConfigCallback implements AdsHelper.JsonCallback<String>
{
	final BaseActivity activity;

	AdsConfigCallback(BaseActivity baseActivity)
	{
		this.activity = baseActivity;
	}

	@Override
	public void onFailure()
	{
	}

	@Override
	public void onSuccess(String result)
	{
	}
}
