/*
 * Holds the three views of a palette row, found by id once when the holder is made, so binding
 * does not search for them again.
 */
package com.cylatra.application.debug;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.wallpaper.IdRes;

/**
 * One palette row: the colour fills colorView and the hex value and label are drawn on top of it.
 */
class PaletteViewHolder extends RecyclerView.ViewHolder {

    TextView labelText;
    TextView hexText;
    View colorView;

    PaletteViewHolder(View itemView) {
        super(itemView);
        colorView = itemView.findViewById(IdRes.view_color);
        hexText = itemView.findViewById(IdRes.text_hex);
        labelText = itemView.findViewById(IdRes.text_label);
    }
}
