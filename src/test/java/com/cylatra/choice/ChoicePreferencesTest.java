/*
 * Checks, under Robolectric, the choices that ChoicePreferences stores and hands out as a
 * ChoiceMap. It tests that each key's value has the type the key calls for, and that values come
 * back after a save. It tests that choice counts depend on the kind of key and on the current
 * number of backgrounds. It also tests that setting the background style sets the layer set as
 * well and tells listeners.
 */
package com.cylatra.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cylatra.application.ImageDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoicePreferencesTest {

    @Test
    public void committedChoicesComeBackWithTheirExactTypes() {
        ChoiceMap map = ChoicePreferences.getChoiceMap();
        int keys = 0;
        // Walks every key of a freshly read map; the count kept here must end at exactly 30, so
        // adding or dropping a choice breaks this test.
        for (String key : map.getKeys()) {
            Object value = map.get(key);
            // Only these two keys hold text, so they are the only keys expected to hold a String.
            boolean text = key.equals("yourname_text_v3") || key.equals("emoji_items_v3");
            // Keys ending in "_v4" hold a Float, the two text keys a String, and all others an
            // Integer; for example "clock_size_v4" must be a Float and "clock_style_v3" an
            // Integer.
            assertTrue(key, key.endsWith("_v4") ? value instanceof Float
                    : text ? value instanceof String : value instanceof Integer);
            keys++;
        }
        assertEquals(30, keys);

        map.set("clock_size_v4", 0.25f);
        map.set("clock_style_v3", 2);
        map.set("yourname_text_v3", "Ann");
        // Covers both ways of writing: save() stores the whole map, while the next line sets a
        // single key on the instance, and a newly read map must show both.
        ChoicePreferences.save(map);
        ChoicePreferences.getInstance().set("emoji_items_v3", "*");

        ChoiceMap loaded = ChoicePreferences.getChoiceMap();
        // Boxed as Float on purpose, because assertEquals(Object, Object) would fail if the stored
        // value came back as a Double or an Integer.
        assertEquals(Float.valueOf(0.25f), loaded.get("clock_size_v4"));
        assertEquals(Integer.valueOf(2), loaded.get("clock_style_v3"));
        assertEquals("Ann", loaded.get("yourname_text_v3"));
        assertEquals("*", loaded.get("emoji_items_v3"));
    }

    @Test
    public void countsGiveSlidersTwoTextOneAndBackgroundsTheLiveNumber() {
        ChoicePreferences prefs = ChoicePreferences.getInstance();
        int builtIn = BackgroundRepository.getBuiltInCount();
        // A "_v4" slider key counts 2 choices, a text key counts 1, and the background style
        // counts the built-in backgrounds plus any saved images.
        assertEquals(2, prefs.getChoiceCount("element_size_v4"));
        assertEquals(1, prefs.getChoiceCount("yourname_text_v3"));
        assertEquals(builtIn, prefs.getChoiceCount("background_style_v3"));

        // Saving one gallery image adds a background, so both the count and the map's option list
        // must grow by one; this shows neither is fixed when the map is created.
        ImageDecoder.saveImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), ImageDecoder.Source.GALLERY);

        assertEquals(builtIn + 1, prefs.getChoiceCount("background_style_v3"));
        assertEquals(builtIn + 1, ChoicePreferences.getChoiceMap().getOptions("background_style_v3").size());
    }

    @Test
    public void theLayerSetFollowsTheBackgroundStyle() {
        ChoiceMap map = ChoicePreferences.getChoiceMap();
        List<String> changed = new ArrayList<>();
        ChoiceMap.ChoiceListener listener = changed::add;
        // The listener is added twice, yet the expected list names each key once, so the map must
        // call a listener that was added twice only once per change.
        map.addListener(listener);
        map.addListener(listener);

        // A style inside the layered range, here 2, gives the layer set with the same number.
        map.set("background_style_v3", 2);
        assertEquals(Integer.valueOf(2), map.get("background_layerset_v3"));
        // The order matters: the style change is reported first, then the layer set change that it
        // causes.
        assertEquals("[background_style_v3, background_layerset_v3]", changed.toString());

        // a background past the layered ones shows the default background's layers
        map.set("background_style_v3", BackgroundRepository.getLayerSetCount());
        assertEquals(Integer.valueOf(0), map.get("background_layerset_v3"));
    }
}
