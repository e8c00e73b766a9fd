/*
 * Mutable shop entry whose fields are filled from the server list. repository is set by the
 * caller, and init then copies it into category.
 */
package com.cylatra.services.store;

import android.graphics.Bitmap;

/**
 * One wallpaper of the shop as the server lists it. name is its file name on the server and on disk.
 */
public class Background {
    public String name;
    public String id;
    /** The folder of its preview; init() sets it to the repository it was listed in. */
    public BackgroundRepository category;
    /**
     * transient, so serialization skips it; it must be set before init is called.
     */
    public transient BackgroundRepository repository;
    public int year, month, day;
    public int price;
    public int downloads;
    /**
     * Filled by AdsHelper.loadPreview once the image arrives; null until then.
     */
    public transient Bitmap preview;

    /** Call after repository is set. */
    public void init() {
        category = repository;
    }

    public int getPrice() {
        return price;
    }

    public int getDownloads() {
        return downloads;
    }
}
