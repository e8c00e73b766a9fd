/*
 * Holds the loaded layer bitmaps and draws layers 0 through shown over the background bounds.
 * setOffset only sets a target; run moves the current position part of the way toward it, and draw
 * uses that eased position. All the state is guarded by the instance lock, so a reload, the frame
 * loop and drawing can come from different threads. A parallax mode of 0 draws every layer exactly
 * in the bounds.
 */
package com.cylatra.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.cylatra.application.App;
import com.cylatra.h.BitmapLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The depth layers over the background, from layers/ or else layers{set}/, as the thumbnails
 * load them. Layers 0 up to the chosen one are drawn, in order; in 3D and 4D each shifts by its
 * own depth, which gives the depth effect.
 */
public class ParallaxLayer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> layers = new ArrayList<>();
    private int set = -1;
    /**
     * Indexed by layer. When the mode is non-zero, draw reads depths[i] for every layer it shows,
     * so the array must be at least that long.
     */
    private int[] depths = new int[0];
    private int shown;
    private RectF backgroundBounds;
    private int width;
    private int height;
    private int parallaxMode;
    private float targetX = 0.5f;
    private float targetY = 0.5f;
    private float x = 0.5f;
    private float y = 0.5f;

    /**
     * Loads the set's layers up to the first one missing; the same set is not loaded twice.
     */
    public synchronized void setLayerSet(int set, int layerCount, int[] depths) {
        // Depths are replaced even when the set is unchanged, so new depths take effect without
        // reloading the bitmaps.
        this.depths = depths;
        if (set == this.set) return;
        this.set = set;
        // The old bitmaps are recycled under the same lock that draw holds, so draw never paints a
        // recycled one.
        for (Bitmap layer : layers) layer.recycle();
        layers.clear();
        DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
        for (int i = 0; i < layerCount; i++) {
            // The shared folder is tried first and the per-set folder second. The first index
            // missing from both stops the loop, so later indices are never tried.
            Bitmap layer = BitmapLoader.loadAsset(String.format(Locale.US, "layers/layer%d.lwp", i),
                    metrics.widthPixels, metrics.heightPixels);
            if (layer == null) {
                layer = BitmapLoader.loadAsset(String.format(Locale.US, "layers%d/layer%d.lwp", set, i),
                        metrics.widthPixels, metrics.heightPixels);
            }
            if (layer == null) break;
            layers.add(layer);
        }
    }

    /** Layers 0 to numberOfParallaxLayers are shown. */
    public synchronized void setLayers(int numberOfParallaxLayers) { shown = numberOfParallaxLayers; }

    /** Every layer is drawn into this rect, the default background's for the user's images. */
    public synchronized void setBackgroundBounds(RectF bounds) {
        // Copied so that later changes to the caller's rect do not move the layers.
        backgroundBounds = bounds == null ? null : new RectF(bounds);
    }

    public synchronized void setWidth(int width) { this.width = width; }

    public synchronized void setHeight(int height) { this.height = height; }

    public synchronized void setOffset(float x, float y) {
        targetX = x;
        targetY = y;
    }

    public synchronized void setParallaxMode(int mode) { parallaxMode = mode; }

    /** Eases toward the offset. */
    public synchronized void run() {
        // Covers 20% of the remaining distance each run: going from 0.5 toward 0 gives 0.4, then
        // 0.32, then 0.256.
        x += (targetX - x) * 0.2f;
        y += (targetY - y) * 0.2f;
    }

    public synchronized void draw(Canvas canvas) {
        RectF bounds = backgroundBounds != null ? backgroundBounds : new RectF(0, 0, width, height);
        // shown is inclusive and capped by what loaded: shown 2 with five layers draws 0, 1 and 2,
        // and shown 5 with three layers draws all three.
        for (int i = 0; i <= shown && i < layers.size(); i++) {
            RectF rect = new RectF(bounds);
            if (parallaxMode != 0) {
                // The rect grows by the depth on every side. The offset below ranges from -depth
                // to +depth as x goes from 1 to 0, so the edges stay covered. For example, depth
                // 30 at x = 0 shifts the layer 30 px right, the full margin.
                rect.inset(-depths[i], -depths[i]);
                rect.offset((0.5f - x) * 2 * depths[i], (0.5f - y) * 2 * depths[i]);
            }
            // A null source rect scales the whole bitmap into the destination.
            canvas.drawBitmap(layers.get(i), null, rect, paint);
        }
    }
}
