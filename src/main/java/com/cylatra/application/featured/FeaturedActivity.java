/*
 * Shows a two-column staggered grid of cross-promoted apps below a title bar with a tinted back
 * button. onCreate wires up the views, then asks AdsHelper.loadFeatured for the server list. The
 * adapter is attached only inside that callback, so the grid stays empty until the request fails
 * or returns. Both outcomes go through FeaturedAdapter, which receives either the parsed list or
 * null. System back presses and the on-screen button both go through onBackPressed, so each one is
 * reported to AdAnalytics before the activity closes.
 */
package com.cylatra.application.featured;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.cylatra.application.App;
import com.cylatra.application.Fonts;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

import java.util.List;

public class FeaturedActivity extends AppCompatActivity
{
	private ImageView backButton;
	private TextView titleView;
	private TextView sponsoredView;
	private RecyclerView recyclerView;

	@Override
	public void onBackPressed()
	{
		// Analytics is recorded before super closes the activity, and the on-screen back button
		// routes here as well.
		AdAnalytics.onFeaturedBackPressed();
		super.onBackPressed();
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_featured);

		backButton = findViewById(IdRes.button_back);
		titleView = findViewById(IdRes.text_title);
		sponsoredView = findViewById(IdRes.text_sponsored);

		titleView.setTypeface(Fonts.getTitleTypeface());
		sponsoredView.setTypeface(Fonts.getSponsoredTypeface());

		int color = App.getInstance().getResources().getColor(ColorRes.colorPrimary);

		// SRC_IN keeps the icon's alpha shape and paints all of it in the primary color.
		PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		backButton.setColorFilter(porterDuffColorFilter);

		backButton.setOnClickListener( v -> onBackPressed());

		recyclerView = findViewById(IdRes.recycler_featured);
		recyclerView.setHasFixedSize(true);
		// Two columns of varying height, scrolling vertically.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

		AdsHelper.loadFeatured(new AdsHelper.JsonCallback<String>()
		{
			@Override
			public void onFailure()
			{
				// No server list: the adapter falls back to the bundled entries
				recyclerView.setAdapter(new FeaturedAdapter(FeaturedActivity.this, null));
			}

			@Override
			public void onSuccess(String result)
			{
				Gson gson = new Gson();
				// Gson returns null for an empty body, which the adapter treats like onFailure and
				// falls back to the bundled entries. A body that is no list, e.g. an error page,
				// leaves list null as well.
				List<FeaturedAd> list = null;
				try
				{
					// The anonymous TypeToken subclass keeps the generic List<FeaturedAd> type,
					// which a plain List.class would lose.
					list = gson.fromJson(result, new TypeToken<List<FeaturedAd>>()
					{}.getType());
				}
				catch (JsonParseException ignored)
				{
				}

				recyclerView.setAdapter(new FeaturedAdapter(FeaturedActivity.this, list));
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		AdAnalytics.onFeaturedResumed(this);
	}
}
