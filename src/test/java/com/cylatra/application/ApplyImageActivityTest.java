/*
 * Opens ApplyImageActivity from MainActivity's apply-image button with native graphics, picks a
 * background in its carousel, and checks both outputs: the bitmap handed to WallpaperManager and
 * the PNG written through the content resolver. The shadow keeps a copy of the wallpaper bitmap
 * because the screen recycles the original. idle advances the main looper and also sleeps in real
 * time, because the screen does its work on a worker thread.
 */
package com.cylatra.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.choice.ChoicePreferences;
import com.cylatra.wallpaper.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ApplyImageActivityTest.KeptWallpaperManager.class)
public class ApplyImageActivityTest {

    /** Keeps a copy of the wallpaper set, since the screen recycles its bitmap after setting it. */
    @Implements(WallpaperManager.class)
    public static class KeptWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        @Override
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            // The copy is made before the bitmap reaches the stored state, so recycling the
            // original afterwards does not affect what the test reads.
            return super.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), visibleCropHint, allowBackup, which);
        }
    }

    /** Runs the main looper and lets the screen's worker thread finish, for a while. */
    private static void idle(long millis) throws InterruptedException {
        // Each pass advances the looper 50 ms and sleeps 20 ms: idle(1500) is 30 passes with about
        // 600 ms of real sleep.
        for (long spent = 0; spent < millis; spent += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Opens the screen from the main screen's apply-image button, with a frame and no elements
     * saved as decoration, and picks background 1 in the carousel.
     */
    private ApplyImageActivity openAndPickBackground() throws InterruptedException {
        // Both preferences are set before MainActivity is built, so the screens read them on
        // creation.
        ChoicePreferences.getInstance().set("background_frame_v3", 1);
        ChoicePreferences.getInstance().set("element_number_v4", 0f);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the main screen time to start before its button is clicked.
        idle(3000);
        main.findViewById(IdRes.button_apply_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyImageActivity.class.getName(), intent.getComponent().getClassName());
        ApplyImageActivity activity = Robolectric.buildActivity(ApplyImageActivity.class, intent).setup().get();
        idle(200);
        RecyclerView recycler = activity.findViewById(IdRes.recycler_backgrounds);
        // The carousel must already be laid out so that position 1 has a bound holder; otherwise
        // this call returns null.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        return activity;
    }

    /** Closes the cross-promo dialog the interstitial stand-in falls back to. */
    private static void closeCrossPromo() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(IdRes.button_preview).performClick();
        idle(1000);
    }

    @Test
    public void pickedBackgroundIsSetAsWallpaperWithTheDecoration() throws Exception {
        ApplyImageActivity activity = openAndPickBackground();
        // The decoration switch starts checked, so the wallpaper includes it.
        assertTrue(((SwitchCompat) activity.findViewById(IdRes.switch_enable)).isChecked());
        activity.findViewById(IdRes.button_wallpaper).performClick();
        idle(1500);
        closeCrossPromo();

        // The bitmap the shadow stored for the system wallpaper, which is the copy made in
        // KeptWallpaperManager.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // background1 between the clock and the depth layers, the frame's white border at the edge
        assertEquals(0xff1e783c, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
        assertEquals(0xffffffff, wallpaper.getPixel(0, 0));
        assertEquals("Wallpaper applied!", ShadowToast.getTextOfLatestToast());
        // The screen finishes itself once the wallpaper is set.
        assertTrue(activity.isFinishing());
        // the pick stays the screen's own: the live wallpaper's saved background is unchanged
        assertEquals(0, ChoicePreferences.getChoiceMap().get("background_style_v3"));
    }

    @Test
    public void saveToGalleryWritesThePng() throws Exception {
        ApplyImageActivity activity = openAndPickBackground();
        // Fixing the insert id makes the screen's insert land on a known Uri, and the stream
        // registered for that Uri collects the bytes the screen writes.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), written);
        activity.findViewById(IdRes.button_gallery).performClick();
        idle(1500);
        closeCrossPromo();

        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The file name is WallpaperSave followed by digits.
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("WallpaperSave\\d+\\.png"));
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // A PNG file begins with byte 0x89 followed by "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(written.toByteArray(), 4));
        assertEquals("Image saved to gallery", ShadowToast.getTextOfLatestToast());
    }
}
