/*
 * Draws 96x96 thumbnails for the element options by copying cells of one sprite sheet into a new
 * bitmap from PreviewPainter. Each public builder first resets the shared paint. It then calls
 * drawCell one or more times with a destination rectangle. drawCell always takes the middle column
 * of the requested style row. A builder returns null only when the bitmap cannot be allocated.
 * When the sheet fails to load, the builder returns the blank bitmap.
 */
package com.cylatra.application.wallpaper.preview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.application.App;
import com.cylatra.h.BitmapLoader;
import com.cylatra.h.PaintUtils;
import com.cylatra.wallpaper.ResourceIds;

/**
 * Thumbnails of the floating elements, cut from the sheet element.lwp: R.integer.frames animation
 * frames across, R.integer.states styles down.
 */
public class ElementRenderer {
    /** Loaded once and kept; a failed load is retried on the next call. */
    private static Bitmap cachedSheet;

    private static Bitmap getSheet() {
        if (cachedSheet == null) {
            // The sheet is requested at 96 pixels per cell, so one cell matches the icon size. The
            // frame and state counts are read from resources on every call, not stored.
            cachedSheet = BitmapLoader.loadAsset("element.lwp", getColumns() * 96, getRows() * 96);
        }
        return cachedSheet;
    }

    private static int getColumns() {
        return App.getContext().getResources().getInteger(ResourceIds.frames);
    }

    private static int getRows() {
        return App.getContext().getResources().getInteger(ResourceIds.states);
    }

    /** The middle frame of style row into dst. */
    private static void drawCell(Canvas canvas, int row, RectF dst, boolean selected) {
        Bitmap sheet = getSheet();
        if (sheet == null) return;
        int columns = getColumns();
        // Cell sizes come from the decoded bitmap rather than the requested 96, so the split still
        // works at another decode scale. Integer division drops any leftover pixels. Example: 5
        // columns give col 2, so src runs from 2 to 3 cell widths.
        int cellWidth = sheet.getWidth() / columns;
        int cellHeight = sheet.getHeight() / getRows();
        int col = columns / 2;
        Rect src = new Rect(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);
        // The glow is drawn before the sprite, so the sprite ends up on top of it.
        if (selected) {
            PreviewPainter.drawHighlight(canvas, sheet, src, dst);
        }
        canvas.drawBitmap(sheet, src, dst, PaintUtils.getBitmapPaint());
    }

    public static Bitmap createStylePreview(int index, boolean selected) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        PreviewPainter.resetPaint();
        drawCell(new Canvas(bitmap), index, new RectF(8, 8, 88, 88), selected);
        return bitmap;
    }

    /** Index 0 (min) shows one element, 1 (max) five. */
    public static Bitmap createNumberPreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        if (index == 0) {
            drawCell(canvas, 0, new RectF(33, 33, 63, 63), false);
        } else {
            // These are five 30-pixel cells at the four corners and the centre. 8 + 30 = 38 and 58
            // + 30 = 88, which leaves the same 8-pixel margin as the style thumbnail.
            float[][] spots = {{8, 8}, {58, 8}, {33, 33}, {8, 58}, {58, 58}};
            for (float[] spot : spots) {
                drawCell(canvas, 0, new RectF(spot[0], spot[1], spot[0] + 30, spot[1] + 30), false);
            }
        }
        return bitmap;
    }

    public static Bitmap createSizePreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        PreviewPainter.resetPaint();
        float inset = PreviewPainter.getSizeInset(index);
        // Example: index 0 gives inset 30, so the sprite is 36 pixels wide. Index 1 gives inset 6,
        // so it is 84 pixels wide.
        drawCell(new Canvas(bitmap), 0, new RectF(inset, inset, 96 - inset, 96 - inset), false);
        return bitmap;
    }

    /** Index 0 (min) shows three equal elements, 1 (max) three of different sizes. */
    public static Bitmap createSizeDeltaPreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        float[] sizes = index == 0 ? new float[]{28, 28, 28} : new float[]{14, 28, 42};
        float left = 4;
        for (float size : sizes) {
            // Each cell is centred vertically on y 48 and starts 2 pixels after the previous one.
            // For sizes 14, 28 and 42 the lefts are 4, 20 and 50. For three 28s they are 4, 34 and
            // 64. Both layouts end at 92, inside the 96-pixel icon.
            drawCell(canvas, 0, new RectF(left, 48 - size / 2, left + size, 48 + size / 2), false);
            left += size + 2;
        }
        return bitmap;
    }
}
