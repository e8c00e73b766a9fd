/*
 * Decodes images in two passes. The first reads only the dimensions, getSampleSize then picks a
 * power-of-two reduction from them, and the second pass decodes the pixels at that size.
 * loadBackground uses ImageDecoder's entry for a style to choose between the asset path, which
 * goes through loadAsset, and a file on disk.
 */
package com.cylatra.h;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylatra.application.App;
import com.cylatra.application.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Decodes art from assets (the .lwp files are plain images) and backgrounds from their source,
 * sampled down to about the requested size, keeping the aspect.
 */
public class BitmapLoader {
    /**
     * null when the asset is missing or cannot be decoded.
     */
    public static Bitmap loadAsset(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Fills outWidth and outHeight without allocating pixels, so a large image costs
            // nothing in this pass.
            options.inJustDecodeBounds = true;
            try (InputStream in = App.getContext().getAssets().open(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            // The stream is opened again because the bounds pass has consumed the first one.
            try (InputStream in = App.getContext().getAssets().open(path)) {
                // Can still return null when the data is not a decodable image.
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Background number style, from the same list as ImageDecoder: built-ins are
     * backgrounds/background{style}.lwp, the others files. null when missing.
     */
    public static Bitmap loadBackground(int style, int reqWidth, int reqHeight) {
        ImageDecoder.Entry entry = ImageDecoder.getEntry(style);
        // An unknown style gives null.
        if (entry == null) return null;
        if (entry.file == null) {
            return loadAsset(String.format(Locale.US, "backgrounds/background%d.lwp", style), reqWidth, reqHeight);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeFile does not throw for a missing or unreadable file; the final decode then
        // returns null.
        BitmapFactory.decodeFile(entry.file.getPath(), options);
        options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(entry.file.getPath(), options);
    }

    /** The largest power of two that keeps both sides at or above the requested size. */
    private static int getSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Example: a 4000x3000 image with a 1080x720 request. At 1, halving gives 2000x1500, which
        // is still at least the request, so it becomes 2. At 2, the next step gives 1000 wide,
        // which is below 1080, so 2 is returned and the decode is 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
