/*
 * Holds the ten drawing layers the subclasses share and routes cross-layer events to them. Offset
 * changes reported by the loader go to the elements, background, touch, emoji and parallax layers,
 * and a parallax mode change goes to five layers and then starts or stops the loader. The layers
 * are created in initHolder, which the base constructor calls, so they exist before any surface
 * callback arrives.
 */
package com.cylatra.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public abstract class LayeredWallpaperView extends WallpaperSurfaceView
                                  implements LoaderLayer.OffsetListener {
    protected BackgroundLayer background;
    protected DecorationLayer decoration;
    protected FrameLayer frame;
    protected ElementLayer elements;

    protected MagicTouchLayer magicTouch;
    protected LoaderLayer loader;
    protected ClockLayer clock;
    protected YournameLayer yourname;
    protected ParallaxLayer parallax;
    protected EmojiLayer emoji;

    /**
     * Called by the loader once surfaceCreated has set this view as its listener; decoration,
     * frame, clock and yourname receive no offsets.
     */
    @Override public void onOffsetChanged(float xOffset, float yOffset) {
        elements.setOffset(xOffset, yOffset);
        background.setOffset(xOffset, yOffset);
        magicTouch.setOffset(xOffset, yOffset);
        emoji.setOffset(xOffset, yOffset);
        parallax.setOffset(xOffset, yOffset);
    }

    /**
     * Runs from the WallpaperSurfaceView constructor, before this class's field initializers, so
     * these fields are declared without initializers; adding one would overwrite the layer created
     * here.
     */
    @Override protected void initHolder() {
        super.initHolder();

        background = new BackgroundLayer();
        decoration = new DecorationLayer();
        frame = new FrameLayer();
        elements = new ElementLayer();
        magicTouch = new MagicTouchLayer();
        loader = new LoaderLayer();
        clock = new ClockLayer();
        yourname = new YournameLayer();
        emoji = new EmojiLayer();
        parallax = new ParallaxLayer();
    }

    protected void applyParallaxMode(int mode) {
        elements.setParallaxMode(mode);
        background.setParallaxMode(mode);
        loader.setParallaxMode(mode);
        clock.setParallaxMode(mode);
        parallax.setParallaxMode(mode);

        // Mode 0 stops the loader and any other mode starts it. surfaceCreated starts it again
        // whatever the mode.
        if (mode == 0) loader.stop(getContext());
        else loader.start(getContext());
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        loader.start(getContext());
        loader.setOffsetListener(this);
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        loader.stop(getContext());
    }
    
    public LayeredWallpaperView(Context context) { 
        super(context); 
    }

    public LayeredWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
