/*
 * Binds one selectable choice tile of an option list: the adapter row gives the option and its
 * choice index, the stored setting decides whether the tile shows as selected, and a cached
 * preview bitmap fills the image. Clicking the image stores the choice, then asks the adapter to
 * redraw the old tile, the new tile and the rows of any dependent options before running the
 * option's own click action. Selection is shown by the badge's selected state, a translucent
 * accent overlay, raised elevation and a small scale-up.
 */
package com.cylatra.application.options.list;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.application.App;
import com.cylatra.application.wallpaper.preview.PreviewCache;
import com.cylatra.choice.OptionDependencies;
import com.cylatra.util.SelectionState;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DimenRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class ActorViewHolder extends  RecyclerView.ViewHolder {
	public ImageView foreground;
	public ImageView selectedBadge;
	public ImageView background;
    public ImageView image;

    public ActorViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(IdRes.image);
        selectedBadge = itemView.findViewById(IdRes.selected);
        foreground = itemView.findViewById(IdRes.foreground);
        background= itemView.findViewById(IdRes.background);

		// The overlay keeps the light accent's RGB but uses alpha 140 of 255, so it is roughly 55%
		// opaque over the image.
		int color = App.getInstance().getResources().getColor(ColorRes.colorAccentLight);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int argb = Color.argb(140, red, green, blue);
		foreground .setBackgroundColor(argb);
    }

	/**
	 * Scales about the view's centre. Fill-after keeps the end scale once the animation ends, so a
	 * selected tile stays at 1.02 instead of snapping back to 1.
	 */
	private void animateScale(View view, int duration, float from, float to){
		Animation anim = new ScaleAnimation(
				from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	public static ActorViewHolder create(ViewGroup parent) {
		return new ActorViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(LayoutRes.item_actor, parent, false));
	}
    /**
     * Needs a valid adapter position, because the option, the choice index and the stored
     * selection all come from getAdapterPosition. A missing or non-Integer setting counts as
     * choice 0, so choice 0 shows as selected by default.
     */
    protected void bind(OptionsAdapter adapter) {
		int position = getAdapterPosition();
		OptionItem option = adapter.getOptionAt(position);
		int idx = adapter.getPromoIndex(position);
		Object obj = adapter.settings.get(option.getKey());
		int selected = obj == null || !(obj instanceof Integer) ? 0 : ((Integer) obj).intValue();
		setSelectedState(SelectionState.isSelected(selected, idx));
		PreviewCache.displayBitmap(option.getKey(), image, idx, adapter.settings);
		bindClick(adapter, option, idx);
		bindLongClick(option, idx);
	}
	/**
	 * The listener captures option and idx when the tile is bound. Only the row position is read
	 * again when the click happens.
	 */
	public void bindClick(OptionsAdapter adapter, OptionItem option, int idx){
		this.setOnClick(v -> {
			AdAnalytics.logOptionClick(option.getKey());
			List<Integer> dependencies = new ArrayList<>();
			OptionDependencies dep = adapter.settings.getDependencies(option.getKey());
			if(dep != null){
				// Dependent previews are dropped from the cache first, and then the rows of each
				// dependent key are gathered so they can be redrawn below.
				PreviewCache.releaseDependentBitmaps(option.getKey(), adapter.settings);
				for(String s: dep.getKeys()){
					dependencies.addAll(adapter.getOptionPositions(s));
				}
			}
			// Read before set so the previous choice is still known; 0 when unset, as in bind. One
			// option's choice rows are consecutive, so the old row is this row plus (previous -
			// idx). Clicking choice 3 at row 20 with choice 1 stored gives row 18.
			Object obj = adapter.settings.get(option.getKey());
			int previous = obj == null || !(obj instanceof Integer) ? 0 : ((Integer) obj).intValue();
			adapter.settings.set(option.getKey(), idx);
			// refresh the previously selected item and this one
			adapter.notifyItemChanged(getAdapterPosition()+(previous-idx));
			adapter.notifyItemChanged(getAdapterPosition());
			for(int i = 0; i< dependencies.size(); i++){
				adapter.notifyItemChanged(dependencies.get(i));
			}

			// The option's own action runs last, after the new choice is stored and all redraws
			// are queued.
			if(option.getOnClick() != null){
				option.getOnClick().onAction(idx);
			}
		});
	}
	public void setOnClick(View.OnClickListener l) {
		image.setOnClickListener(l);
	}

	/**
	 * Focus is requested either way. Returning false when the option has no long-click action
	 * leaves the event unhandled.
	 */
	public void bindLongClick(OptionItem option, int idx){
		this.setOnLongClick(v -> {
			image.requestFocus();
			if(option.getOnLongClick() != null){
				option.getOnLongClick().onAction(idx);
				return true;
			}
			return false;
		});
	}

	public void setOnLongClick(View.OnLongClickListener  l) {
		image.setOnLongClickListener(l);
	}
	/**
	 * Runs on every bind, so the 50 ms scale animation replays each time a tile is rebound, in
	 * either direction. Elevation is set only on API 21 and up, where View.setElevation exists.
	 */
	public void setSelectedState(boolean selected) {
		selectedBadge.setSelected(selected);
		if (selected){
			foreground.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				this.itemView.setElevation(App.getInstance().getResources().getDimension(DimenRes.elevation_selected));
			}
			animateScale(this.itemView, 50, 1f, 1.02f);
		}else{
			foreground.setVisibility(View.INVISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				this.itemView.setElevation(App.getInstance().getResources().getDimension(DimenRes.elevation_normal));
			}
			animateScale(this.itemView, 50, 1.02f, 1f);
		}
	}
}
