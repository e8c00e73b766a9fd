/*
 * A RecyclerView holder for an option's title row. The constructor looks up the title and subtitle
 * views once and gives them the app's primary and secondary typefaces. bind then refills the texts
 * each time the row is reused for another option.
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
 * Full-width title row above an option's choices: the option title and a smaller subtitle,
 * hidden when empty.
 */
public class OptionViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;

    public OptionViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(IdRes.title);
        subtitle = itemView.findViewById(IdRes.subtitle);
        title.setTypeface(Fonts.primaryTypeface());
        subtitle.setTypeface(Fonts.secondaryTypeface());
    }

    /**
     * Inflating with the parent and attachToRoot false gives the row the list's layout params but
     * leaves attaching the view to RecyclerView.
     */
    public static OptionViewHolder create(ViewGroup parent) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_option_title, parent, false));
    }

    public static HeaderViewHolder createAppTitle(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_option_title, parent, false));
    }

    public void bind(String titleText, String subtitleText) {
        title.setText(titleText);
        subtitle.setText(subtitleText);
        // A null subtitle and an empty one both use GONE, so the row loses the subtitle's height
        // instead of keeping a blank gap. A reused row whose new subtitle has text becomes visible
        // again.
        subtitle.setVisibility(subtitleText == null || subtitleText.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
