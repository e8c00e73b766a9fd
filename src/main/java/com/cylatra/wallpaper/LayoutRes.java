/*
 * Thirty-one layout resource ids, each copied from R once when the class is initialized; nothing
 * here inflates a view, which happens where an id is handed to a layout inflater or to
 * setContentView.
 */
package com.cylatra.wallpaper;

/** Holds one int per layout the code uses, each copied from the R.layout field of the same name. */
public final class LayoutRes {
    /**
     * Each name must match a layout in the resources, since the initializer reads the R field of
     * that name; a missing one stops the build.
     */
    public static final int activity_apply_image = R.layout.activity_apply_image;
    public static final int activity_crosspromo_interstitial = R.layout.activity_crosspromo_interstitial;
    public static final int activity_customize = R.layout.activity_customize;
    public static final int activity_customize_preview = R.layout.activity_customize_preview;
    public static final int activity_daily = R.layout.activity_daily;
    public static final int activity_featured = R.layout.activity_featured;
    public static final int activity_gdpr_detail = R.layout.activity_gdpr_detail;
    public static final int activity_settings = R.layout.activity_settings;
    public static final int daily_popup_filter = R.layout.daily_popup_filter;
    public static final int daily_popup_sort = R.layout.daily_popup_sort;
    public static final int debug_activity_palette = R.layout.debug_activity_palette;
    public static final int debug_item_palette = R.layout.debug_item_palette;
    public static final int dialogx_input = R.layout.dialogx_input;
    public static final int dialogx_interstitial_spinner = R.layout.dialogx_interstitial_spinner;
    public static final int dialogx_splashscreen = R.layout.dialogx_splashscreen;
    public static final int item_actor = R.layout.item_actor;
    public static final int item_actor_button = R.layout.item_actor_button;
    public static final int item_actor_field = R.layout.item_actor_field;
    public static final int item_actor_height = R.layout.item_actor_height;
    public static final int item_actor_policy = R.layout.item_actor_policy;
    public static final int item_actor_rate = R.layout.item_actor_rate;
    public static final int item_actor_slider = R.layout.item_actor_slider;
    public static final int item_actor_textonly = R.layout.item_actor_textonly;
    public static final int item_category_header = R.layout.item_category_header;
    public static final int item_choice_static_background = R.layout.item_choice_static_background;
    public static final int item_daily = R.layout.item_daily;
    public static final int item_featured = R.layout.item_featured;
    public static final int item_more = R.layout.item_more;
    public static final int item_option_category = R.layout.item_option_category;
    public static final int item_option_title = R.layout.item_option_title;
    public static final int native_recycler_custom_ui_extra_special = R.layout.native_recycler_custom_ui_extra_special;
}
