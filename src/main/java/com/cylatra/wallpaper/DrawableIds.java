/*
 * Twenty-three drawable resource ids, each copied from R once when the class is initialized; the
 * class creates no drawables itself, and a drawable comes from passing an id to a Resources or
 * Context lookup.
 */
package com.cylatra.wallpaper;

/** Holds one int per drawable the code uses, each copied from the R.drawable field of the same name. */
public final class DrawableIds {
    /**
     * Every initializer names an R field directly, so a field here whose drawable was removed or
     * renamed stops the build instead of failing later.
     */
    public static final int bkg_customize_selector = R.drawable.bkg_customize_selector;
    public static final int bkg_customize_selector_on = R.drawable.bkg_customize_selector_on;
    public static final int ic_camera = R.drawable.ic_camera;
    public static final int ic_category_background = R.drawable.ic_category_background;
    public static final int ic_category_clock = R.drawable.ic_category_clock;
    public static final int ic_category_decoration = R.drawable.ic_category_decoration;
    public static final int ic_category_done = R.drawable.ic_category_done;
    public static final int ic_category_element = R.drawable.ic_category_element;
    public static final int ic_category_emoji = R.drawable.ic_category_emoji;
    public static final int ic_category_magictouch = R.drawable.ic_category_magictouch;
    public static final int ic_category_yourname = R.drawable.ic_category_yourname;
    public static final int ic_clock = R.drawable.ic_clock;
    public static final int ic_done = R.drawable.ic_done;
    public static final int ic_download = R.drawable.ic_download;
    public static final int ic_gallery = R.drawable.ic_gallery;
    public static final int ic_more = R.drawable.ic_more;
    public static final int ic_star_on = R.drawable.ic_star_on;
    public static final int icx_disablechoice = R.drawable.icx_disablechoice;
    public static final int icx_download = R.drawable.icx_download;
    public static final int icx_holder_daily = R.drawable.icx_holder_daily;
    public static final int icx_holder_featured = R.drawable.icx_holder_featured;
    public static final int icx_star_dialog = R.drawable.icx_star_dialog;
    public static final int multi_actor = R.drawable.multi_actor;
}
