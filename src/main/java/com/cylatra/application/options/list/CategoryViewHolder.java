/*
 * Holder for a category header row: create inflates the header layout without attaching it, the
 * constructor sets the typeface once, and bind only sets the text.
 */
package com.cylatra.application.options.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.Fonts;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

/**
 * Full-width header row that starts each category's section in the grid.
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(IdRes.title);
        title.setTypeface(Fonts.getTypeface());
    }

    public static CategoryViewHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself; parent is passed
        // only for its layout params.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_category_header, parent, false));
    }

    public void bind(String text) {
        title.setText(text);
    }
}
