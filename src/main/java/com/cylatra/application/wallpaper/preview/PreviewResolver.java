/*
 * Maps a setting name and choice index to a preview. resolveLabel gives a text label for four
 * settings and an empty string for the rest. resolveBitmap calls the renderer that draws that
 * setting's bitmap and returns null for unknown names. Both methods return null for a null key.
 * PreviewCache calls them, and it calls resolveBitmap from its background executor.
 */
package com.cylatra.application.wallpaper.preview;

import android.graphics.Bitmap;

import com.cylatra.application.wallpaper.preview.render.BackgroundRenderer;
import com.cylatra.application.wallpaper.preview.render.ElementRenderer;
import com.cylatra.application.wallpaper.preview.render.EmojiRenderer;
import com.cylatra.application.wallpaper.preview.render.MagicTouchRenderer;
import com.cylatra.application.wallpaper.preview.render.ClockRenderer;
import com.cylatra.application.wallpaper.preview.render.DecorationRenderer;
import com.cylatra.application.wallpaper.preview.render.YourNameRenderer;
import com.cylatra.choice.ChoiceMap;

class PreviewResolver {

    public static String resolveLabel(String key, int index) {
        if (key == null) return null;

        // Example: resolveLabel("background_shuffle_v3", 2) returns
        // BackgroundRenderer.getIntervalLabel(2), which is "1 hour".
        switch (key) {
            case "magictouch_sound_v3":
                return MagicTouchRenderer.getSoundLabel(index);
            case "yourname_typeface_v3":
                return YourNameRenderer.getTypefaceLabel(index);
            case "background_parallax_v3":
                return BackgroundRenderer.getDimensionLabel(index);
            case "background_shuffle_v3":
                return BackgroundRenderer.getIntervalLabel(index);
            // Settings without a text label get an empty string, not null.
            default:
                return "";
        }
    }

    public static Bitmap resolveBitmap(String key, int index, ChoiceMap choiceMap) {
        if (key == null) return null;

        switch (key) {
            case "background_style_v3":
                return BackgroundRenderer.createLayeredImage(index);
            case "background_add_v3":
                return BackgroundRenderer.createSourceIcon(index);
            case "background_layers_v3":
                // Reads the current layer set and layer choice from choiceMap. The layer set is
                // unboxed to int, so a null value there throws NullPointerException, which
                // PreviewCache's load step catches and logs.
                return BackgroundRenderer.createLayers(index, 
                        (Integer) choiceMap.get("background_layerset_v3"),
                        (Integer) choiceMap.get("background_layers_v3"));
            case "background_frame_v3":
                return BackgroundRenderer.createFrame(index);
            case "decoration_style_v3":
                return BackgroundRenderer.createDecoration(index, true);
            // The decoration, element and emoji speed settings all use
            // DecorationRenderer.createSpeedIcon, so equal indexes give identical previews.
            case "decoration_speed_v4":
                return DecorationRenderer.createSpeedIcon(index);
            case "element_style_v3":
                return ElementRenderer.createStylePreview(index, true);
            case "element_number_v4":
                return ElementRenderer.createNumberPreview(index);
            case "element_size_v4":
                return ElementRenderer.createSizePreview(index);
            case "element_size_delta_v4":
                return ElementRenderer.createSizeDeltaPreview(index);
            case "element_speed_v4":
                return DecorationRenderer.createSpeedIcon(index);
            case "clock_style_v3":
                return ClockRenderer.createClockPreview(index);
            case "clock_size_v4":
                return ClockRenderer.createSizePreview(index);
            case "clock_position_v3":
                return ClockRenderer.createPositionPreview(index);
            case "yourname_pattern_v3":
                return YourNameRenderer.createPatternPreview(index);
            case "yourname_color_v3":
                return YourNameRenderer.createColorPreview(index);
            case "yourname_size_v4":
                return YourNameRenderer.createSizePreview(index);
            case "yourname_position_v3":
                return YourNameRenderer.createPositionPreview(index);
            case "magictouch_style_v3":
                return MagicTouchRenderer.createStylePreview(index);
            case "magictouch_volume_v4":
                return MagicTouchRenderer.createVolumePreview(index);
            case "emoji_animation_v3":
                return EmojiRenderer.createAnimationPreview(index);
            case "emoji_number_v4":
                return EmojiRenderer.createNumberPreview(index);
            case "emoji_size_v4":
                return EmojiRenderer.createSizePreview(index);
            case "emoji_speed_v4":
                return DecorationRenderer.createSpeedIcon(index);
            // An unknown name yields null, which leaves the cache slot empty. PreviewCache
            // therefore queues a new render each time that preview is displayed.
            default:
                return null;
        }
    }

}
