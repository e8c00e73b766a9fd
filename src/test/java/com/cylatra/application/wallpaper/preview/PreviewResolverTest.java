/*
 * Checks that every stored choice has a preview, and that the art and sound assets those previews
 * use can be found. For each key in the choice map, choices are previewed either by a text label
 * (keys in LABELLED) or by a bitmap from PreviewResolver; keys in NO_THUMBNAIL are skipped. The
 * asset test loads every background, layer, frame, clock part and sprite sheet through
 * BitmapLoader, and looks up each sound as a raw resource. The last test loads a choice one past
 * the count through PreviewCache, then loads choice 0 and compares its pixels with a fresh
 * resolve.
 */
package com.cylatra.application.wallpaper.preview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cylatra.application.App;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.h.BitmapLoader;
import com.cylatra.wallpaper.ResourceIds;

import com.cylatra.choice.ChoiceMap;
import com.cylatra.choice.ChoicePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewResolverTest {
    /**
     * Keys whose choices are shown as text, so they are checked with resolveLabel instead of
     * resolveBitmap.
     */
    private static final List<String> LABELLED = Arrays.asList("magictouch_sound_v3",
            "yourname_typeface_v3", "background_parallax_v3", "background_shuffle_v3");
    /**
     * Keys skipped entirely by the first test.
     */
    private static final List<String> NO_THUMBNAIL = Arrays.asList("yourname_text_v3",
            "emoji_items_v3");

    @Test
    public void everyChoiceOfEveryKeyHasAThumbnailOrLabel() {
        ChoiceMap map = ChoicePreferences.getChoiceMap();
        for (String key : map.getKeys()) {
            if (NO_THUMBNAIL.contains(key)) continue;
            for (int i = 0; i < map.getChoiceCount(key); i++) {
                if (LABELLED.contains(key)) {
                    // The key followed by the index forms the failure message, naming the exact
                    // choice that has no preview.
                    assertFalse(key + i, PreviewResolver.resolveLabel(key, i).isEmpty());
                } else {
                    assertNotNull(key + i, PreviewResolver.resolveBitmap(key, i, map));
                }
            }
        }
    }

    @Test
    public void theArtOfEveryBuiltInChoiceIsThere() {
        for (int i = 0; i < BackgroundRepository.getBuiltInCount(); i++) {
            // 96x153 is the requested target size; only a non-null bitmap is checked, not its
            // size.
            assertNotNull(BitmapLoader.loadBackground(i, 96, 153));
            for (int layer = 0; layer < BackgroundRepository.getLayerCount(); layer++) {
                assertNotNull(BitmapLoader.loadAsset("layers" + i + "/layer" + layer + ".lwp", 96, 153));
            }
        }
        // The number of frames comes from an integer resource, so adding frames there without
        // their assets fails this loop.
        for (int i = 0; i < App.getContext().getResources().getInteger(ResourceIds.frames_number); i++) {
            assertNotNull(BitmapLoader.loadAsset("frames/frame" + i + ".lwp", 96, 153));
        }
        for (int i = 0; i < BackgroundRepository.getClockCount(); i++) {
            for (String file : BackgroundRepository.clockLayerFiles) {
                assertNotNull(BitmapLoader.loadAsset("clocks/clock" + i + "/" + file, 96, 96));
            }
        }
        for (String sheet : new String[]{"decoration.lwp", "element.lwp", "magic.lwp"}) {
            assertNotNull(BitmapLoader.loadAsset(sheet, 96, 96));
        }
        // The loop starts at 1, so soundFiles[0] does not have to name a raw resource;
        // getIdentifier returns 0 when no resource matches.
        for (int i = 1; i < BackgroundRepository.soundFiles.length; i++) {
            assertNotEquals(0, App.getContext().getResources().getIdentifier(
                    BackgroundRepository.soundFiles[i], "raw", App.getContext().getPackageName()));
        }
    }

    /** A choice past the count shows the first thumbnail, and the first thumbnail stays its own. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChoicePastTheCountKeepsTheFirstThumbnailRight() throws Exception {
        ChoiceMap map = ChoicePreferences.getChoiceMap();
        String key = "background_style_v3";
        // Dropping every cached bitmap for the key makes both loads below start empty.
        PreviewCache.releaseBitmapRange(key, 0, Integer.MAX_VALUE);
        ImageView past = new ImageView(App.getContext());
        // map.getChoiceCount(key) is one past the last valid choice, the case being tested.
        PreviewCache.displayBitmap(key, past, map.getChoiceCount(key), map);
        long end = System.currentTimeMillis() + 10000;
        // The loop stops at the deadline without failing, and the assertion below is what decides
        // the test.
        while (past.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ImageView first = new ImageView(App.getContext());
        // No wait follows this call, so the bitmap for choice 0 must be set by the time
        // displayBitmap returns.
        PreviewCache.displayBitmap(key, first, 0, map);
        // sameAs compares pixels with a newly resolved choice 0, so a cache entry holding another
        // bitmap under index 0 fails here.
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().sameAs(PreviewResolver.resolveBitmap(key, 0, map)));
    }
}
