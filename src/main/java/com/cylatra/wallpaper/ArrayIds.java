/*
 * Each field is read from R when the class loads, so its value always matches the generated
 * resource. Callers pass these to resource lookups such as
 * getResources().getStringArray(ArrayIds.featured_names).
 */
package com.cylatra.wallpaper;

/** Holds one int per array the code uses, each copied from the R.array field of the same name. */
public final class ArrayIds {
    public static final int featured_images = R.array.featured_images;
    public static final int featured_names = R.array.featured_names;
    public static final int featured_packages = R.array.featured_packages;
    public static final int notification_body = R.array.notification_body;
    public static final int options_array = R.array.options_array;
    public static final int parallax_layers_offsets = R.array.parallax_layers_offsets;
    public static final int promo_icons = R.array.promo_icons;
    public static final int promo_packages = R.array.promo_packages;
}
