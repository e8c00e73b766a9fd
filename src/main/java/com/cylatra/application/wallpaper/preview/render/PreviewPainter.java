/*
 * Static helpers that every thumbnail renderer draws through. They allocate the icon and portrait
 * bitmaps and change one shared Paint, LW_DRAW_PAINT. Each helper leaves its colour, style, alpha
 * and text settings on that paint, so renderers call resetPaint before each thumbnail. Because the
 * paint is one static object, thumbnails have to be drawn one at a time. The position helpers turn
 * a grid index into column position % 3 and row position / 3 for both the guide shading and the
 * item placement.
 */
package com.cylatra.application.wallpaper.preview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.cylatra.application.App;
import com.cylatra.wallpaper.ColorRes;

/**
 * Shared drawing for the thumbnails: icons are 96x96, portraits 96x153. It also holds the screen
 * position mapping that the clock and name thumbnails and the wallpaper layers share: positions
 * are a 3x3 grid, index = row * 3 + column.
 */
public class PreviewPainter {
    public static final Paint LW_DRAW_PAINT = new Paint();
    public static final int POSITION_COUNT = 9;

    /** null when memory runs out. */
    public static Bitmap createBitmap(int width, int height) {
        // Catching OutOfMemoryError turns a failed allocation into null. Each renderer passes that
        // null on as its own result.
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap createIconBitmap() {
        return createBitmap(96, 96);
    }

    public static Bitmap createPortraitBitmap() {
        return createBitmap(96, 153);
    }

    public static void resetPaint() {
        // reset clears the colour, style, alpha, text settings and shadow layer left by the last
        // thumbnail. Anti-aliasing and bitmap filtering are then turned back on because reset
        // clears them as well.
        LW_DRAW_PAINT.reset();
        LW_DRAW_PAINT.setAntiAlias(true);
        LW_DRAW_PAINT.setFilterBitmap(true);
    }

    public static Drawable loadDrawable(int resId) {
        return App.getContext().getDrawable(resId);
    }

    private static int getColor(int colorId) {
        return App.getContext().getResources().getColor(colorId);
    }

    /**
     * The icon at half the size in the middle, on an accent disc when withDisc is set.
     */
    public static void drawIcon(Canvas canvas, int size, boolean withDisc, Drawable icon) {
        if (withDisc) {
            LW_DRAW_PAINT.setColor(getColor(ColorRes.colorAccent));
            LW_DRAW_PAINT.setStyle(Paint.Style.FILL);
            // For size 96 the disc has radius 38.4 around the centre. The 0.25 inset gives a
            // 48-pixel icon from 24 to 72, which sits inside the disc.
            canvas.drawCircle(size / 2f, size / 2f, size * 0.4f, LW_DRAW_PAINT);
        }
        drawInsetIcon(canvas, size, size, 0.25f, icon);
    }

    public static void drawPlainIcon(Canvas canvas, int size, Drawable icon) {
        // The drawable is stretched over the whole size square, so its aspect ratio is not kept.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
    }

    /**
     * The icon as a centred square, inset by insetFraction of the shorter side on each side.
     */
    public static void drawInsetIcon(Canvas canvas, int width, int height, float insetFraction, Drawable icon) {
        // Example: 96x153 with 0.25 gives side (int)(96 * 0.5) = 48, left 24 and top (153 - 48) /
        // 2 = 52. A fraction of 0.5 or more gives a side of zero or less.
        int side = (int) (Math.min(width, height) * (1 - 2 * insetFraction));
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        icon.setBounds(left, top, left + side, top + side);
        icon.draw(canvas);
    }

    /**
     * drawInsetIcon with a rounded primary-colour frame around the whole bitmap when framed.
     */
    public static void drawInsetIconFramed(Canvas canvas, int width, int height, float insetFraction,
                                           Drawable icon, boolean framed) {
        if (framed) {
            LW_DRAW_PAINT.setColor(getColor(ColorRes.colorPrimary));
            LW_DRAW_PAINT.setStyle(Paint.Style.STROKE);
            LW_DRAW_PAINT.setStrokeWidth(4);
            // The 4-pixel stroke is centred on a rectangle 2 pixels in, so its outer edge meets
            // the bitmap border without being clipped.
            canvas.drawRoundRect(new RectF(2, 2, width - 2, height - 2), 12, 12, LW_DRAW_PAINT);
        }
        drawInsetIcon(canvas, width, height, insetFraction, icon);
    }

    /**
     * A soft accent glow under the sprite cell about to be drawn at dst.
     */
    public static void drawHighlight(Canvas canvas, Bitmap sheet, Rect src, RectF dst) {
        LW_DRAW_PAINT.setColor(getColor(ColorRes.colorAccentLight));
        // Alpha is set after setColor because setColor replaces the alpha with the colour's own.
        // 110 out of 255 makes the glow translucent. Alpha goes back to 255 afterwards so later
        // drawing is opaque.
        LW_DRAW_PAINT.setAlpha(110);
        LW_DRAW_PAINT.setStyle(Paint.Style.FILL);
        canvas.drawOval(dst, LW_DRAW_PAINT);
        LW_DRAW_PAINT.setAlpha(255);
    }

    /**
     * A dark fill so a mostly transparent layer shows.
     */
    public static void drawLayerBackdrop(Canvas canvas, Bitmap layer, int width, int height) {
        LW_DRAW_PAINT.setColor(getColor(ColorRes.colorPrimaryDarker));
        LW_DRAW_PAINT.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, width, height, LW_DRAW_PAINT);
    }

    public static void preparePositionPaint() {
        LW_DRAW_PAINT.setColor(getColor(ColorRes.colorPrimary));
        // As in drawHighlight, alpha 90 must come after the colour. drawPositionGuide sets it back
        // to 255 once it has shaded the cell.
        LW_DRAW_PAINT.setAlpha(90);
    }

    /**
     * Shades the grid cell of position, with the paint as prepared by the caller.
     */
    public static void drawPositionGuide(Canvas canvas, Paint paint, int position, int width) {
        // Cells are width / 3 squares on both axes. Example: position 5 with width 96 gives column
        // 2 and row 1, so the shaded square runs from (64, 32) to (96, 64).
        float cell = width / 3f;
        float left = (position % 3) * cell;
        float top = (position / 3) * cell;
        canvas.drawRect(left, top, left + cell, top + cell, paint);
        paint.setAlpha(255);
    }

    /**
     * The left edge of an item size wide at position: column 0 at the left margin, 1 centred,
     * 2 at the right margin. The margin is a twentieth of the width.
     */
    public static float getPositionLeft(int position, int width, float size) {
        float margin = width * 0.05f;
        // Example: width 96 and size 24 give margin 4.8 and a free span of 96 - 9.6 - 24 = 62.4.
        // Columns 0, 1 and 2 then start at 4.8, 36 and 67.2. Column 1 is centred because 36 + 12 =
        // 48.
        return margin + (position % 3) * (width - 2 * margin - size) / 2;
    }

    /**
     * The top edge of an item size high at position: row 0 at the top margin, 1 centred, 2 at the
     * bottom margin. The margin is (1 + mode) twentieths of the height, so mode 1 leaves room for
     * the status bar.
     */
    public static float getPositionTop(int position, int height, float size, int mode) {
        float margin = height * 0.05f * (1 + mode);
        // Example: height 96, size 24 and mode 1 give margin 9.6, so rows 0, 1 and 2 start at 9.6,
        // 36 and 62.4. Mode 0 gives 4.8, 36 and 67.2.
        return margin + (position / 3) * (height - 2 * margin - size) / 2;
    }

    public static void prepareSizePaint(boolean filter) {
        // This only switches bitmap filtering on the shared paint. The next resetPaint turns
        // filtering back on.
        LW_DRAW_PAINT.setFilterBitmap(filter);
    }

    /**
     * The inset on each side of a size thumbnail: index 0 (min) a large one, 1 (max) a small one.
     */
    public static float getSizeInset(int index) {
        return index == 0 ? 30f : 6f;
    }

    /**
     * The text centred in the 96x96 icon, in white, so it reads on the primary-colour rows.
     */
    public static void drawText(Canvas canvas, float textSize, String text, boolean bold) {
        // The colour and style are set here because drawTextAt draws with whatever the paint
        // currently holds.
        LW_DRAW_PAINT.setColor(Color.WHITE);
        LW_DRAW_PAINT.setStyle(Paint.Style.FILL);
        LW_DRAW_PAINT.setTextSize(textSize);
        LW_DRAW_PAINT.setTextAlign(Paint.Align.CENTER);
        LW_DRAW_PAINT.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        drawTextAt(canvas, text, 48, 48, textSize);
    }

    /** The text centred at (x, y) with its size, in the paint's current colour and style. */
    public static void drawTextAt(Canvas canvas, String text, float x, float y, float textSize) {
        LW_DRAW_PAINT.setTextSize(textSize);
        LW_DRAW_PAINT.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = LW_DRAW_PAINT.getFontMetrics();
        // Ascent is negative, so moving the baseline down by half of (ascent + descent) puts the
        // middle of the glyph box at y. Example: ascent -37 and descent 10 put the baseline 13.5
        // below y.
        canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2, LW_DRAW_PAINT);
    }
}
