/*
 * Supplies featured-app rows from either a server list or bundled resource arrays. It remembers
 * which source was used so each row can load its image and handle clicks the right way. The
 * constructor builds the final list and appends a referrer tag naming the source to every link. It
 * then passes the list, together with this app's package name, to FeaturedAd.removePackage.
 */
package com.cylatra.application.featured;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.wallpaper.ArrayIds;

import java.util.ArrayList;
import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedViewHolder>
{
	private Activity activity;
	private List<FeaturedAd> items;
	private final String packageName;
	private boolean fromServer;

	public FeaturedAdapter(Activity activity, List<FeaturedAd> items)
	{
		fromServer = true;
		this.activity = activity;
		this.packageName = activity.getPackageName();

		if (items == null)
		{
			String[] featured_names = App.getInstance().getResources().getStringArray(ArrayIds.featured_names);
			String[] featured_packages = App.getInstance().getResources().getStringArray(ArrayIds.featured_packages);
			String[] featured_drawables = App.getInstance().getResources().getStringArray(ArrayIds.featured_images);

			this.items = new ArrayList<>();

			for (int i = 0; i < featured_names.length; ++i)
			{
				// Entries are added only when the name and image arrays have equal length;
				// otherwise the bundled list stays empty.
				if (featured_names.length == featured_drawables.length)
					this.items.add(new FeaturedAd(featured_names[i], featured_packages[i] + "&referrer=utm_source%3Dfeatured_apps_local", featured_drawables[i]));
			}

			fromServer = false;
		}
		else
		{
			this.items = items;

			for (FeaturedAd ad : items)
				ad.link += "&referrer=utm_source%3Dfeatured_apps_server";

			fromServer = true;
		}

		FeaturedAd.removePackage(this.items, packageName);
	}

	@Override
	public int getItemCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(FeaturedViewHolder holder, int position)
	{
		// The adapter's notifyItemChanged is passed as the load listener, so a finished image
		// download rebinds the row.
		holder.bind(activity, fromServer, items.get(holder.getAdapterPosition()), this::notifyItemChanged);
	}

	@Override
	public FeaturedViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return FeaturedViewHolder.create(parent);
	}
}
