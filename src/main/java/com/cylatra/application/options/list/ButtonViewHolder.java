/*
 * Binds an action-button row of an option. Choice index 1 shows a gallery icon and any other index
 * shows a camera icon. A click logs the option and passes the index to the option's click action,
 * if the option has one.
 */
package com.cylatra.application.options.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class ButtonViewHolder extends RecyclerView.ViewHolder {
	public MaterialButton button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        // The button is looked up under the same image id that the choice tile layouts use.
        button = itemView.findViewById(IdRes.image);
    }

    public static ButtonViewHolder  create(ViewGroup parent) {
        return new ButtonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_actor_button, parent, false));
    }

    protected void bind(OptionsAdapter adapter){
        int position = getAdapterPosition();
        OptionItem option = adapter.getOptionAt(position);
        int idx = adapter.getPromoIndex(position);
        // The icon is chosen from the index alone, so any choice other than 1, including 0 and 2,
        // gets the camera icon.
        button.setIconResource(idx == 1? DrawableIds.ic_gallery : DrawableIds.ic_camera);
        button.setIconTintResource(ColorRes.colorPrimary);
        button.setOnClickListener(v -> {
            AdAnalytics.logOptionClick(option.getKey());
            if(option.getOnClick() != null){
                option.getOnClick().onAction(idx);
            }
        });

    }
}
