/*
 * Adapter for the apply-image carousel. Holders read its public fields in bind, so a change
 * reaches the views only when items are bound again. The item count is the number of choices the
 * ChoiceMap has for the background style key, and it is 0 until a map is set.
 */
package com.cylatra.application.background;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.choice.ChoiceMap;

/**
 * The apply-image carousel: one thumbnail per background style, with the decoration laid over
 * each when it is enabled. The selection is static, shared with the holders.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundViewHolder> {
    /**
     * Static, so every adapter instance shares one selection and it outlives any one of them;
     * package-private so holders in this package can reach it.
     */
    static int selectedPosition;

    public int itemWidth;
    public ChoiceMap choiceMap;
    public boolean decorationEnabled;
    public Bitmap decoration;
    public View.OnClickListener onItemClickListener;

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Every holder is bound again so the thumbnails take the new width.
        notifyDataSetChanged();
    }

    /**
     * The selection starts at the style the map holds.
     */
    public void setChoiceMap(ChoiceMap choiceMap) {
        this.choiceMap = choiceMap;
        // The cast unboxes the stored style, so the map must hold an Integer for this key.
        selectedPosition = (Integer) choiceMap.get("background_style_v3");
    }

    public void setDecoration(boolean decorationEnabled, Bitmap decoration) {
        this.decorationEnabled = decorationEnabled;
        // No refresh is done here; the new decoration shows only when items are bound again, for
        // example after setItemWidth.
        this.decoration = decoration;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BackgroundViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        holder.bind(this);
    }

    @Override
    public int getItemCount() {
        return choiceMap == null ? 0 : choiceMap.getChoiceCount("background_style_v3");
    }
}
