/*
 * Maps a background style number to a built-in image, a bought daily file or a user file by
 * stacking three ranges, and saves new user images at the end of the list. Every call lists the
 * folders again and sorts the names, so a style number holds only while the folders are unchanged.
 * Deleting a file moves every later style down by one. decodeBackground passes the style and
 * screen size to BitmapLoader.
 */
package com.cylatra.application;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.cylatra.choice.BackgroundRepository;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.h.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The background list: built-in art first, then the bought daily images (files/daily_backgrounds,
 * by name, the order of daily.BackgroundAdapter), then the user's own images
 * (files/user_backgrounds, oldest first). A style number is an index into this list.
 */
public class ImageDecoder {
    /** Where an added image came from. */
    public enum Source {CAMERA, GALLERY}

    /**
     * Kind of an entry; a user file is CAMERA when its name contains "camera", otherwise GALLERY.
     */
    public enum Type {BUILT_IN, DAILY, GALLERY, CAMERA}

    /** One background of the list; file is null for a built-in one. */
    public static class Entry {
        public final Type type;
        public final File file;

        Entry(Type type, File file) {
            this.type = type;
            this.file = file;
        }
    }

    private static File getDailyDir() {
        return new File(App.getContext().getFilesDir(), "daily_backgrounds");
    }

    private static File getUserDir() {
        return new File(App.getContext().getFilesDir(), "user_backgrounds");
    }

    /** File names sorted, so the order is the same on every call; none for a missing folder. */
    private static List<String> listNames(File dir) {
        String[] names = dir.list();
        // dir.list returns null for a missing or unreadable folder; the empty list keeps counts
        // and indexes working.
        if (names == null) return new ArrayList<>();
        // File.list has no fixed order, so sorting makes index i name the same file on every call.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    public static int getCount() {
        // For example, 10 built-in, 3 daily and 2 user images give 15: styles 0 to 9 are built in,
        // 10 to 12 daily and 13 and 14 user images.
        return BackgroundRepository.getBuiltInCount() + listNames(getDailyDir()).size()
                + listNames(getUserDir()).size();
    }

    /** The style of the first bought daily image. */
    public static int getDailyOffset() {
        return BackgroundRepository.getBuiltInCount();
    }

    /** The background style stored now. */
    public static int getDefaultStyle() {
        return (Integer) ChoicePreferences.getChoiceMap().get("background_style_v3");
    }

    /**
     * null when style is outside the list.
     */
    public static Entry getEntry(int style) {
        if (style < 0) return null;
        int builtIn = BackgroundRepository.getBuiltInCount();
        // A built-in entry has no file; only its type is returned.
        if (style < builtIn) return new Entry(Type.BUILT_IN, null);
        // Each range is subtracted in turn; with 10 built-in and 3 daily images, style 11 becomes
        // daily index 1 and style 14 becomes user index 1.
        style -= builtIn;
        List<String> daily = listNames(getDailyDir());
        if (style < daily.size()) return new Entry(Type.DAILY, new File(getDailyDir(), daily.get(style)));
        style -= daily.size();
        List<String> user = listNames(getUserDir());
        if (style < user.size()) {
            String name = user.get(style);
            return new Entry(name.contains("camera") ? Type.CAMERA : Type.GALLERY, new File(getUserDir(), name));
        }
        // Reached past the last user image, as for style 15 in that example.
        return null;
    }

    public static void delete(Entry entry) {
        if (entry.file != null) {
            // A built-in entry has no file, so it is never deleted; the result of delete is not
            // checked.
            entry.file.delete();
        }
    }

    /**
     * Stores the image as the last background and returns the new count, so the new style is the
     * count minus one. The name starts with the time, so names sort oldest first.
     */
    public static int saveImage(Bitmap bitmap, Source source) {
        File dir = getUserDir();
        dir.mkdirs();
        long time = System.currentTimeMillis();
        File file;
        do {
            // The millisecond time, zero-padded to 13 digits, makes string order follow time
            // order; on a clash the time goes up by one until the name is free. The suffix is what
            // getEntry reads to tell camera from gallery images.
            file = new File(dir, String.format(Locale.US, "%013d_%s.jpg", time++, source == Source.CAMERA ? "camera" : "gallery"));
        } while (file.exists());
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. An IOException is only logged, and the method still returns the
            // count.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            CrashLogger.log(e);
        }
        // The new file has the newest time, so it sorts last in the user folder and its style is
        // the count minus one.
        return getCount();
    }

    /**
     * Background number style at about screen size, or null when it is missing.
     */
    public static Bitmap decodeBackground(int style) {
        DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
        // The display size in pixels is the target size for loading.
        return BitmapLoader.loadBackground(style, metrics.widthPixels, metrics.heightPixels);
    }
}
