/*
 * Fills one shop grid cell for a Background: preview image, price, download count, and either a
 * buy look or an apply look. The constructor finds the views, sets fonts and tints, and prepares a
 * tinted placeholder drawable. bind resets the texts, asks AdsHelper for a missing preview,
 * switches between the downloaded and the purchasable look, formats the count, and posts an
 * overlap check that may hide the count. After each bind the adapter sets the primary listener on
 * the cell, image, price and extra image, and the secondary listener on the apply text, count and
 * count icon.
 */
package com.cylatra.application.daily;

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
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.services.store.Background;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

import java.util.Locale;

public class BackgroundViewHolder extends RecyclerView.ViewHolder {
    public TextView applyText;
    public ImageView image;
    public TextView costText;
    public ImageView extraImage;
    public TextView downloadsText;
    public ImageView downloadsIcon;
    /**
     * Cleared by an overlap and set again by each bind, so each item bound to this holder gets
     * its own check.
     */
    private boolean showDownloads = true;

    /**
     * Indexed by the number of divisions by 1000: ' ' for plain counts, so 999 shows as "999 "
     * with a trailing space, then K, M and B.
     */
    private static final char[] suffixChars = { ' ', 'K', 'M', 'B' };

    /**
     * Loaded once per holder with its icon layer tinted, and shown at each bind until a preview
     * bitmap is present.
     */
    private LayerDrawable holderDrawable;

    public BackgroundViewHolder(View view) {
        super(view);
        image = (ImageView)view.findViewById(IdRes.image);
        applyText = (TextView)view.findViewById(IdRes.text_apply);
        costText = (TextView)view.findViewById(IdRes.background_cost);
        extraImage = (ImageView)view.findViewById(IdRes.background_extra);
        downloadsText = (TextView)view.findViewById(IdRes.text_downloads);
        downloadsIcon = (ImageView)view.findViewById(IdRes.image_downloads);
        costText.setTypeface(Fonts.primaryTypeface());
        downloadsText.setTypeface(Fonts.secondaryTypeface());
        applyText.setTypeface(Fonts.primaryTypeface());
        int color = App.getContext().getResources().getColor(ColorRes.colorPrimary);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        downloadsIcon.setColorFilter(filter);
        holderDrawable = (LayerDrawable) App.getContext().getResources()
                .getDrawable(DrawableIds.icx_holder_daily);
        Drawable icxDrawable = holderDrawable.findDrawableByLayerId(IdRes.icon);
        int iconColor = App.getContext().getResources().getColor(ColorRes.colorAccentLight);
        // Keeps the accent color's RGB but sets alpha to 180 of 255, about 70% opacity.
        DrawableCompat.setTint(icxDrawable, Color.argb(180,
                Color.red(iconColor), Color.green(iconColor), Color.blue(iconColor)));
    }

    /**
     * Compares only horizontal positions and takes the price to be left of the count. For example,
     * a price at x=10 with width 50 ends at 60, so a count starting at x=55 is hidden and false is
     * returned.
     */
    private boolean hideDownloadsIfOverlapping() {
        float costEnd = costText.getX() + costText.getWidth();
        if (downloadsText.getX() < costEnd) {
            downloadsText.setVisibility(View.INVISIBLE);
            showDownloads = false;
            return false;
        }
        return true;
    }

    public static BackgroundViewHolder create(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = inflater.inflate(LayoutRes.item_daily, parent, false);
        return new BackgroundViewHolder(view);
    }

    // Shortens the count with a K/M/B suffix, keeping one decimal while below ten units
    private void formatDownloads(Background background) {
        char suffix = ' ';
        int count = background.getDownloads();
        int decimal = 0;
        int degree = 0;
        // The decimal is the truncated hundreds digit. For 1,234,567 the first pass gives 5 with
        // count 1234, and the decimal is cleared; the second pass gives 2 with count 1, so the
        // text is "1.2M". Likewise 1,999 gives "1.9K" and 1,050 gives "1K".
        while(count >= 1000) {
            decimal = count % 1000 / 100;
            count = count / 1000;
            if(count / 10 > 0) decimal = 0;
            degree++;
        }
        if(degree >= suffixChars.length) {
            suffix = suffixChars[suffixChars.length - 1];
        } else {
            suffix = suffixChars[degree];
        }
        if(decimal != 0) {
            downloadsText.setText(String.format(Locale.US, "%d.%d%c", count, decimal, suffix));
        } else {
            downloadsText.setText(String.format(Locale.US, "%d%c", count, suffix));
        }
    }

    public void bind(Background background, boolean downloaded, AdsHelper.LoadListener loadListener) {
        // Read before the preview request so that the request carries this row's position.
        int position = getAdapterPosition();
        image.setImageDrawable(holderDrawable);
        costText.setText("0");
        downloadsText.setText("0");
        showDownloads = true;
        // A missing preview keeps the placeholder and asks AdsHelper to load it, passing this
        // row's position and the adapter's listener, which rebinds that row.
        if(background.preview == null) {
            AdsHelper.loadPreview("https://shop.example/inapp/daily/backgrounds/" +
                    background.category.name + "/preview/" + background.name, loadListener, background, position);
        }
        if(background.preview != null) image.setImageBitmap(background.preview);
        if(downloaded) {
            costText.setVisibility(View.GONE);
            extraImage.setVisibility(View.GONE);
            applyText.setVisibility(View.VISIBLE);
            downloadsIcon.setImageResource(DrawableIds.ic_done);
            image.setAlpha(0.54f);
        } else {
            costText.setVisibility(View.VISIBLE);
            extraImage.setVisibility(View.VISIBLE);
            applyText.setVisibility(View.GONE);
            downloadsIcon.setImageResource(DrawableIds.icx_download);
            image.setAlpha(1f);
            costText.setText("" + background.getPrice());
        }
        formatDownloads(background);
        // The count shows until the check finds that this item's price overlaps it.
        if(showDownloads) {
            downloadsText.setVisibility(View.VISIBLE);
            // Posted on both views so the check runs after layout has given them positions and
            // widths; before that, getX and getWidth can still be zero. Either run can only hide
            // the count, so their order does not matter.
            downloadsText.post(() -> hideDownloadsIfOverlapping());
            costText.post(() -> hideDownloadsIfOverlapping());
        } else {
            downloadsText.setVisibility(View.INVISIBLE);
        }
    }

    public void setPrimaryClickListener(View.OnClickListener listener) {
        // Also set on the child views so that a tap on any of them acts like a tap elsewhere in
        // the cell.
        this.itemView.setOnClickListener(listener);
        this.image.setOnClickListener(listener);
        this.costText.setOnClickListener(listener);
        this.extraImage.setOnClickListener(listener);
    }

    public void setSecondaryClickListener(View.OnClickListener listener) {
        this.applyText.setOnClickListener(listener);
        this.downloadsText.setOnClickListener(listener);
        this.downloadsIcon.setOnClickListener(listener);
    }
}
