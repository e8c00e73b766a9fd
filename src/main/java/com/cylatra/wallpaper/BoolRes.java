/*
 * Three bool resource ids, each copied from R once when the class is initialized; the class holds
 * nothing else.
 */
package com.cylatra.wallpaper;

/** Holds one int per bool the code uses, each copied from the R.bool field of the same name. */
public final class BoolRes {
    public static final int has_custom_background = R.bool.has_custom_background;
    public static final int has_static_wallpaper = R.bool.has_static_wallpaper;
    public static final int is_debug_options = R.bool.is_debug_options;
}
