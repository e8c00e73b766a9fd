/*
 * Keeps text settings that callers set and, on each draw, reconfigures its one Paint from them and
 * draws the text once. The placement comes from PreviewPainter's position helpers, so the text
 * sits where those helpers put other boxes. Every setter and draw share the instance lock.
 */
package com.cylatra.wallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cylatra.application.wallpaper.preview.render.PreviewPainter;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.util.BitmapUtils;

/**
 * The user's text at a fixed place, in the chosen colour, typeface and pattern (0 plain, 1
 * outline, 2 shadow, as the thumbnails show). Null or empty text draws nothing.
 */
public class YournameLayer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int pattern;
    private int color;
    private float size = 0.5f;
    private int position;
    private int width;
    private int height;

    public synchronized void setText(String text) { this.text = text; }

    public synchronized void setPattern(int pattern) { this.pattern = pattern; }

    /** An index into BackgroundRepository.nameColors. */
    public synchronized void setColor(int color) { this.color = color; }

    public synchronized void setTypeface(int typeface) { paint.setTypeface(BitmapUtils.typefaceAt(typeface)); }

    /** 0 is the smallest text, 1 the largest. */
    public synchronized void setSize(float size) { this.size = size; }

    public synchronized void setPosition(int position) { this.position = position; }

    public synchronized void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The text does not move. */
    public void update() {
    }

    /**
     * The text box is placed in the position's grid cell as the clock is.
     */
    public synchronized void draw(Canvas canvas) {
        // A width of zero means setSurfaceSize has not been called yet.
        if (text == null || text.isEmpty() || width == 0) return;
        // Text size ranges from 5% to 15% of the shorter side: 1080 px with size 0.5 gives 1080 *
        // 0.1 = 108 px.
        paint.setTextSize(Math.min(width, height) * (0.05f + 0.1f * size));
        // color must be a valid index into nameColors, or this throws.
        paint.setColor(BackgroundRepository.nameColors[color]);
        // The Paint is reused, so style and shadow are reset on every draw; without this, an
        // earlier outline or shadow would stay after switching back to pattern 0.
        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();
        if (pattern == 1) {
            paint.setStyle(Paint.Style.STROKE);
            // The outline is a twentieth of the text size, so 108 px text gets a 5.4 px stroke.
            paint.setStrokeWidth(paint.getTextSize() / 20);
        } else if (pattern == 2) {
            // The shadow's blur is a tenth of the text size, offset 3 px right and down.
            paint.setShadowLayer(paint.getTextSize() / 10, 3, 3, Color.BLACK);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        // ascent is negative, so this is the full line height.
        float textHeight = metrics.descent - metrics.ascent;
        float left = PreviewPainter.getPositionLeft(position, width, textWidth);
        float top = PreviewPainter.getPositionTop(position, height, textHeight, 1);
        // drawText takes a baseline, and subtracting the negative ascent puts the top of the text
        // box at the computed top.
        canvas.drawText(text, left, top - metrics.ascent, paint);
    }
}
