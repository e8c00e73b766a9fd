/*
 * Draws the previews for background and decoration settings: icons for the image source, a cell of
 * the decoration sheet, frames, single layers, and a background with its layers stacked on top. It
 * also gives text labels for the parallax dimension and the shuffle interval. Layer images come
 * from a shared layers folder or, when that misses, from a per-set folder. A static flag remembers
 * which folder worked, so later calls skip the failing lookup.
 */
package com.cylatra.application.wallpaper.preview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.application.App;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.h.BitmapLoader;
import com.cylatra.h.PaintUtils;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DrawableIds;

import java.util.Locale;

public class BackgroundRenderer extends DecorationRenderer {
    /**
     * Stays true while the shared layers/ folder is tried first. It is set false when that folder
     * misses, and set back to true when the per-set folder misses too, so the next call retries
     * the shared one.
     */
    private static boolean layersAvailable = true;
    /**
     * Decoration sheet, loaded once at columns*96 by rows*96 and reused by later calls.
     */
    private static Bitmap cachedDecoration;

    public static Bitmap createSourceIcon(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }

        Canvas c = new Canvas(bitmap);
        
        PreviewPainter.resetPaint();

        // Index 1 draws the gallery icon; every other index, including negatives, draws the camera
        // icon.
        if (index != 1) {
            PreviewPainter.drawIcon(c, 96, true, PreviewPainter.loadDrawable(DrawableIds.ic_camera));
        } else {
            PreviewPainter.drawIcon(c, 96, true, PreviewPainter.loadDrawable(DrawableIds.ic_gallery));
        }

        return bitmap;
    }

    public static String getDimensionLabel(int index) {
        switch (index) {
            case 0:
                return "2D";
            case 1:
                return "3D";
            case 2:
                return "4D";
        }

        // Indexes outside 0 to 2 have no label.
        return "";
    }

    public static Bitmap createDecoration(int index, boolean selected) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);

        int columns = BackgroundRepository.getDecorationColumns();
        int rows = BackgroundRepository.getDecorationRows();
        if (cachedDecoration == null) {
            cachedDecoration = BitmapLoader.loadAsset("decoration.lwp", columns * 96, rows * 96);
        }

        if (cachedDecoration != null) {
            float srcCellWidth  = (float)cachedDecoration.getWidth()  / columns;
            float srcCellHeight = (float)cachedDecoration.getHeight() / rows;
            float halfCellDifference = Math.abs(srcCellWidth - srcCellHeight) / 2;

            // Inset the longer side so a non-square cell keeps its aspect ratio
            float decoScale = 96f / Math.max(srcCellWidth, srcCellHeight);
            // Example: a 120 by 80 cell gives scale 0.8 and a half difference of 20. insetY is
            // then 16, and the destination runs from 0,16 to 96,80.
            float decoInsetX = 0f;
            float decoInsetY = 0f;
            if (srcCellWidth > srcCellHeight) {
                decoInsetY = halfCellDifference * decoScale;
            } else if (srcCellHeight > srcCellWidth) {
                decoInsetX = halfCellDifference * decoScale;
            }

            // Always samples the middle column and takes the row from index. With 5 columns the
            // source spans 2 to 3 cell widths. Java evaluates the left edge before ++col, so the
            // right edge lies one column further.
            int col = columns / 2;
            if (col < 0) {
                col = 0;
            }
            Rect rSrc = new Rect(
                    (int) (col * srcCellWidth),
                    (int) (index * srcCellHeight),
                    (int) (++col * srcCellWidth),
                    (int) ((index + 1) * srcCellHeight));

            RectF rDest = new RectF(
                    decoInsetX,
                    decoInsetY,
                    96f - decoInsetX,
                    96f - decoInsetY);

            // The highlight is drawn before the cell, so the decoration sits on top of it.
            if (selected) {
                PreviewPainter.drawHighlight(c, cachedDecoration, rSrc, rDest);
            }

            c.drawBitmap(cachedDecoration, rSrc, rDest, PaintUtils.getBitmapPaint());
        }

        return bitmap;
    }

    public static Bitmap createFrame(int index) {
        PreviewPainter.resetPaint();

        // Choice 0 is the no-frame option. frame0 is loaded only for its size and then recycled. A
        // blank bitmap of that size carrying the icx_disablechoice icon takes its place.
        if (index == 0) {
            Bitmap bitmap = BitmapLoader.loadAsset(String.format(Locale.US, "frames/frame%d.lwp", index),
                    96, 153);
            if (bitmap == null) {
                return null;
            }

            Bitmap destBitmap = PreviewPainter.createBitmap(bitmap.getWidth(), bitmap.getHeight());
            bitmap.recycle();
            if (destBitmap == null) {
                return null;
            }

            Canvas c = new Canvas(destBitmap);

            PreviewPainter.drawInsetIcon(c, destBitmap.getWidth(), destBitmap.getHeight(), 0.3f,
                    PreviewPainter.loadDrawable(DrawableIds.icx_disablechoice));

            return destBitmap;
        } else {
            // Other choices are shifted down by one, so index 3 loads frames/frame2.lwp.
            return BitmapLoader.loadAsset(String.format(Locale.US, "frames/frame%d.lwp", index - 1),
                    96, 153);
        }
    }

    public static Bitmap createLayers(int index, int layerSet, Integer layerOptions) {
        Bitmap bitmap = PreviewPainter.createPortraitBitmap();
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        
        PreviewPainter.resetPaint();

        PreviewPainter.LW_DRAW_PAINT.setAntiAlias(true);
        PreviewPainter.LW_DRAW_PAINT.setColor(App.getContext().getResources().getColor(ColorRes.colorPrimary));

        Bitmap layerBitmap = null;
        // The shared folder is tried only while the flag is true. Otherwise the lookup goes
        // straight to layers<layerSet>/, for example layers2/layer4.lwp for set 2 and index 4.
        if (layersAvailable) {
            layerBitmap = BitmapLoader.loadAsset(String.format(Locale.US, "layers/layer%d.lwp", index),
                    96, 153);
        }

        // Fall back to the per-set layer folders when the shared one is missing
        if (layerBitmap == null) {
            layersAvailable = false;
            layerBitmap = BitmapLoader.loadAsset(String.format(Locale.US, "layers%d/layer%d.lwp", layerSet, index),
                    96, 153);
        } else {
            layersAvailable = true;
        }
        // When neither file exists, the blank portrait bitmap is returned.
        if (layerBitmap == null) {
            layersAvailable = true;
            return bitmap;
        }  else {
            PreviewPainter.drawLayerBackdrop(canvas, layerBitmap, 96, 153);

            PreviewPainter.LW_DRAW_PAINT.setColor(App.getContext().getResources().getColor(ColorRes.colorPrimary));
            canvas.drawBitmap(layerBitmap, null, new RectF(0, 0, 96, 153), PreviewPainter.LW_DRAW_PAINT);
            // The layer source is recycled once drawn; only the composed portrait bitmap is
            // returned.
            layerBitmap.recycle();
        }

        return bitmap;
    }

    public static Bitmap createLayeredImage(int index) {
        Bitmap bitmap = PreviewPainter.createPortraitBitmap();
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        
        PreviewPainter.resetPaint();

        PreviewPainter.LW_DRAW_PAINT.setAntiAlias(true);
        PreviewPainter.LW_DRAW_PAINT.setColor(App.getContext().getResources().getColor(ColorRes.colorPrimary));

        // The background image is drawn first, and the layers are stacked above it.
        Bitmap layerBitmap = BitmapLoader.loadBackground(index, 96, 153);
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, null, new RectF(0, 0, 96, 153), PreviewPainter.LW_DRAW_PAINT);
            layerBitmap.recycle();
        }

        int layerCount = BackgroundRepository.getLayerCount();
        // Layers are stacked only for indexes below the layer set count. The per-set fallback uses
        // index as the set number.
        if (index < BackgroundRepository.getLayerSetCount() &&
                layerCount > 0) {
            PreviewPainter.resetPaint();

            for (int layer = 0; layer < layerCount; layer++) {
                layerBitmap = null;
                if (layersAvailable) {
                    layerBitmap = BitmapLoader.loadAsset(String.format(Locale.US, "layers/layer%d.lwp", layer),
                            96, 153);
                }

                if (layerBitmap == null) {
                    layersAvailable = false;
                    layerBitmap = BitmapLoader.loadAsset(String.format(Locale.US, "layers%d/layer%d.lwp", index, layer),
                            96, 153);
                } else {
                    layersAvailable = true;
                }
                // The first missing layer ends the stack. With 3 layers and layer1 absent, only
                // layer0 is drawn over the background.
                if (layerBitmap == null) {
                    layersAvailable = true;
                    break;
                } else {
                    canvas.drawBitmap(layerBitmap, null, new RectF(0, 0, 96, 153), PreviewPainter.LW_DRAW_PAINT);
                    layerBitmap.recycle();
                }
            }
        }

        return bitmap;
    }

    public static String getIntervalLabel(int interval) {
        switch (interval) {
            case 0:
                return "never";
            case 1:
                return "30 min";
            case 2:
                return "1 hour";
            case 3:
                return "1 day";
            case 4:
                return "1 week";
        }
        // Intervals outside 0 to 4 have no label.
        return "";
    }
}
