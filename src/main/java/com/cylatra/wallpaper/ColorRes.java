/*
 * Six colour resource ids, each copied from R once when the class is initialized; nothing here
 * reads the colour values themselves, which need a Resources or Context lookup by id.
 */
package com.cylatra.wallpaper;

/** Holds one int per colour the code uses, each copied from the R.color field of the same name. */
public final class ColorRes {
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorAccentLight = R.color.colorAccentLight;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorPrimaryDarker = R.color.colorPrimaryDarker;
    public static final int tornado_gold = R.color.tornado_gold;
    public static final int tornado_gold_pale = R.color.tornado_gold_pale;
}
