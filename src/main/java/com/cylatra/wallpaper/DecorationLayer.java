/*
 * Animates one sprite cut from a grid sheet. setStyle loads the sheet on first use and picks its
 * row, run steps a fractional column index, and draw copies the current cell into a rect derived
 * from the background's bounds. The grid size is read from BackgroundRepository on each call, so
 * the sheet, run and draw must all agree on it.
 */
package com.cylatra.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.application.App;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.h.BitmapLoader;

/**
 * One animated sprite from decoration.lwp: the style picks the row, the animation runs along the
 * columns. It is drawn near the top of the background's target rect and ignores offsets.
 */
public class DecorationLayer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Loaded once and kept for every later style; its decode size asks for 256 px per cell.
     */
    private Bitmap sheet;
    private int style;
    private float speed = 0.5f;
    /**
     * Fractional, so slow speeds still advance; draw floors it to pick the cell.
     */
    private float column;
    private RectF bounds;
    private RectF targetBounds;

    public synchronized void setStyle(int style) {
        this.style = style;
        if (sheet == null) {
            sheet = BitmapLoader.loadAsset("decoration.lwp",
                    BackgroundRepository.getDecorationColumns() * 256,
                    BackgroundRepository.getDecorationRows() * 256);
        }
    }

    /** 0 stands still, 0.5 is the normal rate, 1 twice that. */
    public synchronized void setSpeed(float speed) { this.speed = speed; }

    /** The decoration looks the same over every background. */
    public void setBackgroundStyle(int backgroundStyle) {
    }

    public synchronized void setBounds(RectF bounds, RectF targetBounds) {
        this.bounds = bounds;
        this.targetBounds = targetBounds;
    }

    /**
     * Advances the animation by R.integer.decoration_speed frames a second, times 2 * speed.
     */
    public synchronized void run() {
        int columns = BackgroundRepository.getDecorationColumns();
        float rate = App.getContext().getResources().getInteger(ResourceIds.decoration_speed) * 0.033f;
        // The modulo wraps the animation; with decoration_speed 6 and speed 0.5 a tick adds 0.198,
        // so a 10-column row loops in about 51 ticks.
        column = (column + rate * 2 * speed) % columns;
    }

    /**
     * The cell keeps its aspect; it is 1/decoration_scale of the rect's width, centred across it,
     * a tenth of the rect's height below its top.
     */
    public synchronized void draw(Canvas canvas) {
        RectF area = targetBounds != null ? targetBounds : bounds;
        if (sheet == null || sheet.isRecycled() || area == null) return;
        int columns = BackgroundRepository.getDecorationColumns();
        int rows = BackgroundRepository.getDecorationRows();
        float cellWidth = (float) sheet.getWidth() / columns;
        float cellHeight = (float) sheet.getHeight() / rows;
        int col = (int) column;
        // style must stay below the row count, or the source rect falls outside the sheet.
        Rect src = new Rect((int) (col * cellWidth), (int) (style * cellHeight),
                (int) ((col + 1) * cellWidth), (int) ((style + 1) * cellHeight));
        float scale = App.getContext().getResources().getInteger(ResourceIds.decoration_scale);
        // With a 1000 px wide area and decoration_scale 4, the sprite is 250 px wide, and 250 px
        // tall for square cells.
        float width = area.width() / scale;
        float height = width * cellHeight / cellWidth;
        float left = area.centerX() - width / 2;
        float top = area.top + area.height() / 10;
        canvas.drawBitmap(sheet, src, new RectF(left, top, left + width, top + height), paint);
    }
}
