/*
 * Builds 96x96 emoji thumbnails by drawing a sample character as text through PreviewPainter's
 * shared paint. drawText sets a white, filled, centred style and draws at the icon's centre. The
 * drawTextAt calls that follow reuse that style at other spots and sizes. Each builder returns
 * null only when the bitmap cannot be allocated.
 */
package com.cylatra.application.wallpaper.preview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Thumbnails of the floating emoji: the animations are 0 fall, 1 rise, 2 float (the list in
 * BackgroundRepository.emojiAnimations).
 */
public class EmojiRenderer {
    private static final String SAMPLE = "\u263A";
    private static final String[] ANIMATION_ARROWS = {"\u2193", "\u2191", "\u2194"};

    /** The emoji with an arrow for the way it moves. */
    public static Bitmap createAnimationPreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        PreviewPainter.drawText(c, 40f, SAMPLE, false);
        // The arrow keeps the white fill that drawText set just above. index must be 0 to 2, or
        // the array lookup throws.
        PreviewPainter.drawTextAt(c, ANIMATION_ARROWS[index], 80, 80, 28);
        return bitmap;
    }

    /** Index 0 (min) shows one emoji, 1 (max) five. */
    public static Bitmap createNumberPreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        PreviewPainter.drawText(c, 30f, SAMPLE, false);
        if (index != 0) {
            // The max thumbnail adds four 30-size copies, centred 22 pixels in from each edge,
            // around the middle emoji, for five in all.
            float[][] spots = {{22, 22}, {74, 22}, {22, 74}, {74, 74}};
            for (float[] spot : spots) {
                PreviewPainter.drawTextAt(c, SAMPLE, spot[0], spot[1], 30);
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
        // The text size equals the side of the inset box: 96 - 2*30 = 36 for min and 96 - 2*6 = 84
        // for max.
        PreviewPainter.drawText(new Canvas(bitmap), 96 - 2 * PreviewPainter.getSizeInset(index), SAMPLE, false);
        return bitmap;
    }
}
