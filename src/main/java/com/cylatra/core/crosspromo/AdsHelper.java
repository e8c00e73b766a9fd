/*
 * Fetches JSON lists and images over HTTP and delivers each result through a callback on the main
 * thread. Every public loader builds a URL from one of three hosts and hands it to loadJson,
 * loadBitmap or downloadBackground. Each of these queues a task on one shared pool of three
 * threads, and all of them read bytes through fetch, which first passes the URL through resolve.
 * JSON and download callers always get exactly one of onSuccess or onFailure. Image loads that
 * fail produce no callback at all, so a listener never hears about a missing image.
 */
package com.cylatra.core.crosspromo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cylatra.application.App;
import com.cylatra.services.store.Background;
import com.cylatra.services.store.BackgroundRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the shop, featured and cross-promo lists and images from the app's servers. Each call
 * runs off the main thread and answers on the main thread; onSuccess only gets a non-empty body.
 * The system property {@link #SERVER_PROPERTY} (e.g. "http://127.0.0.1:8080") points all hosts
 * at one other server.
 */
public class AdsHelper {
    /**
     * Read again by resolve on every fetch, so setting or clearing it takes effect from the next
     * request on.
     */
    public static final String SERVER_PROPERTY = "cylatra.server";
    /**
     * resolve matches URLs by prefix against these exact strings, so only URLs built from them can
     * be redirected.
     */
    static final String SHOP_HOST = "https://shop.example";
    static final String ASSETS_HOST = "https://assets.example";
    static final String PROMO_HOST = "https://promo.example";
    /**
     * Used for the connect timeout and the read timeout separately; the read limit applies to each
     * wait for data, not to the whole download.
     */
    private static final int TIMEOUT_MS = 10000;

    /** Daemon threads, so pending loads never keep the process alive. */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        // With three threads, a fourth load waits in the pool's queue until one finishes.
        Thread thread = new Thread(runnable, "AdsHelper");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Both methods are called on the main thread; loadJson and downloadBackground each call
     * exactly one of them per request.
     */
    public interface JsonCallback<T> {
        void onSuccess(T result);

        void onFailure();
    }

    /**
     * position is the value given to loadPreview or loadFeaturedImage, passed back unchanged; it
     * is called only after a successful decode.
     */
    public interface LoadListener {
        void onSourceLoaded(int position);
    }

    public static void fetchRepositories(JsonCallback<String> callback) {
        loadJson(SHOP_HOST + "/inapp/daily/repositories.json", callback);
    }

    public static void fetchBackgrounds(BackgroundRepository repository, JsonCallback<String> callback) {
        // repository.name is placed in the path as it is, with no encoding.
        loadJson(SHOP_HOST + "/inapp/daily/backgrounds/" + repository.name + "/backgrounds.json", callback);
    }

    public static void loadFeatured(JsonCallback<String> callback) {
        loadJson(ASSETS_HOST + "/inapp/cross_promo/featured.json", callback);
    }

    public static void loadPromoApps(JsonCallback<String> callback) {
        loadJson(PROMO_HOST + "/inapp/cross_promo/promo_apps.json", callback);
    }

    public static void loadIconList(JsonCallback<String> callback) {
        loadJson(ASSETS_HOST + "/inapp/cross_promo/icons.json", callback);
    }

    public static void loadAdsConfig(JsonCallback<String> callback) {
        loadJson(ASSETS_HOST + "/inapp/ads/config.json", callback);
    }

    /** The cross-promo configuration, parsed by the callers into CrossPromoConfig. */
    public static void loadCrossPromoConfig(JsonCallback<String> callback) {
        loadJson(PROMO_HOST + "/inapp/cross_promo/config.json", callback);
    }

    /** Preload hook of the launcher; interstitials are loaded by InterstitialAdManager, so nothing is fetched. */
    public static void loadInterstitial(Activity activity) {
    }

    /** Loads a shop preview into background.preview, then tells the listener. */
    public static void loadPreview(String url, LoadListener listener, Background background, int position) {
        loadBitmap(url, bitmap -> {
            // The field is written on the main thread, just before the listener hears of it.
            background.preview = bitmap;
            listener.onSourceLoaded(position);
        });
    }

    /** Loads a featured banner into ad.bitmap, then tells the listener. */
    public static void loadFeaturedImage(String url, LoadListener listener, FeaturedAd ad, int position) {
        loadBitmap(url, bitmap -> {
            ad.bitmap = bitmap;
            listener.onSourceLoaded(position);
        });
    }

    /** Loads a promo icon into ad.bitmap and, when given, into the view. */
    public static void loadIcon(String url, ImageView imageView, FeaturedAd ad) {
        loadBitmap(url, bitmap -> {
            ad.bitmap = bitmap;
            // imageView may be null; ad.bitmap is still set.
            if (imageView != null) imageView.setImageBitmap(bitmap);
        });
    }

    /**
     * Downloads the full image of a shop background and saves it as filesDir/daily_backgrounds/name.
     */
    public static void downloadBackground(BackgroundRepository repository, String name, JsonCallback<File> callback) {
        // name is both the last path segment on the server and the file name on disk.
        String url = SHOP_HOST + "/inapp/daily/backgrounds/" + repository.name + "/" + name;
        executor.execute(() -> {
            File file = new File(new File(App.getContext().getFilesDir(), "daily_backgrounds"), name);
            boolean saved = false;
            try {
                byte[] data = fetch(url);
                // Creates daily_backgrounds on the first download; its result is ignored, and a
                // real failure shows up as an IOException from FileOutputStream.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                saved = true;
            } catch (IOException e) {
                // Runs for any IOException, so it removes a partly written file, and also an
                // earlier file of the same name when the fetch itself fails.
                file.delete();
            }
            // The lambda needs an effectively final copy of saved.
            final boolean success = saved;
            onMainThread(() -> {
                if (success) callback.onSuccess(file);
                else callback.onFailure();
            });
        });
    }

    private interface BitmapTarget {
        void onBitmap(Bitmap bitmap);
    }

    /** Calls the target on the main thread when the image was fetched and decoded; otherwise not at all. */
    private static void loadBitmap(String url, BitmapTarget target) {
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] data = fetch(url);
                // decodeByteArray returns null for bytes that are not an image, and the next check
                // then drops the result.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException ignored) {
            }
            if (bitmap == null) return;
            final Bitmap result = bitmap;
            onMainThread(() -> target.onBitmap(result));
        });
    }

    private static void loadJson(String url, JsonCallback<String> callback) {
        executor.execute(() -> {
            String body = null;
            try {
                // Always decoded as UTF-8, whatever charset the response declares.
                body = new String(fetch(url), StandardCharsets.UTF_8);
            } catch (IOException ignored) {
            }
            final String result = body;
            onMainThread(() -> {
                // A body of only whitespace counts as a failure, just like an I/O error or a
                // non-200 status.
                if (result == null || result.trim().isEmpty()) callback.onFailure();
                else callback.onSuccess(result);
            });
        });
    }

    private static void onMainThread(Runnable runnable) {
        // Posts to the end of the main queue, so the callback runs after current main-thread work,
        // even when this is called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Maps the code's hosts onto the server named by the system property, if set. */
    static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) return url;
        for (String host : new String[]{SHOP_HOST, ASSETS_HOST, PROMO_HOST}) {
            if (url.startsWith(host)) return server + url.substring(host.length());
        }
        return url;
    }

    private static byte[] fetch(String url) throws IOException {
        // openConnection does not send the request yet; the first getResponseCode call sends it.
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200 is a failure, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The message names the URL before resolve, not the one actually requested.
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
