/*
 * Static helpers with no shared state besides one Random. They cover random picks, centre-crop
 * rectangles for bitmaps, typefaces from a list of family names, a connectivity check, and reading
 * a content Uri as a bitmap or a file path. The bitmap and path helpers return null instead of
 * throwing when a Uri cannot be read.
 */
package com.cylatra.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.cylatra.application.App;
import com.cylatra.choice.BackgroundRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * Small shared helpers: random picks, bitmap rects and decoding, typefaces, network state.
 */
public class BitmapUtils {

    private static final Random random = new Random();

    /** A uniform random number in [0, n). */
    public static int randomInt(int n) {
        // n must be positive; nextInt throws IllegalArgumentException otherwise.
        return random.nextInt(n);
    }

    /** A random element of the options. */
    public static int randomChoice(List<Integer> options) {
        // An empty list throws, because nextInt(0) is rejected.
        return options.get(random.nextInt(options.size()));
    }

    /** The typeface of the yourname_typeface_v3 choice at this index. */
    public static Typeface typefaceAt(int index) {
        // An index outside typefaceFamilies throws ArrayIndexOutOfBoundsException.
        return Typeface.create(BackgroundRepository.typefaceFamilies[index], Typeface.NORMAL);
    }

    /**
     * The rect, centred on a w x h area, that the bitmap covers when scaled with its aspect kept
     * (centre crop). A null bitmap gives the whole area.
     */
    public static RectF getFitRect(Bitmap b, int w, int h) {
        if (b == null) {
            return new RectF(0, 0, w, h);
        }
        // The larger scale makes the bitmap cover both sides. Example: 1000x500 into 1080x1920
        // uses max(1.08, 3.84) = 3.84, giving 3840x1920 placed at left -1380 and top 0, so the
        // rect is (-1380, 0, 2460, 1920).
        float scale = Math.max((float) w / b.getWidth(), (float) h / b.getHeight());
        float width = b.getWidth() * scale;
        float height = b.getHeight() * scale;
        float left = (w - width) / 2f;
        float top = (h - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    /** The rect the background of this style is drawn to: the fitted rect itself. */
    public static RectF getTargetRect(int style, RectF original, int w, int h) {
        // Returns a new copy, so the caller can change it without changing original.
        return new RectF(original);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager counts as offline.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active.
        return info != null && info.isConnected();
    }

    /** The picture behind the uri, or null if it cannot be read. */
    public static Bitmap decode(Uri uri) {
        try (InputStream in = App.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file path behind the uri, or null when it has none. */
    public static String getFilePath(Uri uri) {
        // file: Uris carry the path directly; other Uris are queried for the MediaStore DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = App.getContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
