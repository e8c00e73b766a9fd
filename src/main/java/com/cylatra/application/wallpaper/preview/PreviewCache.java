/*
 * Keeps one array of preview bitmaps per setting name and fills it lazily. displayBitmap shows a
 * cached, unrecycled bitmap at once; otherwise it queues a load. The background step of that load
 * asks PreviewResolver for the bitmap, and the main-thread step puts it into the ImageView. Every
 * load, including those queued by preloadAll, runs on one shared single-thread executor, so loads
 * run one at a time. The release methods null out slots so that later displayBitmap calls render
 * them again.
 */
package com.cylatra.application.wallpaper.preview;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cylatra.application.CrashLogger;
import com.cylatra.choice.ChoiceMap;
import com.cylatra.choice.ChoicePreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PreviewCache {
    /**
     * Single worker thread, so tasks run in submission order. A preloadAll scan therefore queues
     * all its loads before any of them starts.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    /** Synchronized, as the per-setting locks do not exclude each other across settings. */
    private static Map<String, Bitmap[]> cache = Collections.synchronizedMap(new HashMap<>());

    public static synchronized void preloadAll() {
         // The scan runs on the executor. Each displayBitmap call with a null ImageView only
         // queues a load, which warms the cache without showing anything.
         executor.execute(() -> {
             ChoiceMap choiceMap = ChoicePreferences.getChoiceMap();
             for (String key : choiceMap.getKeys()) {
                 int size = choiceMap.getChoiceCount(key);
                 for (int i = 0; i < size; i++) {
                     displayBitmap(key, null, i, choiceMap);
                 }
             }
         });
    }

    public static String getOptionLabel(String setting, int index) {
        return PreviewResolver.resolveLabel(setting, index);
    }

    public static void releaseBitmaps(String setting) {
        // Clears at most the first 100 slots. The array stays mapped, so later loads refill the
        // same array.
        releaseLeadingBitmaps(setting, 100);
    }

    public static void releaseLeadingBitmaps(String setting, int count) {
        synchronized (setting) {
            if (cache.get(setting) != null) {
                for (int index = 0; index < cache.get(setting).length && index < count; index++) {
                    cache.get(setting)[index] = null;
                }
            }
        }
    }

    /**
     * Clears the slots from start up to end - 1 that lie inside the array. It then maps the
     * setting to null, so the next load allocates a fresh array sized from the current choice
     * count.
     */
    public static void releaseBitmapRange(String setting, int start, int end) {
        synchronized (setting) {
            int index = start;
            if (cache.get(setting) != null) {
                while (index < cache.get(setting).length && index < end) {
                    cache.get(setting)[index] = null;
                    index++;
                }
                cache.put(setting, null);
            }
        }
    }

    /**
     * Clears cached previews of every setting that getDependencies lists for this one. Nothing
     * happens when there are none.
     */
    public static void releaseDependentBitmaps(String setting, ChoiceMap choiceMap) {
        if (choiceMap.getDependencies(setting) != null) {
            for (String key : choiceMap.getDependencies(setting).getKeys()) {
                // Each dependent setting goes through releaseBitmaps, so only its first 100 slots
                // are cleared.
                releaseBitmaps(key);
            }
        }
    }

    private static void executeTask(LoadCallback loadCallback) {
        // doInBackground runs on the shared executor and onPostExecute on the main thread, so
        // applyResult always follows its own loadInBackground.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadCallback.loadInBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadCallback.applyResult();
            }
        }.executeOnExecutor(executor);
    }

    private interface LoadCallback {
        void loadInBackground();
        void applyResult();
    }

    public static void displayBitmap(String setting, ImageView imageView, int index, ChoiceMap choiceMap) {
        synchronized (setting) {
            // The null entry only marks the setting as seen; the array is allocated later, inside
            // loadInBackground.
            if (!cache.containsKey(setting)) {
                cache.put(setting, null);
            }
            // Fast path: with an ImageView, an index inside the array and a live bitmap, the
            // cached bitmap is shown synchronously. Any other case, including a null ImageView,
            // queues a load.
            if (cache.get(setting) != null && imageView != null &&
                    index >= 0 && index < cache.get(setting).length &&
                    cache.get(setting)[index] != null && !cache.get(setting)[index].isRecycled()) {
                imageView.setImageBitmap(cache.get(setting)[index]);
            } else {
                executeTask(new LoadCallback() {
                    // Cache slot; falls back to 0 when the requested index is out of range
                    int position = index;

                    @Override
                    public void loadInBackground() {
                        synchronized (setting) {
                            try {
                                if (cache.get(setting) == null) {
                                    // Sized from ChoicePreferences' current map, not from the
                                    // choiceMap argument. For a setting with 5 choices, slots 0 to
                                    // 4 exist.
                                    cache.put(setting, new Bitmap[ChoicePreferences.getChoiceMap().getChoiceCount(setting)]);
                                }

                                // Example: with 5 slots, an index of 7 or -1 loads slot 0 and
                                // later shows it.
                                if (position < 0 || position >= cache.get(setting).length) {
                                    position = 0;
                                }

                                // Renders only empty or recycled slots, so a slot already filled
                                // by an earlier queued task is kept.
                                if (cache.get(setting) != null &&
                                        (cache.get(setting)[position] == null || cache.get(setting)[position].isRecycled())) {
                                    cache.get(setting)[position] = PreviewResolver.resolveBitmap(setting, position, choiceMap);
                                }
                            } catch (NullPointerException e) {
                                // A NullPointerException while resolving is logged instead of
                                // ending the task, and the slot stays unfilled.
                                CrashLogger.log(e);
                            }
                        }
                    }

                    @Override
                    public void applyResult() {
                        synchronized (setting) {
                            try {
                                // Checks again under the lock, because a release call may have
                                // cleared the slot or the whole array between the two steps.
                                if (imageView != null &&
                                        cache.get(setting) != null && cache.get(setting)[position] != null &&
                                        !cache.get(setting)[position].isRecycled()) {
                                    imageView.setImageBitmap(cache.get(setting)[position]);
                                }
                            } catch (NullPointerException e) {
                                CrashLogger.log(e);
                            }
                        }
                    }
                });
            }
        }
    }
}
