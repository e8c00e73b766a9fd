/*
 * Shows the typed text as moving glyphs. setItems splits the text, reset scatters copies with a
 * velocity set by the animation, update steps and wraps them, and draw paints them with one shared
 * tilt shift. The area is the copied bounds, or else the whole surface, so the surface size or
 * bounds must be set before setItems, setAnimation or setNumber, since only those rebuild the
 * list.
 */
package com.cylatra.wallpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The emoji the user typed, drawn as text moving through the background's rect: animation 0
 * falls, 1 rises, 2 floats about (BackgroundRepository.emojiAnimations).
 */
public class EmojiLayer {
    /** The most emoji shown, at number 1. */
    private static final int MAX_COUNT = 20;
    private static final float SHIFT = 30;

    /** One emoji: its text, where it is and where it is heading. */
    private static class Emoji {
        String text;
        float x;
        float y;
        float dx;
        float dy;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<String> items = new ArrayList<>();
    private final List<Emoji> emojis = new ArrayList<>();
    private int animation;
    private float number = 0.5f;
    private float size = 0.5f;
    private float speed = 0.5f;
    private int width;
    private int height;
    private RectF bounds;
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    /** Splits the text into the characters a user sees, without blanks. */
    public synchronized void setItems(String text) {
        items.clear();
        if (text != null) {
            // Character breaks keep a multi-char emoji, such as a surrogate pair, in one item.
            BreakIterator iterator = BreakIterator.getCharacterInstance();
            iterator.setText(text);
            int start = iterator.first();
            for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                String item = text.substring(start, end);
                // Blank items such as spaces are dropped, so text made only of spaces leaves the
                // list empty and reset places nothing.
                if (!item.trim().isEmpty()) items.add(item);
            }
        }
        reset();
    }

    public synchronized void setAnimation(int animation) {
        this.animation = animation;
        reset();
    }

    public synchronized void setNumber(float number) {
        this.number = number;
        reset();
    }

    /**
     * No reset here: size only affects the text size at draw time.
     */
    public synchronized void setSize(float size) { this.size = size; }

    /** 0 stands still, 0.5 is the normal pace, 1 twice that. */
    public synchronized void setSpeed(float speed) { this.speed = speed; }

    public synchronized void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void setBounds(RectF bounds) {
        // A copy, so later changes to the caller's rect do not move the area.
        this.bounds = bounds == null ? null : new RectF(bounds);
    }

    public synchronized void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    private RectF getArea() {
        return bounds != null ? bounds : new RectF(0, 0, width, height);
    }

    /** Places number * MAX_COUNT emoji, taking the items in turn, at random in the area. */
    public synchronized void reset() {
        emojis.clear();
        RectF area = getArea();
        if (items.isEmpty() || area.isEmpty()) return;
        // With number 0.5 this is 10; items repeat in turn, so the text AB gives A, B, A, B and so
        // on.
        int count = Math.round(number * MAX_COUNT);
        for (int i = 0; i < count; i++) {
            Emoji emoji = new Emoji();
            emoji.text = items.get(i % items.size());
            emoji.x = area.left + random.nextFloat() * area.width();
            emoji.y = area.top + random.nextFloat() * area.height();
            // Pace is 2 to 4 px per tick at the default speed; animation 0 moves down the canvas,
            // 1 up, and any other value along a random angle.
            float pace = 2 + random.nextFloat() * 2;
            if (animation == 0) {
                emoji.dy = pace;
            } else if (animation == 1) {
                emoji.dy = -pace;
            } else {
                double angle = random.nextDouble() * 2 * Math.PI;
                emoji.dx = (float) Math.cos(angle) * pace;
                emoji.dy = (float) Math.sin(angle) * pace;
            }
            emojis.add(emoji);
        }
    }

    /** Moves each emoji and brings it back in at the opposite edge once it has left the area. */
    public synchronized void update() {
        RectF area = getArea();
        for (Emoji emoji : emojis) {
            emoji.x += emoji.dx * 2 * speed;
            emoji.y += emoji.dy * 2 * speed;
            // An emoji past an edge jumps to the opposite edge without keeping the overshoot; the
            // y and x checks are separate, so a floating emoji can wrap on both axes in one tick.
            if (emoji.y > area.bottom) emoji.y = area.top;
            if (emoji.y < area.top) emoji.y = area.bottom;
            if (emoji.x > area.right) emoji.x = area.left;
            if (emoji.x < area.left) emoji.x = area.right;
        }
    }

    /** Text size = (0.04 + 0.08 * size) of the shorter side. */
    public synchronized void draw(Canvas canvas) {
        if (emojis.isEmpty()) return;
        // On 1080 x 1920 at size 0.5 the text is 1080 * 0.08 = 86.4 px.
        paint.setTextSize(Math.min(width, height) * (0.04f + 0.08f * size));
        paint.setTextAlign(Paint.Align.CENTER);
        // An x offset of 0.75 shifts every emoji by (0.5 - 0.75) * 2 * 30 = -15 px; at the centre,
        // 0.5, there is no shift.
        float shiftX = (0.5f - offsetX) * 2 * SHIFT;
        float shiftY = (0.5f - offsetY) * 2 * SHIFT;
        for (Emoji emoji : emojis) {
            canvas.drawText(emoji.text, emoji.x + shiftX, emoji.y + shiftY, paint);
        }
    }
}
