/*
 * Runs LiveWallpaperService's engine under Robolectric with native graphics against a 90 by 160
 * FrameCapture. It checks that the first frame shows the default background, and that drawing
 * starts again after a hide and a show.
 */
package com.cylatra.wallpaper;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    /** The engine draws the saved wallpaper on its surface, and again after a hide and show. */
    @Test
    public void engineDrawsFramesOnItsSurface() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        FrameCapture surface = new FrameCapture(90, 160);
        // These calls follow the order in which the system brings up an engine: create, surface
        // created, size set, then visible.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, 0, 90, 160);
        engine.onVisibilityChanged(true);

        Bitmap frame = surface.nextFrame();
        // the default background, background0, fills the part above its depth layers
        assertTrue(FrameCapture.countPixels(frame, 0xff1e3c8c) > 90 * 160 / 3);

        engine.onVisibilityChanged(false);
        // Runs whatever was pending while the engine was hidden, so the next nextFrame() shows
        // that showing it again starts drawing anew.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        engine.onVisibilityChanged(true);
        surface.nextFrame();
        engine.onSurfaceDestroyed(surface);
        engine.onDestroy();
    }
}
