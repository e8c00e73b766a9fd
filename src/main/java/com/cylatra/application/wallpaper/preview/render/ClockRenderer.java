/*
 * Draws the clock setting previews. A plain clock icon is drawn once when the class loads, and the
 * size and position previews reuse it, scaled and placed. Clock style previews stack a clock's
 * three static layers and draw its hour, minute and second hands at a random time. Style 0 shows
 * the icx_disablechoice icon instead, and the other styles are rendered once and kept in a static
 * array.
 */
package com.cylatra.application.wallpaper.preview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.choice.BackgroundRepository;
import com.cylatra.h.BitmapLoader;
import com.cylatra.wallpaper.DrawableIds;

import java.util.Locale;
import java.util.Random;

public class ClockRenderer {
    private static Bitmap clockFace;
    /**
     * Rendered style previews, indexed by clock folder number. The array is allocated with
     * getClockCount entries on first use.
     */
    private static Bitmap[] clockFaces;

    static {
        PreviewPainter.resetPaint();
        clockFace = PreviewPainter.createIconBitmap();
        if (clockFace != null) {
            Canvas canvas = new Canvas(clockFace);
            PreviewPainter.drawPlainIcon(canvas, 96, PreviewPainter.loadDrawable(DrawableIds.ic_clock));
        }
    }

    private static Bitmap createClockFrame(int index) {
        PreviewPainter.resetPaint();
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        } 

        Canvas canvas = new Canvas(bitmap);
        // Index 0 is the no-clock option. The decrement then makes the rest zero-based, so index 3
        // reads its assets from clocks/clock2/.
        if (index == 0) {
            PreviewPainter.drawInsetIcon(canvas, 96, 96, 0.2f,
                    PreviewPainter.loadDrawable(DrawableIds.icx_disablechoice));
            return bitmap;
        }
        index--;

        // clockLayerFiles entries 0 to 2 are drawn unrotated, back to front, and a missing file is
        // skipped.
        Bitmap layer0 = BitmapLoader.loadAsset(
                String.format(Locale.US, "clocks/clock%d/%s", index,
                        BackgroundRepository.clockLayerFiles[0]), 96, 96);
        if (layer0 != null) {
            canvas.drawBitmap(layer0, null, new RectF(0, 0, 96, 96), null);

            layer0.recycle();
        }

        Bitmap layer1 = BitmapLoader.loadAsset(
                String.format(Locale.US, "clocks/clock%d/%s", index,
                        BackgroundRepository.clockLayerFiles[1]), 96, 96);
        if (layer1 != null) {
            canvas.drawBitmap(layer1, null, new RectF(0, 0, 96, 96), null);

            layer1.recycle();
        }

        Bitmap layer2 = BitmapLoader.loadAsset(
                String.format(Locale.US, "clocks/clock%d/%s", index,
                        BackgroundRepository.clockLayerFiles[2]), 96, 96);
        if (layer2 != null) {
            canvas.drawBitmap(layer2, null, new RectF(0, 0, 96, 96), null);

            layer2.recycle();
        }

        // Hands show a random time
        Random random = new Random();
        int second = random.nextInt(60);
        int minute = random.nextInt(60);
        int hour = random.nextInt(12);

        RectF toRect = new RectF();
        Matrix matrix = new Matrix();
        Bitmap segment;
        float handWidth, x;

        segment = BitmapLoader.loadAsset(
                String.format(Locale.US, "clocks/clock%d/%s",
                        index, BackgroundRepository.clockLayerFiles[3]), 96, 96);
        if (segment != null) {
            // Scales the hand to the full 96 height, keeping its aspect ratio, and centres it: a
            // 10 by 96 asset gives width 10 and x 43.
            handWidth = 96f / segment.getHeight() * segment.getWidth();
            x = (96f - handWidth) / 2f;
            toRect.set(x, 0, x + handWidth, 96);

            // The angle is hour*30 + minute*0.5 degrees about the centre; hour 3, minute 30 gives
            // (30 + 5) * 3 = 105.
            matrix.setRotate(
                    (hour * 10 + minute / 6f) * 3,
                    96 / 2, 96 / 2);
            canvas.setMatrix(matrix);

            canvas.drawBitmap(segment, null, toRect, null);

            // Resetting the matrix keeps the next hand and any later drawing unrotated.
            matrix.setRotate(0);
            canvas.setMatrix(matrix);

            segment.recycle();
        }

        segment = BitmapLoader.loadAsset(
                String.format(Locale.US, "clocks/clock%d/%s",
                        index, BackgroundRepository.clockLayerFiles[4]), 96, 96);
        if (segment != null) {
            handWidth = 96f / segment.getHeight() * segment.getWidth();
            x = (96f - handWidth) / 2f;
            toRect.set(x, 0, x + handWidth, 96);

            // The angle equals minute*6 + second*0.1 degrees; minute 15, second 30 gives 93.
            matrix.setRotate(
                    (minute * 2 + second / 30f) * 3,
                    96 / 2, 96 / 2);
            canvas.setMatrix(matrix);

            canvas.drawBitmap(segment, null, toRect, null);

            matrix.setRotate(0);
            canvas.setMatrix(matrix);

            segment.recycle();
        }

        segment = BitmapLoader.loadAsset(
                String.format(Locale.US, "clocks/clock%d/%s",
                        index, BackgroundRepository.clockLayerFiles[5]), 96, 96);
        if (segment != null) {
            handWidth = 96f / segment.getHeight() * segment.getWidth();
            x = (96f - handWidth) / 2f;
            toRect.set(x, 0, x + handWidth, 96);

            // The pivot is toRect's centre, which is 48,48 because toRect spans the full height
            // and is centred horizontally. Second 10 gives 60 degrees.
            matrix.setRotate(
                    (second * 6),
                    toRect.width() / 2 + toRect.left, toRect.height() / 2 + toRect.top);
            canvas.setMatrix(matrix);

            canvas.drawBitmap(segment, null, toRect, null);

            matrix.setRotate(0);
            canvas.setMatrix(matrix);

            segment.recycle();
        }

        return bitmap;
    }

    private static Bitmap getClockFrame(int index) {
        if (clockFaces == null) {
            // Allocated once. Index must be below getClockCount, or the array access throws.
            clockFaces = new Bitmap[BackgroundRepository.getClockCount()];
        }
        if (clockFaces[index] == null) {
            // Passes index + 1 because createClockFrame reserves 0 for the no-clock option, so
            // slot 2 holds clocks/clock2. The random hand time stays fixed once the frame is
            // cached.
            clockFaces[index] = createClockFrame(index + 1);
        }
        return clockFaces[index];
    }

    public static Bitmap createPositionPreview(int position) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }

        Canvas c = new Canvas(bitmap);
        
        PreviewPainter.resetPaint();
        PreviewPainter.preparePositionPaint();
        PreviewPainter.LW_DRAW_PAINT.setStyle(Paint.Style.FILL);

        PreviewPainter.drawPositionGuide(c, PreviewPainter.LW_DRAW_PAINT, position, bitmap.getWidth());

        // The clock takes 1/2.5 of the icon width, 38.4 pixels for a 96-wide icon, and the shared
        // position helpers place it.
        float clockSize = bitmap.getWidth() / 2.5f;
        float clockLeft = PreviewPainter.getPositionLeft(position, bitmap.getWidth(), clockSize);
        float clockTop  = PreviewPainter.getPositionTop(position, bitmap.getHeight(), clockSize, 1);
        c.drawBitmap(clockFace, new Rect(0, 0, clockFace.getWidth(),
                clockFace.getHeight()),
                new RectF(clockLeft, clockTop, clockLeft + clockSize, clockTop + clockSize),
                PreviewPainter.LW_DRAW_PAINT);

        return bitmap;
    }

    public static Bitmap createSizePreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }

        Canvas c = new Canvas(bitmap);
        
        PreviewPainter.resetPaint();
        PreviewPainter.prepareSizePaint(true);

        // The clock face is shrunk by the same inset on all four sides, so a larger inset draws a
        // smaller clock.
        float inset = PreviewPainter.getSizeInset(index);
        c.drawBitmap(clockFace, null, new RectF(inset, inset,
                bitmap.getWidth() - inset, bitmap.getHeight() - inset), PreviewPainter.LW_DRAW_PAINT);

        return bitmap;
    }

    public static Bitmap createClockPreview(int index) {
        // Option 0 is rebuilt on every call; options from 1 upward map to cache slot index - 1.
        if (index == 0) {
            return createClockFrame(index);
        } else {
            return getClockFrame(index - 1);
        }
    }
}
