/*
 * Creates a new Paint on each call, so a caller can change its own without touching any other
 * renderer's.
 */
package com.cylatra.h;

import android.graphics.Paint;

/**
 * Paints shared by the thumbnail renderers.
 */
public class PaintUtils {
    /** A filtering, anti-aliased paint for scaled bitmaps. */
    public static Paint getBitmapPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
}
