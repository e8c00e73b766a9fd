/*
 * Holds one featured-app row and fills it for each item. The constructor prepares a placeholder
 * LayerDrawable whose icon layer is tinted. bind shows that placeholder and then picks the real
 * image: a cached bitmap or a download for server items, or a drawable looked up by name for
 * bundled ones. Downloads report back through the listener the adapter supplies, which rebinds the
 * row; on that second bind the bitmap is present and no new request is made. The row and its
 * download button share one ClickHandler that carries the item's link and source.
 */
package com.cylatra.application.featured;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.application.Fonts;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.lib.ClickHandler;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class FeaturedViewHolder extends RecyclerView.ViewHolder
{
	public ImageView imageView;
	public TextView titleView;
	public ImageView downloadButton;

	private LayerDrawable holderDrawable;

	public FeaturedViewHolder(View itemView)
	{
		super(itemView);
		imageView = itemView.findViewById(IdRes.image_featured);
		titleView = itemView.findViewById(IdRes.featured_title);
		downloadButton = itemView.findViewById(IdRes.button_download);

		titleView.setTypeface(Fonts.getItemTitleTypeface());

		imageView.setBackground(null);

		int color = App.getInstance().getResources().getColor(ColorRes.colorPrimary);

		PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		downloadButton.setColorFilter(porterDuffColorFilter);

		holderDrawable = (LayerDrawable)App.getInstance().getResources().getDrawable(DrawableIds.icx_holder_featured);
		Drawable iconHolder = holderDrawable.findDrawableByLayerId(IdRes.icon);

		int accentLight = App.getInstance().getResources().getColor(ColorRes.colorAccentLight);
		// Alpha 180 of 255 makes the placeholder icon a partly transparent version of the light
		// accent color.
		DrawableCompat.setTint(iconHolder, Color.argb(180, Color.red(accentLight), Color.green(accentLight), Color.blue(accentLight)));
	}

	public static FeaturedViewHolder create(ViewGroup parent)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_featured, parent, false);
		return new FeaturedViewHolder(view);
	}

	public void bind(Context context, boolean fromServer, FeaturedAd ad, AdsHelper.LoadListener loadListener)
	{
		// Setting the placeholder first keeps a recycled view from showing the previous item's
		// image while the new one loads.
		imageView.setImageDrawable(holderDrawable);
		if (fromServer)
		{
			if (ad.bitmap == null)
			{
				String url = "https://assets.example/inapp/cross_promo/featured/" + ad.image;
				// The current adapter position is passed along so the listener can refresh this
				// row when the image arrives.
				AdsHelper.loadFeaturedImage(url, loadListener, ad, getAdapterPosition());
			}

			if(ad.bitmap != null)
				imageView.setImageBitmap(ad.bitmap);
		}
		else
		{
			// Bundled entries store a drawable resource name, which is resolved here against the
			// application's package.
			int drawableId = App.getInstance().getResources().getIdentifier(ad.image, "drawable", App.getInstance().getPackageName());
			imageView.setImageResource(drawableId);
		}
		itemView.invalidate();
		itemView.requestLayout();

		titleView.setText(ad.name);

		ClickHandler clickHandler = new ClickHandler(ad.link, context, fromServer, AdAnalytics.AdFormat.FEATURED);
		itemView.setOnClickListener(clickHandler);
		downloadButton.setOnClickListener(clickHandler);
	}
}
