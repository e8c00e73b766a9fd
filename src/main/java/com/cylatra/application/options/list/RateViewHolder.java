/*
 * Shows a five-star rating row, keeps it in step with the stored rating and lets a tap set a new
 * one. bind registers a shared-preference listener, draws the stars from AppSettings.userRating
 * and gives each star a click handler. The listener redraws the stars when the rating key changes
 * to a non-zero value. A tap stores the rating, logs it, redraws the stars and opens the rating
 * dialog.
 */
package com.cylatra.application.options.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.AppSettings;
import com.cylatra.application.CoinBalance;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.lib.dialog.RateDialog;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

/**
 * Five stars showing the rating stored in AppSettings.userRating.
 */
public class RateViewHolder extends RecyclerView.ViewHolder{

    public ImageView star1, star2, star3, star4, star5;
    private static final int starOffDrawable = DrawableIds.icx_star_dialog;
    private static final int starOnDrawable = DrawableIds.ic_star_on;

    /**
     * The array runs star1 to star5 in order, and updateStars and the click index depend on that
     * order.
     */
    public ImageView[] stars;

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, and unregistering
     * needs this same instance.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String prefName) {
            // The key is matched case-insensitively. prefName can be null when the preferences are
            // cleared, so that case is skipped.
            if(prefName != null && prefName.equalsIgnoreCase(AppSettings.userRating.ratingKey)){
                // A stored rating of 0 is ignored here, so the stars keep their current look.
                if(AppSettings.userRating.getRating() != 0) {
                    updateStars(AppSettings.userRating.getRating());
                }
            }
        }
    };


    public RateViewHolder(View itemView){
        super(itemView);
        star1 = itemView.findViewById(IdRes.star1);
        star2 = itemView.findViewById(IdRes.star2);
        star3 = itemView.findViewById(IdRes.star3);
        star4 = itemView.findViewById(IdRes.star4);
        star5 = itemView.findViewById(IdRes.star5);
        stars = new ImageView[]{star1, star2, star3, star4, star5};

    }

    public static RateViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutRes.item_actor_rate, parent, false);
        return new RateViewHolder(view);
    }

    /**
     * count must be 0..5, or stars[i] goes out of range. For example, 3 turns stars 0 to 2 on and
     * stars 3 and 4 off.
     */
    private void updateStars(int count){
        //turn the first count stars on
        for(int i = 0; i < count; i++){
            stars[i].setImageResource(starOnDrawable);
        }
        //turn the rest of the stars off
        for(int i = count; i < stars.length; i ++){
            stars[i].setImageResource(starOffDrawable);
        }






    }

    public void bind(Context context){
        //re-register the preference listener
        CoinBalance.getPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        // The listener is the same instance on every bind, so unregistering and then registering
        // leaves it registered once.
        CoinBalance.getPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);
        //set the stars to current state
        updateStars(AppSettings.userRating.getRating());

        //set listeners on stars
        for(int position = 0; position < stars.length; position ++){
            ImageView star = stars[position];
            // The index is copied into a per-iteration variable for the lambda. Tapping the third
            // star (index 2) stores a rating of 3.
            int index = position;
            star.setOnClickListener(v -> {
                //store the rating and update the stars
                int rating = index + 1;
                AppSettings.userRating.setRating(rating);
                AdAnalytics.logRating(AppSettings.userRating.getRating());
                updateStars(rating);
                // The dialog uses the context passed to bind, not one read at click time.
                RateDialog.showRatingDialog(context, rating);
            });
        }


    }
}
