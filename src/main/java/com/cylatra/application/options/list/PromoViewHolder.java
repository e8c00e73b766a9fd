/*
 * Fills one cell of a three-column grid that either advertises a featured app or works as a "more"
 * button. create inflates the cell and the constructor sets up the tinted download icon; a caller
 * then uses either showMore or bindPromo. Both set the cell background and the visibility of the
 * image and download views, so a recycled cell is reset by whichever one runs. An ad's icon comes
 * from a bitmap already on the ad, from a download, or from a bundled drawable named by the ad,
 * depending on the online flag. applyMargins picks the cell and image margins from the column,
 * which is the position modulo 3.
 */
package com.cylatra.application.options.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.lib.ClickHandler;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DimenRes;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class PromoViewHolder extends RecyclerView.ViewHolder{

    public ImageView image;
    public ImageView download;


    public PromoViewHolder(View itemView){
        super(itemView);
        image = (ImageView) itemView.findViewById(IdRes.image);
        download = itemView.findViewById(IdRes.image_download);

        // Clears any background the layout gives the image.
        image.setBackground(null);

        int color = App.getInstance().getResources().getColor(ColorRes.colorAccent);
        // SRC_IN keeps the icon's shape but paints every opaque pixel in the accent colour.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        download.setColorFilter(colorFilter);
        download.setImageResource(DrawableIds.ic_download);

    }

    public static PromoViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutRes.item_more, parent, false);
        return new PromoViewHolder(view);
    }

    public void showMore(View.OnClickListener listener){
        itemView.setBackgroundColor(App.getInstance().getResources().getColor(ColorRes.tornado_gold_pale));
        download.setColorFilter(App.getInstance().getResources().getColor(ColorRes.tornado_gold));
        download.setVisibility(View.GONE);

        image.setVisibility(View.VISIBLE);
        image.setImageResource(DrawableIds.ic_more);
        image.setOnClickListener(listener);


        // Lays the cell out as the right column (2 % 3 == 2), whatever its real position.
        applyMargins(2);
    }

    public void bindPromo(Context context, boolean isOnline, FeaturedAd ad){
        itemView.setBackgroundColor(App.getInstance().getResources().getColor(ColorRes.tornado_gold_pale));

        // With no ad, both images are hidden and the cell shows only its background colour.
        if(ad == null) {
            download.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        } else{
            image.setVisibility(View.VISIBLE);
            download.setVisibility(View.VISIBLE);
            if(isOnline){
                Bitmap icon = ad.bitmap;
                // No bitmap is on the ad yet, so the image is cleared first. This keeps a recycled
                // cell from showing an earlier ad's icon while the download runs.
                if(icon == null) {
                    image.setImageBitmap(null);
                    // The download URL is the cross-promo icon path with ad.image appended as the
                    // file name.
                    AdsHelper.loadIcon("https://promo.example/inapp/cross_promo/icon/" + ad.image, image, ad);
                }else{
                    image.setImageBitmap(icon);
                }
            } else {
                //use the icon bundled as a drawable
               int resId = App.getInstance().getResources().getIdentifier(ad.image, "drawable", App.getInstance().getPackageName());

                // getIdentifier returns 0 when the package has no drawable named ad.image, and the
                // image is then left empty.
                image.setImageResource(resId);



            }



            // Replaces the constructor's accent tint with gold; setColorFilter(int) applies it in
            // SRC_ATOP mode.
            download.setImageResource(DrawableIds.ic_download);
            download.setColorFilter(App.getInstance().getResources().getColor(ColorRes.tornado_gold));

            // The image and the download view share one handler, so a tap on either opens the same
            // link with the same online flag and ICON_PAGER format.
            ClickHandler adClicker = new ClickHandler(ad.link, context, isOnline, AdAnalytics.AdFormat.ICON_PAGER);

            image.setOnClickListener(adClicker);
            download.setOnClickListener(adClicker);


        }
    }

    /**
     * The column is position % 3; for example, position 7 gives column 1, the middle. Each branch
     * sets both the cell's grid margins and the image's margins, so a recycled cell keeps nothing
     * from its old column. The casts need the cell to be in a GridLayoutManager and the image to
     * be in a ConstraintLayout. A negative position such as -1 gives -1 % 3 == -1, which matches
     * no branch and leaves the margins untouched.
     */
    public void applyMargins(int position){
        int col = position % 3;

        if(col == 1) {
            //This is the middle position
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // The middle cell gets only an outer right margin, and its image gets a right and a
            // bottom margin.
            params.setMargins(0, 0, (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_edge), 0);
            itemView.setLayoutParams(params);
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            imageParams.setMargins(0, 0, (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_edge), (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_normal));
            image.setLayoutParams(imageParams);
        }else if(col == 2) {
            // This is the right column
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // The right cell gets an outer left margin, and its image gets edge, left and normal
            // margins.
            params.setMargins((int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_left), 0, 0, 0);
            itemView.setLayoutParams(params);
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            imageParams.setMargins((int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_edge), 0, (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_left), (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_normal));
            image.setLayoutParams(imageParams);

        } else if(col == 0){
            // This is the left column, no outer margins on the item
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(params);
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            // Each dimension is cast to int before the halving, so the division truncates. For
            // example, normal 15 and left 8 give the image 7 on the left and 15 on the right.
            imageParams.setMargins((int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_normal) / 2, 0, (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_normal) / 2 + (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_left), (int) App.getInstance().getResources().getDimension(DimenRes.customize_margin_normal));
            image.setLayoutParams(imageParams);

        }
    }

}
