/*
 * Holds one promoted app from the server or resources, plus a static filter that drops a given
 * package from a list of them. bitmap is transient, so serialization leaves the loaded image out;
 * AdsHelper fills it later.
 */
package com.cylatra.core.crosspromo;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;

/**
 * One promoted app: its name, its store link ("package&referrer=..."), its image (a file name on the
 * server or a drawable name) and the image once loaded.
 */
public class FeaturedAd {
    public String name;
    public String link;
    public String image;
    public transient Bitmap bitmap;

    public FeaturedAd(String name, String link, String image) {
        this.name = name;
        this.link = link;
        this.image = image;
    }

    /**
     * Removes the entries whose link points at the given package, so an app does not promote itself.
     */
    public static void removePackage(List<FeaturedAd> ads, String packageName) {
        // A null list is left as it is. Otherwise the list must support Iterator.remove, or this
        // throws.
        if (ads == null) return;
        for (Iterator<FeaturedAd> it = ads.iterator(); it.hasNext(); ) {
            String link = it.next().link;
            // Example: for package "com.a.b", the links "com.a.b" and "com.a.b&referrer=x" are
            // removed, while "com.a.bc" stays because the prefix check requires the '&'.
            if (link != null && (link.equals(packageName) || link.startsWith(packageName + "&"))) {
                it.remove();
            }
        }
    }
}
