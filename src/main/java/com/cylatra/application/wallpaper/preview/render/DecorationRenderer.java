/*
 * Draws the speed preview used by several speed settings. Choice 0 shows the framed
 * icx_disablechoice icon, and every other choice shows the text "2x" whatever its value.
 */
package com.cylatra.application.wallpaper.preview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cylatra.wallpaper.DrawableIds;

public class DecorationRenderer {
    public static Bitmap createSpeedIcon(int speed) {
        Bitmap bitmap = PreviewPainter.createIconBitmap();
        if (bitmap == null) {
            return null;
        }

        Canvas c = new Canvas(bitmap);
        
        PreviewPainter.resetPaint();

        if (speed == 0) {
            PreviewPainter.drawInsetIconFramed(c, 96, 96, 0.2f,
                    PreviewPainter.loadDrawable(DrawableIds.icx_disablechoice), true);
        } else {
            PreviewPainter.drawText(c, 45.714287f, "2x", true);
        }

        return bitmap;
    }
}
