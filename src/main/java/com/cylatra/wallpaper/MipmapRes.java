/*
 * Gives the launcher icon's id to code that refers to this class instead of R.
 */
package com.cylatra.wallpaper;

/** Holds one int per mipmap the code uses, each copied from the R.mipmap field of the same name. */
public final class MipmapRes {
    public static final int ic_launcher = R.mipmap.ic_launcher;
}
