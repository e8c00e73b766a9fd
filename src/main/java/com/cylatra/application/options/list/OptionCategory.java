/*
 * Holds a category's name, title and icon resource, plus the ordered list of its options, which
 * only grows. getOptions returns the list itself, not a copy, so changes made through it show
 * here.
 */
package com.cylatra.application.options.list;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the customize screen: its options_array name, the title of its grid header,
 * the icon of its menu item and its options in order.
 */
public class OptionCategory {
    private final String name;
    private final String title;
    private final int icon;
    private final List<OptionItem> options = new ArrayList<>();

    public OptionCategory(String name, String title, int icon) {
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<OptionItem> getOptions() {
        return options;
    }

    public OptionItem getOption(int index) {
        // Throws IndexOutOfBoundsException for an index outside the options.
        return options.get(index);
    }

    public void addOption(OptionItem option) {
        options.add(option);
    }

    public void setIcon(ImageView image) {
        // Sets the stored resource id on the image.
        image.setImageResource(icon);
    }
}
