/*
 * Draws the magic touch thumbnails and returns the sound labels. The style thumbnail copies the
 * middle frame of one style row from a sprite sheet that is held in a static field once it loads.
 * The volume thumbnail draws either a framed icon or bold text through the shared paint. Each
 * builder returns null only when the icon bitmap cannot be allocated.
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
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.ResourceIds;

/**
 * Thumbnails and labels of the magic touch: styles are rows of magic.lwp (R.integer.magic_frames
 * frames across, R.integer.magic_states styles down).
 */
public class MagicTouchRenderer {
    private static Bitmap cachedSheet;

    public static String getSoundLabel(int index) {
        // index reads soundLabels directly, so it must be below that array's length. The same
        // length is the choice count for magictouch_sound_v3.
        return BackgroundRepository.soundLabels[index];
    }

    /** The middle frame of style row index. */
    public static Bitmap createStylePreview(int index) {
        // This builder draws with PaintUtils' bitmap paint rather than the shared one, so it does
        // not call resetPaint.
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        int columns = App.getContext().getResources().getInteger(ResourceIds.magic_frames);
        int rows = App.getContext().getResources().getInteger(ResourceIds.magic_states);
        if (cachedSheet == null) {
            // The load is retried on every call while it fails. Until it succeeds, the thumbnail
            // comes back blank.
            cachedSheet = BitmapLoader.loadAsset("magic.lwp", columns * 96, rows * 96);
        }
        if (cachedSheet != null) {
            int cellWidth = cachedSheet.getWidth() / columns;
            int cellHeight = cachedSheet.getHeight() / rows;
            // Cell sizes are measured on the decoded sheet, and columns / 2 picks the middle
            // frame. Example: 7 columns give column 3.
            int col = columns / 2;
            Rect src = new Rect(col * cellWidth, index * cellHeight, (col + 1) * cellWidth, (index + 1) * cellHeight);
            new Canvas(bitmap).drawBitmap(cachedSheet, src, new RectF(8, 8, 88, 88), PaintUtils.getBitmapPaint());
        }
        return bitmap;
    }

    /** Index 0 (min) is silent, 1 (max) full volume. */
    public static Bitmap createVolumePreview(int index) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }
        Canvas c = new Canvas(bitmap);
        PreviewPainter.resetPaint();
        if (index == 0) {
            // An inset of 0.2 leaves a square of (int)(96 * 0.6) = 57 pixels, starting at (96 -
            // 57) / 2 = 19 inside the framed icon.
            PreviewPainter.drawInsetIconFramed(c, 96, 96, 0.2f,
                    PreviewPainter.loadDrawable(DrawableIds.icx_disablechoice), true);
        } else {
            PreviewPainter.drawText(c, 36f, "max", true);
        }
        return bitmap;
    }
}
