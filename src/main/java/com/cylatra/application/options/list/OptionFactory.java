/*
 * Builds OptionCategory and OptionItem objects from names by scanning two fixed tables. Categories
 * match on their options_array name. Options match by comparing the name with each title string
 * resolved from resources, so the name must equal the text in the current locale. A matched row
 * gives the category title and icon, or the option's choice key and subtitle; a name with no
 * matching row still gets an object, built with fallbacks.
 */
package com.cylatra.application.options.list;

import android.content.res.Resources;

import com.cylatra.application.App;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.StringRes;

/**
 * Turns the names listed in options_array and the per-category arrays into categories and
 * options. An option's name is the value of its option_* string, which is also its title; keys
 * are literals, so every option of a key shares one String object.
 */
public class OptionFactory {

    /** Category name, title string and menu icon. */
    private static final Object[][] CATEGORIES = {
            {"options_background", StringRes.category_background, DrawableIds.ic_category_background},
            {"options_decoration", StringRes.category_decoration, DrawableIds.ic_category_decoration},
            {"options_element", StringRes.category_element, DrawableIds.ic_category_element},
            {"options_clock", StringRes.category_clock, DrawableIds.ic_category_clock},
            {"options_yourname", StringRes.category_yourname, DrawableIds.ic_category_yourname},
            {"options_magictouch", StringRes.category_magictouch, DrawableIds.ic_category_magictouch},
            {"options_emoji", StringRes.category_emoji, DrawableIds.ic_category_emoji},
            {"options_done", StringRes.category_done, DrawableIds.ic_category_done},
    };

    /** Option title string, choice key and subtitle. */
    private static final Object[][] OPTIONS = {
            {StringRes.option_background, "background_style_v3", "Pick a picture"},
            {StringRes.option_background_add, "background_add_v3", "Use a photo of your own"},
            {StringRes.option_background_layers, "background_layers_v3", ""},
            {StringRes.option_background_frame, "background_frame_v3", ""},
            {StringRes.option_background_shuffle, "background_shuffle_v3", "How often the picture changes"},
            {StringRes.option_background_parallax, "background_parallax_v3", ""},
            {StringRes.option_decoration_style, "decoration_style_v3", ""},
            {StringRes.option_decoration_speed, "decoration_speed_v4", ""},
            {StringRes.option_element_style, "element_style_v3", ""},
            {StringRes.option_element_number, "element_number_v4", ""},
            {StringRes.option_element_size, "element_size_v4", ""},
            {StringRes.option_element_size_delta, "element_size_delta_v4", ""},
            {StringRes.option_element_speed, "element_speed_v4", ""},
            {StringRes.option_clock_style, "clock_style_v3", ""},
            {StringRes.option_clock_size, "clock_size_v4", ""},
            {StringRes.option_clock_position, "clock_position_v3", ""},
            {StringRes.option_yourname_text, "yourname_text_v3", ""},
            {StringRes.option_yourname_pattern, "yourname_pattern_v3", ""},
            {StringRes.option_yourname_color, "yourname_color_v3", ""},
            {StringRes.option_yourname_typeface, "yourname_typeface_v3", ""},
            {StringRes.option_yourname_size, "yourname_size_v4", ""},
            {StringRes.option_yourname_position, "yourname_position_v3", ""},
            {StringRes.option_magic_touch_style, "magictouch_style_v3", "Touch the screen to see it"},
            {StringRes.option_magic_touch_sound, "magictouch_sound_v3", ""},
            {StringRes.option_magic_touch_volume, "magictouch_volume_v4", ""},
            {StringRes.option_emoji_items, "emoji_items_v3", ""},
            {StringRes.option_emoji_animation, "emoji_animation_v3", ""},
            {StringRes.option_emoji_number, "emoji_number_v4", ""},
            {StringRes.option_emoji_size, "emoji_size_v4", ""},
            {StringRes.option_emoji_speed, "emoji_speed_v4", ""},
    };

    /**
     * An unknown name gives a category titled with the name and without an icon.
     */
    public static OptionCategory createCategory(String name) {
        // Needs App.onCreate to have run, since getInstance is null before it.
        Resources resources = App.getInstance().getResources();
        for (Object[] row : CATEGORIES) {
            // The table value is the receiver of equals, so a null name gives no match rather than
            // an exception.
            if (row[0].equals(name)) {
                // The title string is resolved now, in the current locale; the icon id is stored
                // as it is.
                return new OptionCategory(name, resources.getString((Integer) row[1]), (Integer) row[2]);
            }
        }
        return new OptionCategory(name, name, 0);
    }

    /**
     * A name without a key (the cross-promo and the footer options) gives an option whose key is
     * null.
     */
    public static OptionItem createOption(String name) {
        // Needs App.onCreate to have run, and resolves every title in the current locale.
        Resources resources = App.getInstance().getResources();
        for (Object[] row : OPTIONS) {
            // Each row's title is resolved on every call, and the first row whose text equals the
            // name wins, so two titles with the same text would both map to the earlier key.
            if (resources.getString((Integer) row[0]).equals(name)) {
                // The matched name is also used as the title, with the row's key and subtitle; for
                // example, the text of option_background_shuffle gives key "background_shuffle_v3"
                // and subtitle "How often the picture changes".
                return new OptionItem(name, (String) row[1], name, (String) row[2]);
            }
        }
        // The subtitle is empty, as in the table rows with "", so an unmatched option differs from
        // those only by its null key.
        return new OptionItem(name, null, name, "");
    }
}
