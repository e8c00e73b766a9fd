/*
 * Static lookups for art counts and choice lists. The counts come from integer resources through
 * getInteger, except the total background count, which comes from ImageDecoder. The arrays are
 * indexed directly by saved choice values, so a stored index must stay below the length of the
 * matching array. ChoicePreferences uses these counts and lengths to bound each choice, and the
 * renderers use the same arrays for thumbnails and labels.
 */
package com.cylatra.choice;

import android.graphics.Color;

import com.cylatra.application.App;
import com.cylatra.application.ImageDecoder;
import com.cylatra.wallpaper.ResourceIds;

/**
 * What the built-in art holds: the background count (built-ins, bought daily images, then the
 * user's own), layer sets, decoration sheet size, clock files, and the choice lists that the
 * thumbnails and the wallpaper layers share (name colours, typefaces, sounds, emoji animations).
 */
public class BackgroundRepository {
    /**
     * The files of one clock folder, clocks/clock{n}/: three static layers, then the hour, minute
     * and second hands.
     */
    public static final String[] clockLayerFiles = {
            "face.lwp", "ring.lwp", "center.lwp", "hour.lwp", "minute.lwp", "second.lwp"
    };
    /** yourname_color_v3: the colour of each choice index. */
    public static final int[] nameColors = {
            Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.CYAN, Color.MAGENTA
    };
    /** yourname_typeface_v3: the family of each choice, for Typeface.create. */
    public static final String[] typefaceFamilies = {
            "sans-serif", "serif", "monospace", "sans-serif-condensed", "casual"
    };
    /**
     * These names are in the same order as typefaceFamilies, so the two arrays must keep the same
     * length and order.
     */
    public static final String[] typefaceLabels = {"Sans", "Serif", "Mono", "Condensed", "Casual"};
    /** magictouch_sound_v3: index 0 is no sound, the others name a res/raw sound. */
    public static final String[] soundFiles = {null, "magic_chime", "magic_pop", "magic_bell"};
    /**
     * Each label matches soundFiles at the same index, and this array's length is the sound choice
     * count.
     */
    public static final String[] soundLabels = {"None", "Chime", "Pop", "Bell"};
    /** emoji_animation_v3: 0 falls, 1 rises, 2 floats about. */
    public static final String[] emojiAnimations = {"Fall", "Rise", "Float"};

    /**
     * Built-in backgrounds, then bought daily ones, then the user's images; changes as images
     * are added, bought or deleted.
     */
    public static int getCount() {
        return ImageDecoder.getCount();
    }

    public static int getBuiltInCount() {
        return getInteger(ResourceIds.backgrounds_number);
    }

    /** Number of depth layers in each layers{set}/ folder. */
    public static int getLayerCount() {
        return getInteger(ResourceIds.parallax_layers);
    }

    /** The first getLayerSetCount() backgrounds have their own layers{style}/ folder. */
    public static int getLayerSetCount() {
        // Only built-in backgrounds have a layer set. ChoicePreferences.getLayerSet therefore
        // sends any higher style index to set 0.
        return getBuiltInCount();
    }

    /** Animation frames across decoration.lwp. */
    public static int getDecorationColumns() {
        return getInteger(ResourceIds.decoration_frames);
    }

    /** Styles down decoration.lwp. */
    public static int getDecorationRows() {
        return getInteger(ResourceIds.decoration_states);
    }

    public static int getClockCount() {
        return getInteger(ResourceIds.clocks_number);
    }

    /**
     * A uri MediaPlayer.create can open, or "" for no sound.
     */
    public static String getSoundPath(Integer sound) {
        if (sound <= 0 || sound >= soundFiles.length) return "";
        return "android.resource://" + App.getContext().getPackageName() + "/raw/" + soundFiles[sound];
    }

    /**
     * The MediaPlayer volume, 0..1, for the slider fraction.
     */
    public static float getVolume(Float fraction) {
        return fraction;
    }

    private static int getInteger(int id) {
        return App.getContext().getResources().getInteger(id);
    }
}
