/*
 * Parses the server's icon list and starts one icon download per entry, with no listener. Any
 * exception is caught and printed, including the one thrown by a null list when the body is empty,
 * so a bad response loads nothing.
 */
package com.cylatra.application.promo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.core.crosspromo.FeaturedAd;

import java.util.List;

class IconListCallback implements AdsHelper.JsonCallback<String>
{
	final BaseActivity activity;

	IconListCallback(BaseActivity baseActivity)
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
		try
		{
			Gson gson = new Gson();

			List<FeaturedAd> list = gson.fromJson(result, new TypeToken<List<FeaturedAd>>()
			{
			}.getType());

			for (int i = 0; i < list.size(); ++i)
			{
				AdsHelper.loadIcon("https://assets.example/inapp/cross_promo/icon/" + list.get(i).image, null, list.get(i));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
