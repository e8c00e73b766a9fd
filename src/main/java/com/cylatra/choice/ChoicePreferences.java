/*
 * Reads and writes the choices in a private SharedPreferences file through a lazily created
 * singleton and static helpers. getDefaults lists every key in load order, and the Java type of
 * each default picks the typed getter and putter. getChoiceMap loads each key into a fresh
 * ChoiceMap. save writes that map's keys back through one editor applied at the end.
 * getChoiceCount bounds each key from resources, BackgroundRepository arrays and the position
 * grid.
 */
package com.cylatra.choice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.cylatra.application.App;
import com.cylatra.application.wallpaper.preview.render.PreviewPainter;
import com.cylatra.wallpaper.ResourceIds;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved choices. Keys ending in _v4 hold a Float 0..1, the other keys an Integer choice index,
 * except yourname_text_v3 and emoji_items_v3, which hold a String. Each load gives a new map, so
 * changes made to it stay apart from the store until save commits them.
 */
public class ChoicePreferences {
    private static final String PREFS_NAME = "choices";
    private static ChoicePreferences instance;

    /**
     * synchronized so that two threads cannot each create an instance. The instance has no fields,
     * and every method reads the preferences again.
     */
    public static synchronized ChoicePreferences getInstance() {
        if (instance == null) {
            instance = new ChoicePreferences();
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every key the wallpaper reads, with its default value in its exact type.
     */
    private static Map<String, Object> getDefaults() {
        Resources res = App.getContext().getResources();
        Map<String, Object> defaults = new LinkedHashMap<>();
        // The layer set comes before the style, whose load then sets the set that follows it.
        defaults.put("background_layerset_v3", 0);
        defaults.put("background_style_v3", 0);
        // The default is the highest layer index, count - 1. Example: 4 layers give 3.
        defaults.put("background_layers_v3", BackgroundRepository.getLayerCount() - 1);
        defaults.put("background_frame_v3", 0);
        defaults.put("background_shuffle_v3", 0);
        defaults.put("background_parallax_v3", res.getInteger(ResourceIds.default_option_background_parallax));
        defaults.put("decoration_style_v3", 0);
        defaults.put("decoration_speed_v4", 0.5f);
        defaults.put("element_style_v3", 0);
        defaults.put("element_number_v4", 0.5f);
        defaults.put("element_size_v4", 0.5f);
        defaults.put("element_size_delta_v4", 0.5f);
        defaults.put("element_speed_v4", 0.5f);
        defaults.put("clock_style_v3", res.getInteger(ResourceIds.default_option_clock_style));
        defaults.put("clock_size_v4", 0.5f);
        // 1 is the top middle cell of the 3x3 grid (row 0, column 1). The name default of 7 below
        // is the bottom middle cell.
        defaults.put("clock_position_v3", 1);
        defaults.put("yourname_text_v3", "");
        defaults.put("yourname_pattern_v3", 0);
        defaults.put("yourname_color_v3", 0);
        defaults.put("yourname_typeface_v3", 0);
        defaults.put("yourname_size_v4", 0.5f);
        defaults.put("yourname_position_v3", 7);
        defaults.put("magictouch_style_v3", 0);
        // 1 is the first real sound, because getSoundPath treats index 0 as silence.
        defaults.put("magictouch_sound_v3", 1);
        defaults.put("magictouch_volume_v4", 0.5f);
        defaults.put("emoji_items_v3", "");
        defaults.put("emoji_animation_v3", 0);
        defaults.put("emoji_number_v4", 0.5f);
        defaults.put("emoji_size_v4", 0.5f);
        defaults.put("emoji_speed_v4", 0.5f);
        return defaults;
    }

    /**
     * Loads a new map from the store, with the default for every key not stored yet. The layer
     * set is the one of the stored background style.
     */
    public static ChoiceMap getChoiceMap() {
        SharedPreferences prefs = getPreferences();
        ChoiceMap map = new ChoiceMap();
        for (Map.Entry<String, Object> entry : getDefaults().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // The default's type picks the getter. A key stored earlier with a different type
            // makes that getter throw ClassCastException.
            if (value instanceof Float) {
                value = prefs.getFloat(key, (Float) value);
            } else if (value instanceof String) {
                value = prefs.getString(key, (String) value);
            } else {
                value = prefs.getInt(key, (Integer) value);
            }
            // A fresh map has no listeners yet. Setting background_style_v3 here overwrites the
            // layer set just loaded with the one that follows from the style.
            map.set(key, value);
        }
        return map;
    }

    /**
     * Commits every value of the edited map to the store.
     */
    public static void save(ChoiceMap map) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : map.getKeys()) {
            // put skips values that are not Float, Integer or String, so such a key keeps its
            // stored value.
            put(editor, key, map.get(key));
        }
        // apply updates the in-memory preferences at once and writes to disk later without
        // reporting failure. Because all keys go through one editor, they are committed together.
        editor.apply();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
    }

    /**
     * The layer set shown over a background: its own for the first getLayerSetCount() styles, the
     * default background's for the others.
     */
    static int getLayerSet(int style) {
        // Example: with 6 built-ins, style 4 gives 4, while style 6 or -1 gives 0.
        return style >= 0 && style < BackgroundRepository.getLayerSetCount() ? style : 0;
    }

    /**
     * Persists one value at once.
     */
    public void set(String key, Object value) {
        // This writes straight to the store and does not touch any ChoiceMap, so a map loaded
        // earlier keeps its old value.
        SharedPreferences.Editor editor = getPreferences().edit();
        put(editor, key, value);
        editor.apply();
    }

    /**
     * The number of choices of a key: 2 for a slider (min and max), 1 for a text field, the live
     * number of backgrounds for background_style_v3.
     */
    public int getChoiceCount(String key) {
        // Every _v4 key is a slider with a min and a max choice. This check runs before the
        // switch, so those keys need no case.
        if (key.endsWith("_v4")) return 2;
        Resources res = App.getContext().getResources();
        switch (key) {
            case "yourname_text_v3":
            case "emoji_items_v3":
                return 1;
            case "background_style_v3":
                return BackgroundRepository.getCount();
            case "background_add_v3":
                return 2;
            case "background_layers_v3":
                return BackgroundRepository.getLayerCount();
            case "background_frame_v3":
                // The resource count plus one. Example: 4 frames give 5 choices, 0 to 4.
                return res.getInteger(ResourceIds.frames_number) + 1;
            case "background_shuffle_v3":
                return 5;
            case "background_parallax_v3":
                return 3;
            case "decoration_style_v3":
                return BackgroundRepository.getDecorationRows();
            case "element_style_v3":
                return res.getInteger(ResourceIds.states);
            case "clock_style_v3":
                // One more than the number of clocks, so the indexes run from 0 up to the clock
                // count.
                return BackgroundRepository.getClockCount() + 1;
            case "clock_position_v3":
            case "yourname_position_v3":
                return PreviewPainter.POSITION_COUNT;
            case "yourname_pattern_v3":
                return res.getInteger(ResourceIds.yourname_number);
            case "yourname_color_v3":
                return BackgroundRepository.nameColors.length;
            case "yourname_typeface_v3":
                return BackgroundRepository.typefaceFamilies.length;
            case "magictouch_style_v3":
                return res.getInteger(ResourceIds.magic_states);
            case "magictouch_sound_v3":
                return BackgroundRepository.soundLabels.length;
            case "emoji_animation_v3":
                return BackgroundRepository.emojiAnimations.length;
            // An unknown key gives 0, so getOptions returns an empty list for it.
            default:
                return 0;
        }
    }
}
