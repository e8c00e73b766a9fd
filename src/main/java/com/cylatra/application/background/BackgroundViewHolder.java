/*
 * Shows one tile of a horizontal background picker. create inflates the item layout, the
 * constructor finds the four image views and tints the foreground overlay, and bind sizes the tile
 * from the adapter, shows its preview and the shared decoration, and sets up the click. The
 * selected index lives in the static BackgroundAdapter.selectedPosition, so a click writes it and
 * notifies both the old and new positions, and each rebind calls updateSelection to redraw that
 * state.
 */
package com.cylatra.application.background;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.application.wallpaper.preview.PreviewCache;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DimenRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class BackgroundViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView decoration;
    public ImageView selected;
    public ImageView foreground;

    public BackgroundViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(IdRes.image);
        decoration = itemView.findViewById(IdRes.decoration);
        selected = itemView.findViewById(IdRes.selected);
        foreground = itemView.findViewById(IdRes.foreground);
        int backgroundColor = App.getInstance().getResources().getColor(ColorRes.colorAccentLight);
        // Keeps the accent's red, green and blue but sets alpha to 140 of 255, about 55% opaque,
        // so the preview stays visible under the overlay on the selected tile.
        backgroundColor = Color.argb(140, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        foreground.setBackgroundColor(backgroundColor);
    }

    public static BackgroundViewHolder create(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        return new BackgroundViewHolder(inflater.inflate(LayoutRes.item_choice_static_background, container, false));
    }

    public void bind(BackgroundAdapter adapter) {
        // The width is read from the adapter on every bind, so recycled views also take its
        // current value.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = adapter.itemWidth;
        itemView.setLayoutParams(params);
        itemView.invalidate();
        itemView.requestLayout();

        // Captured at bind time, so the click listener below uses this index and not the position
        // at click time.
        int currentPosition = getAdapterPosition();
        // Clears the previous bitmap first, so a recycled view does not keep its old preview while
        // PreviewCache displays this one.
        image.setImageBitmap(null);
        PreviewCache.displayBitmap("background_style_v3", image, currentPosition, adapter.choiceMap);
        // A recycled bitmap cannot be drawn, so that case clears the view, as do a disabled or
        // null decoration.
        if (adapter.decorationEnabled && null != adapter.decoration && !adapter.decoration.isRecycled())
            decoration.setImageBitmap(adapter.decoration);
        else
            decoration.setImageBitmap(null);
        itemView.setOnClickListener(view -> {
            // The old index is read before it is overwritten, so both the old and the new tile can
            // be notified and redrawn.
            int previousPosition = BackgroundAdapter.selectedPosition;
            BackgroundAdapter.selectedPosition = currentPosition;
            if (null != adapter.onItemClickListener)
                adapter.onItemClickListener.onClick(null);
            adapter.notifyItemChanged(previousPosition);
            adapter.notifyItemChanged(BackgroundAdapter.selectedPosition);
        });
        updateSelection(currentPosition == BackgroundAdapter.selectedPosition);
    }

    public void updateSelection(boolean isSelected) {
        selected.setSelected(isSelected);
        if (isSelected) {
            foreground.setVisibility(View.VISIBLE);
            // setElevation exists only from API 21; below that, only the foreground and the
            // selected state change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                itemView.setElevation(App.getInstance().getResources().getDimension(DimenRes.elevation_selected));
        } else {
            foreground.setVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                itemView.setElevation(App.getInstance().getResources().getDimension(DimenRes.elevation_normal));
        }
    }
}
