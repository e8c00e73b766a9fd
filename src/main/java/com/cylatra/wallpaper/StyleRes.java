/*
 * Gives the app theme's id to code that refers to this class instead of R.
 */
package com.cylatra.wallpaper;

/** Holds one int per style the code uses, each copied from the R.style field of the same name. */
public final class StyleRes {
    public static final int AppTheme = R.style.AppTheme;
}
