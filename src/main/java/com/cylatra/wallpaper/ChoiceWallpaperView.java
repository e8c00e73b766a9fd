/*
 * Maps each named choice held in a ChoiceMap onto a setter of the layers inherited from
 * LayeredWallpaperView. onChoiceChanged is the single dispatch point: ChoiceMap calls it as a
 * listener, and applyAllChoices calls it for every known key to push the whole current state into
 * the layers once the surface size is known. A background change goes through loadBackground,
 * which decodes the chosen image and passes its bounds on to the element, decoration, emoji and
 * parallax layers. The listener is registered in applyAllChoices and surfaceCreated and removed in
 * surfaceDestroyed.
 */
package com.cylatra.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.cylatra.application.ImageDecoder;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.choice.ChoiceMap;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.util.BitmapUtils;

public abstract class ChoiceWallpaperView extends LayeredWallpaperView
                               implements ChoiceMap.ChoiceListener {
    /**
     * Set by setChoiceMap; while it is null, onChoiceChanged and applyAllChoices return at once.
     */
    protected ChoiceMap choiceMap;
    /**
     * Created during construction, so it posts to the constructing thread's looper; the shuffle
     * callback uses it so that its writes happen there rather than on whatever thread the
     * background layer runs the callback on.
     */
    protected Handler uiHandler = new Handler();
    
    public ChoiceWallpaperView(Context context) {
        super(context);
    }
    
    /**
     * Reads the current value for id and hands it to the matching layer setter. The casts assume
     * each key holds the type its setter takes: every key ending in _v4 carries a Float, the _v3
     * keys an Integer except the yourname text and emoji items keys, which carry a String. A value
     * of another type throws ClassCastException, and a null value reaching a primitive parameter,
     * such as applyParallaxMode's int, throws NullPointerException on unboxing.
     */
    @Override public void onChoiceChanged(String id) {
        if (choiceMap == null) return;
        final Object value = choiceMap.get(id);

        switch (id) {
            case "background_parallax_v3":
                applyParallaxMode((Integer) value);
                break;
            case "decoration_style_v3":
                decoration.setStyle((Integer) value);
                break;
            case "decoration_speed_v4":
                decoration.setSpeed((Float) value);
                break;
            case "element_style_v3":
                elements.setStyle((Integer)value);
                break;
            case "element_number_v4":
                elements.setNumber((Float) value);
                break;
            case "element_size_v4":
                elements.setSize((Float) value);
                break;
            case "element_size_delta_v4":
                elements.setSizeDelta((Float) value);
                break;
            case "element_speed_v4":
                elements.setSpeed((Float) value);
                break;
            case "background_style_v3":
                // The value is not passed on; loadBackground reads background_style_v3 from the
                // map itself and decodes the image again.
                loadBackground();
                break;
            case "background_shuffle_v3":
                // setShuffle receives the shuffle setting together with this runnable; when the
                // runnable runs is up to the background layer, and each run chooses a new style
                // and writes it back.
                background.setShuffle((Integer) value, () -> {
                    Object style = choiceMap.get("background_style_v3");
                    // With no Integer style stored there is nothing to move away from, so nothing
                    // changes.
                    if (style == null || !(style instanceof Integer)) return;
                    int userStyle = (Integer) style;

                    // pick a random background other than the current one
                    while (userStyle == (Integer) style) {
                        userStyle = BitmapUtils.randomChoice(
                                choiceMap.getOptions("background_style_v3"));
                    }
                    // Copied into an effectively final local so the posted lambda can capture it.
                    final int randomStyle = userStyle;

                    // Both the live map and the stored preferences receive the new style, so the
                    // pick survives beyond this map.
                    uiHandler.post(() -> {
                        choiceMap.set("background_style_v3", randomStyle);
                        ChoicePreferences.getInstance().set(
                                "background_style_v3", randomStyle);
                    });
                });
                break;
            // The value is read again here and type-checked, so a missing or non-Integer layer set
            // is skipped instead of throwing. The layer count and the per-layer depth array come
            // from app resources and go to the parallax layer together with the chosen set.
            case "background_layerset_v3": {
                Object layersetVal = choiceMap.get("background_layerset_v3");
                if (layersetVal != null && layersetVal instanceof Integer) {
                    Integer layerSet = (Integer) layersetVal;
                    int layerCount = getContext().getResources().getInteger(
                            ResourceIds.parallax_layers);
                    int[] depths = getContext().getResources().getIntArray(
                            ArrayIds.parallax_layers_offsets);

                    parallax.setLayerSet(layerSet, layerCount, depths);
                }
                break;
            }
            case "background_layers_v3":
                setParallaxLayers((Integer) value);
                break;
            case "background_frame_v3":
                frame.setFrame((Integer) value);
                break;
            case "clock_style_v3":
                clock.setStyle((Integer) value);
                break;
            case "clock_size_v4":
                clock.setSize((Float) value);
                break;
            case "clock_position_v3":
                clock.setPosition((Integer) value);
                break;
            case "yourname_text_v3":
                yourname.setText(((String) value));
                break;
            case "yourname_pattern_v3":
                yourname.setPattern((Integer) value);
                break;
            case "yourname_color_v3":
                yourname.setColor((Integer) value);
                break;
            case "yourname_typeface_v3":
                yourname.setTypeface((Integer) value);
                break;
            case "yourname_size_v4":
                yourname.setSize((Float) value);
                break;
            case "yourname_position_v3":
                yourname.setPosition((Integer) value);
                break;
            case "magictouch_style_v3":
                magicTouch.setStyle((Integer) value);
                break;
            case "magictouch_sound_v3":
                magicTouch.setSound((Integer) value);
                break;
            case "magictouch_volume_v4":
                magicTouch.setVolume((Float) value);
                break;
            case "emoji_items_v3":
                emoji.setItems((String) value);
                break;
            case "emoji_animation_v3":
                emoji.setAnimation((Integer) value);
                break;
            case "emoji_number_v4":
                emoji.setNumber((Float) value);
                break;
            case "emoji_size_v4":
                emoji.setSize((Float) value);
                break;
            case "emoji_speed_v4":
                emoji.setSpeed((Float) value);
                break;
            default:
                // unknown choice, ignore
        }
    }

    /**
     * Needs both a choice map and a nonzero surface size; without them it returns and is run again
     * from setChoiceMap and from RenderWallpaperView's surfaceChanged and surfaceCreated.
     */
    protected void applyAllChoices() {
        if (choiceMap == null) return;
        if (width == 0 || height == 0) return;

        // Registered before the replay so any change made after this point also reaches
        // onChoiceChanged.
        choiceMap.addListener(this);

        // Replays every key in this order. The parallax mode goes first so the layers are in the
        // right mode before their other values arrive, and background_style_v3 loads the
        // background here before the layers below learn the surface size.
        onChoiceChanged("background_parallax_v3");
        onChoiceChanged("decoration_style_v3");
        onChoiceChanged("decoration_speed_v4");
        onChoiceChanged("element_style_v3");
        onChoiceChanged("element_number_v4");
        onChoiceChanged("element_size_v4");
        onChoiceChanged("element_size_delta_v4");
        onChoiceChanged("element_speed_v4");
        onChoiceChanged("magictouch_style_v3");
        onChoiceChanged("magictouch_sound_v3");
        onChoiceChanged("magictouch_volume_v4");
        onChoiceChanged("background_style_v3");
        onChoiceChanged("background_shuffle_v3");
        onChoiceChanged("background_layerset_v3");
        onChoiceChanged("background_layers_v3");
        onChoiceChanged("background_frame_v3");
        onChoiceChanged("clock_style_v3");
        onChoiceChanged("clock_position_v3");
        onChoiceChanged("clock_size_v4");
        onChoiceChanged("yourname_text_v3");
        onChoiceChanged("yourname_color_v3");
        onChoiceChanged("yourname_typeface_v3");
        onChoiceChanged("yourname_size_v4");
        onChoiceChanged("yourname_pattern_v3");
        onChoiceChanged("yourname_position_v3");
        onChoiceChanged("emoji_items_v3");
        onChoiceChanged("emoji_animation_v3");
        onChoiceChanged("emoji_number_v4");
        onChoiceChanged("emoji_size_v4");
        onChoiceChanged("emoji_speed_v4");

        // The layers learn the surface size only after the replay, which is why the layer set and
        // the background are applied once more below.
        magicTouch.setSurfaceSize(width, height);
        background.setWidth(width);
        background.setHeight(height);
        frame.setWidth(width);
        frame.setHeight(height);
        clock.setSurfaceSize(width, height);
        yourname.setSurfaceSize(width, height);
        emoji.setSurfaceSize(width, height);
        parallax.setWidth(width);
        parallax.setHeight(height);

        // Same layer-set step as in onChoiceChanged, repeated now that the parallax layer has its
        // width and height.
        Object val = choiceMap.get("background_layerset_v3");
        if (val != null && val instanceof Integer) {
            Integer layerSet = (Integer) val;
            int layerCount = getContext().getResources().getInteger(
                    ResourceIds.parallax_layers);
            int[] depths = getContext().getResources().getIntArray(
                    ArrayIds.parallax_layers_offsets);
            parallax.setLayerSet(layerSet, layerCount, depths);
        }

        // Second background load, now that every layer has the surface size; each call decodes the
        // image again.
        onChoiceChanged("background_style_v3");
    }

    public void setParallaxLayers(int numberOfParallaxLayers) {
        parallax.setLayers(numberOfParallaxLayers);
    }
    
    /**
     * Decodes the chosen background, fits it to this view's width and height, and gives the
     * background layer both the fit rectangle and the style's target rectangle. The element,
     * decoration and emoji layers then copy their bounds from the background layer, so it must be
     * set first. Needs a non-null choice map whose background_style_v3 is an Integer, and
     * element_number_v4 a Float.
     */
    public void loadBackground() {
        Bitmap b = ImageDecoder.decodeBackground(
                (Integer) choiceMap.get("background_style_v3"));

        // Offset read from app resources and handed with the image to the background layer.
        int offset = getContext().getResources().getInteger(
                ResourceIds.parallax_background_offset);
        RectF original = BitmapUtils.getFitRect(b, width, height);
        RectF dest = BitmapUtils.getTargetRect(
                (Integer) choiceMap.get("background_style_v3"), original, width, height);
        background.setBackground(b, offset, original, dest);

        elements.setBounds(background.getBounds(), background.getTargetBounds());
        decoration.setBackgroundStyle((Integer) choiceMap.get("background_style_v3"));
        decoration.setBounds(background.getBounds(), background.getTargetBounds());
        // The element number is sent again after the new bounds are set.
        elements.setNumber((Float) choiceMap.get("element_number_v4"));
        emoji.setBounds(background.getBounds());
        emoji.reset();

        // styles past the built-in ones take the parallax bounds from the default background
        if ((Integer) choiceMap.get("background_style_v3")
            >= BackgroundRepository.getBuiltInCount()) {
            // Style 0 is decoded only to measure its fit rectangle and is recycled straight away;
            // the bitmap decoded first was handed to the background layer above, so it is left
            // alone.
            b = ImageDecoder.decodeBackground(0);
            original = BitmapUtils.getFitRect(b, width, height);
            if (b != null && !b.isRecycled()) b.recycle();
        }
        // For a built-in style original is still the fit rectangle of the chosen image.
        parallax.setBackgroundBounds(original);
    }

    /**
     * Applies at once when the surface size is already known; otherwise the values are applied
     * later from the surface callbacks.
     */
    public void setChoiceMap(ChoiceMap choiceMap) {
        this.choiceMap = choiceMap;
        applyAllChoices();
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Pairs with the removal in surfaceDestroyed, registering again when a surface comes back.
        if (choiceMap != null) choiceMap.addListener(this);
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (choiceMap != null) choiceMap.removeListener(this);
    }

    public ChoiceWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
