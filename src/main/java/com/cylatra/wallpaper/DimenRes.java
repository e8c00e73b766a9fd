/*
 * Nine dimension resource ids, each copied from R once when the class is initialized; turning one
 * into pixels needs a Resources lookup, which is where density applies.
 */
package com.cylatra.wallpaper;

/** Holds one int per dimension the code uses, each copied from the R.dimen field of the same name. */
public final class DimenRes {
    public static final int customize_margin_edge = R.dimen.customize_margin_edge;
    public static final int customize_margin_left = R.dimen.customize_margin_left;
    public static final int customize_margin_normal = R.dimen.customize_margin_normal;
    public static final int elevation_normal = R.dimen.elevation_normal;
    public static final int elevation_popup = R.dimen.elevation_popup;
    public static final int elevation_selected = R.dimen.elevation_selected;
    public static final int spacing_main_screen_button_margin = R.dimen.spacing_main_screen_button_margin;
    public static final int spacing_recycler = R.dimen.spacing_recycler;
    public static final int spacing_tst_ad = R.dimen.spacing_tst_ad;
}
