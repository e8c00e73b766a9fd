/*
 * Checks that ImageDecoder maps style numbers at and past its daily offset to downloaded daily
 * backgrounds, in the order BackgroundAdapter lists them, with built-in entries below the offset.
 * The test creates empty files in daily_backgrounds and has the adapter load their names. It then
 * builds a style as offset plus the adapter's index for one file and decodes it back.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;

import com.cylatra.application.daily.BackgroundAdapter;
import com.cylatra.services.store.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageDecoderTest {

    @Test
    public void boughtImagesFollowTheBuiltInsInTheShopsOrder() throws Exception {
        File daily = new File(App.getContext().getFilesDir(), "daily_backgrounds");
        daily.mkdirs();
        // The files are created out of name order, so the check passes only if adapter and decoder
        // order them the same way.
        new File(daily, "b.png").createNewFile();
        new File(daily, "a.png").createNewFile();
        BackgroundAdapter adapter = new BackgroundAdapter(App.getContext(), new ArrayList<>());
        adapter.loadDownloadedNames();
        Background bought = new Background();
        bought.name = "b.png";

        int style = ImageDecoder.getDailyOffset() + adapter.findDownloadedIndex(bought);

        ImageDecoder.Entry entry = ImageDecoder.getEntry(style);
        assertEquals(ImageDecoder.Type.DAILY, entry.type);
        assertEquals("b.png", entry.file.getName());
        // With two files, b.png's index is 0 or 1, so style - 2 is offset - 2 or offset - 1, both
        // below the daily range.
        assertEquals(ImageDecoder.Type.BUILT_IN, ImageDecoder.getEntry(style - 2).type);
    }
}
