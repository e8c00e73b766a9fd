/*
 * Builds 96x96 thumbnails for the name options. Each builder resets PreviewPainter's shared paint,
 * adjusts it for the choice, then draws a fixed sample text or a colour disc through it. The
 * position thumbnail uses the same grid helpers, so the sample lands where that index places
 * items. A label lookup maps typeface indexes to display names. Each builder returns null only
 * when the bitmap cannot be allocated.
 */
package com.cylatra.application.wallpaper.preview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cylatra.choice.BackgroundRepository;

/**
 * Thumbnails and labels of the user's name: patterns are 0 plain, 1 outline, 2 shadow; colours
 * and typefaces are the lists in BackgroundRepository.
 */
public class YourNameRenderer {
    private static final String SAMPLE = "Aa";

    public static String getTypefaceLabel(int index) {
        // typefaceLabels matches typefaceFamilies index for index. getChoiceCount uses the length
        // of typefaceFamilies, so index must stay below five.
        return BackgroundRepository.typefaceLabels[index];
    }

    public static Bitmap createPatternPreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        Paint paint = PreviewPainter.LW_DRAW_PAINT;
        paint.setColor(Color.WHITE);
        // Index 1 strokes the text in black at width 2. Index 2 keeps the white fill and adds a
        // black shadow offset 3 right and 3 down with blur radius 4. Index 0 and any other index
        // draw plain white. resetPaint above clears any shadow left by an earlier thumbnail.
        if (index == 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.BLACK);
        } else if (index == 2) {
            paint.setShadowLayer(4, 3, 3, Color.BLACK);
        }
        PreviewPainter.drawTextAt(c, SAMPLE, 48, 48, 48);
        return bitmap;
    }

    /** A disc of the colour with a grey ring, so white and black both show. */
    public static Bitmap createColorPreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        Paint paint = PreviewPainter.LW_DRAW_PAINT;
        paint.setColor(BackgroundRepository.nameColors[index]);
        // The disc is filled first, using the FILL style that resetPaint leaves. The same radius
        // is then stroked in grey over its edge.
        c.drawCircle(48, 48, 32, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GRAY);
        c.drawCircle(48, 48, 32, paint);
        return bitmap;
    }

    public static Bitmap createSizePreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        PreviewPainter.resetPaint();
        PreviewPainter.LW_DRAW_PAINT.setColor(Color.WHITE);
        // "Aa" is wider than high: three quarters of the inset box keeps the largest inside the icon.
        PreviewPainter.drawTextAt(new Canvas(bitmap), SAMPLE, 48, 48, 0.75f * (96 - 2 * PreviewPainter.getSizeInset(index)));
        return bitmap;
    }

    /** The sample text in the grid cell of position, placed as the wallpaper places the name. */
    public static Bitmap createPositionPreview(int position) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        PreviewPainter.preparePositionPaint();
        PreviewPainter.LW_DRAW_PAINT.setStyle(Paint.Style.FILL);
        // drawPositionGuide puts the alpha back to 255, and the colour is changed to white before
        // the text is drawn.
        PreviewPainter.drawPositionGuide(c, PreviewPainter.LW_DRAW_PAINT, position, bitmap.getWidth());

        // Example: position 7 (row 2, column 1) with size 24 gives left 36 and, in mode 1, top
        // 62.4. The text is then centred at (48, 74.4), inside the shaded cell that spans y 64 to
        // 96.
        float size = bitmap.getWidth() / 4f;
        float left = PreviewPainter.getPositionLeft(position, bitmap.getWidth(), size);
        float top = PreviewPainter.getPositionTop(position, bitmap.getHeight(), size, 1);
        PreviewPainter.LW_DRAW_PAINT.setColor(Color.WHITE);
        PreviewPainter.drawTextAt(c, SAMPLE, left + size / 2, top + size / 2, size);
        return bitmap;
    }
}
