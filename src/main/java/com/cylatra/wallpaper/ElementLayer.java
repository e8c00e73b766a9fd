/*
 * Runs a swarm of sprites cut from one sheet. The setters choose the row, area and sizes, spawn
 * scatters fresh sprites, run moves and animates them, and drawBack and drawFront each paint every
 * second sprite with a parallax shift that grows for the front group. Bounds must be set before
 * setNumber, setSize or setSizeDelta, or spawn finds no area and the list stays empty.
 */
package com.cylatra.wallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.application.App;
import com.cylatra.h.BitmapLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Animated sprites from element.lwp (R.integer.frames frames across, R.integer.states styles down)
 * drifting down through the background's rect and wrapping to its top. Even ones are drawn behind
 * the clock and name, odd ones in front; in 3D and 4D the front ones shift more with the offset.
 */
public class ElementLayer {
    /** One sprite: its centre, its side in px, its own speed factor and its animation frame. */
    private static class Element {
        float x;
        float y;
        float size;
        float pace;
        float frame;
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<Element> elements = new ArrayList<>();
    private final int columns;
    private final int rows;
    private final int maxCount;
    private final int baseSpeed;
    private Bitmap sheet;
    private int style;
    private float number;
    private float size = 0.5f;
    private float sizeDelta = 0.5f;
    private float speed = 0.5f;
    private RectF area;
    private int parallaxMode;
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    public ElementLayer() {
        // App.getContext must be ready before the first instance, since all four limits are read
        // here and never again.
        Resources res = App.getContext().getResources();
        columns = res.getInteger(ResourceIds.frames);
        rows = res.getInteger(ResourceIds.states);
        maxCount = res.getInteger(ResourceIds.number_of_actors);
        baseSpeed = res.getInteger(ResourceIds.element_speed);
    }

    public synchronized void setStyle(int style) {
        this.style = style;
        // Loaded on the first style only; the decode size asks for 128 px per cell, and style must
        // stay below rows.
        if (sheet == null) sheet = BitmapLoader.loadAsset("element.lwp", columns * 128, rows * 128);
    }

    /** The count is number * R.integer.number_of_actors, placed anew in the current area. */
    public synchronized void setNumber(float number) {
        this.number = number;
        spawn();
    }

    public synchronized void setSize(float size) {
        this.size = size;
        spawn();
    }

    public synchronized void setSizeDelta(float sizeDelta) {
        this.sizeDelta = sizeDelta;
        spawn();
    }

    /** 0 stands still, 0.5 is the normal pace, 1 twice that. */
    public synchronized void setSpeed(float speed) { this.speed = speed; }

    /** The area is the target rect, or the fitted rect when there is none. */
    public synchronized void setBounds(RectF bounds, RectF targetBounds) {
        // No respawn here: existing sprites keep their places until the next setNumber, setSize or
        // setSizeDelta.
        area = targetBounds != null ? targetBounds : bounds;
    }

    public synchronized void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public synchronized void setParallaxMode(int mode) { parallaxMode = mode; }

    /**
     * Side = (0.04 + 0.12 * size) of the area's width, spread by up to sizeDelta either way.
     */
    private void spawn() {
        elements.clear();
        if (area == null || area.isEmpty()) return;
        // With number 0.5 and number_of_actors 30 this makes 15 sprites; number 0 makes none.
        int count = Math.round(number * maxCount);
        float side = area.width() * (0.04f + 0.12f * size);
        for (int i = 0; i < count; i++) {
            Element element = new Element();
            // At size 0.5 in a 1000 px area the base side is 100 px, and with sizeDelta 0.5 each
            // side falls between 60 and 140 px.
            element.size = side * (1 + sizeDelta * (random.nextFloat() * 2 - 1) * 0.8f);
            element.x = area.left + random.nextFloat() * area.width();
            element.y = area.top + random.nextFloat() * area.height();
            element.pace = 0.5f + random.nextFloat();
            element.frame = random.nextInt(columns);
            elements.add(element);
        }
    }

    /**
     * Moves each sprite down by R.integer.element_speed px a tick at normal pace, larger ones
     * faster, and wraps it to the top once it has left the area.
     */
    public synchronized void run() {
        if (area == null) return;
        for (Element element : elements) {
            // Step in px: with element_speed 5, speed 0.5, pace 1 and a 100 px sprite it is 5 * 1
            // * 1 * 100 / 50 = 10.
            element.y += baseSpeed * 2 * speed * element.pace * element.size / 50f;
            // A new frame shows every five ticks, looping over the columns.
            element.frame = (element.frame + 0.2f) % columns;
            if (element.y - element.size / 2 > area.bottom) {
                // It restarts just above the top, fully hidden, at a new random x.
                element.y = area.top - element.size / 2;
                element.x = area.left + random.nextFloat() * area.width();
            }
        }
    }

    public synchronized void drawBack(Canvas canvas) {
        draw(canvas, 0);
    }

    public synchronized void drawFront(Canvas canvas) {
        draw(canvas, 1);
    }

    private void draw(Canvas canvas, int group) {
        if (sheet == null || sheet.isRecycled()) return;
        // Depth is 0 with parallax off, otherwise 20 px for the back group and 40 px for the
        // front; an x offset of 0.75 moves the front group by (0.5 - 0.75) * 2 * 40 = -20 px.
        float depth = parallaxMode == 0 ? 0 : 20 * (group + 1);
        float shiftX = (0.5f - offsetX) * 2 * depth;
        float shiftY = (0.5f - offsetY) * 2 * depth;
        int cellWidth = sheet.getWidth() / columns;
        int cellHeight = sheet.getHeight() / rows;
        // Stepping by two from the group index splits the list into even and odd sprites, so each
        // sprite is drawn exactly once across the two calls.
        for (int i = group; i < elements.size(); i += 2) {
            Element element = elements.get(i);
            int col = (int) element.frame;
            Rect src = new Rect(col * cellWidth, style * cellHeight, (col + 1) * cellWidth, (style + 1) * cellHeight);
            float half = element.size / 2;
            canvas.drawBitmap(sheet, src, new RectF(element.x - half + shiftX, element.y - half + shiftY,
                    element.x + half + shiftX, element.y + half + shiftY), paint);
        }
    }
}
