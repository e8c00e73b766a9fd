/*
 * Runs the wallpaper: onCreateEngine makes a new engine each time the system asks for one. Each
 * engine builds its view on the engine's surface holder, loads the saved choices into it, and
 * passes every surface, visibility, touch and teardown event straight on to that view.
 */
package com.cylatra.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cylatra.choice.ChoicePreferences;

/**
 * The live wallpaper. Each engine hosts one WallpaperView that draws on the engine's surface.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Forwards the surface, visibility and touch callbacks to its view.
     */
    class WallpaperEngine extends Engine {
        private WallpaperView view;

        @Override public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            view = new WallpaperView(LiveWallpaperService.this);
            view.setHolder(surfaceHolder);
            view.setChoiceMap(ChoicePreferences.getChoiceMap());
            // Without this the engine receives no onTouchEvent calls.
            setTouchEventsEnabled(true);
        }

        @Override public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            view.surfaceCreated(holder);
        }

        @Override public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            view.surfaceChanged(holder, format, width, height);
        }

        @Override public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The view lets go of the surface before the engine's own teardown runs.
            view.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Each load of the saved choices is a map of its own, so the choices are loaded again
         * when the wallpaper shows, to take up what was saved in the app meanwhile; that also
         * starts the tilt sensor again, which is stopped while the wallpaper is hidden.
         */
        @Override public void onVisibilityChanged(boolean visible) {
            if (visible) view.setChoiceMap(ChoicePreferences.getChoiceMap());
            else view.loader.stop(LiveWallpaperService.this);
            view.setVisible(visible);
        }

        @Override public void onTouchEvent(MotionEvent event) {
            // markTouched runs first, and the view is passed as its own touch source.
            view.markTouched();
            view.onTouch(view, event);
        }

        @Override public void onDestroy() {
            super.onDestroy();
            // The view shuts down after the engine's own teardown.
            view.shutdown();
        }
    }
}
