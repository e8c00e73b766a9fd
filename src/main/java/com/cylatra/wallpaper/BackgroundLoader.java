package com.cylatra.wallpaper;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.cylatra.application.App;
import com.cylatra.h.BitmapLoader;

/**
 * Decodes background number style (built-in, bought or the user's) at about screen size.
 */
public class BackgroundLoader {
    /**
     * null when the background is missing.
     */
    public static Bitmap load(int style) {
        DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
        return BitmapLoader.loadBackground(style, metrics.widthPixels, metrics.heightPixels);
    }
}
