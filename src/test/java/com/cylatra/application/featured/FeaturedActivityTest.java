/*
 * Runs the featured-apps screen under Robolectric against a local HTTP server, in the same way as
 * the daily shop tests. The server's base URL is handed over through AdsHelper.SERVER_PROPERTY.
 * With the server up, the list comes from it and store links carry the featured_apps_server
 * referrer. When the server is down or answers with a non-list body, the screen falls back to the
 * featured_names and featured_packages resource arrays, with the featured_apps_local referrer.
 * Each test waits on the main looper for the adapter, then checks the cards and the store intent a
 * click starts.
 */
package com.cylatra.application.featured;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.wallpaper.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.LocalServer;
import server.ServedBody;

/** The featured-apps screen against the local replacement of the assets server. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the URL is built from the port it
        // actually took.
        server = LocalServer.start(0, new File(LocalServer.DEFAULT_DIR));
        System.setProperty(AdsHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Clearing the property after stopping keeps later tests from reaching a closed port.
        server.stop(0);
        System.clearProperty(AdsHelper.SERVER_PROPERTY);
    }

    /**
     * Drains the main looper on each round, so results posted by background loads reach the views,
     * and fails once 10000 ms have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the RecyclerView has laid out the position, because its holder is null before
     * that.
     */
    private static FeaturedViewHolder card(RecyclerView recycler, int position) throws InterruptedException {
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return (FeaturedViewHolder) recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsTheServerListWithoutThisAppAndACardOpensTheStore() throws Exception {
        FeaturedActivity activity = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_featured);
        // The adapter is set only once loading ends, from the server or from the fallback, so its
        // presence marks the end of loading.
        waitFor(() -> recycler.getAdapter() != null);
        // 3 is the count after the screen drops the entry for this app from the served list.
        assertEquals(3, recycler.getAdapter().getItemCount());
        FeaturedViewHolder first = card(recycler, 0);
        assertEquals("Local Puzzle", first.titleView.getText().toString());
        waitFor(() -> card0HasBanner(recycler));

        // The click is sent only after the banner is in place, so the card is fully bound.
        first.itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link is built from the served package name, and the referrer value is URL-encoded,
        // with = written as %3D.
        assertEquals("market://details?id=com.example.puzzle&referrer=utm_source%3Dfeatured_apps_server",
                store.getData().toString());
    }

    private static boolean card0HasBanner(RecyclerView recycler) {
        FeaturedViewHolder holder = (FeaturedViewHolder) recycler.findViewHolderForAdapterPosition(0);
        return holder != null && holder.imageView.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void serverDownShowsTheBundledApps() throws Exception {
        server.stop(0);
        FeaturedActivity activity = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_featured);
        waitFor(() -> recycler.getAdapter() != null);
        // The bundled arrays are read from resources so the test follows whatever apps are
        // packaged; names and packages are matched by index.
        String[] names = activity.getResources().getStringArray(R.array.featured_names);
        assertTrue(names.length > 0);
        assertEquals(names.length, recycler.getAdapter().getItemCount());
        assertEquals(names[0], card(recycler, 0).titleView.getText().toString());
        card(recycler, 0).itemView.performClick();
        String[] packages = activity.getResources().getStringArray(R.array.featured_packages);
        assertEquals("market://details?id=" + packages[0] + "&referrer=utm_source%3Dfeatured_apps_local",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void anErrorPageInPlaceOfTheListShowsTheBundledApps() throws Exception {
        server.stop(0);
        // With the server stopped, ServedBody answers the featured list path with an HTML page for
        // the life of the try block. That body must lead to the bundled list, the same as a
        // connection failure.
        try (ServedBody served = new ServedBody("inapp/cross_promo/featured.json", "<html><body>Service unavailable</body></html>")) {
            FeaturedActivity activity = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
            RecyclerView recycler = activity.findViewById(R.id.recycler_featured);
            waitFor(() -> recycler.getAdapter() != null);
            assertEquals(activity.getResources().getStringArray(R.array.featured_names).length,
                    recycler.getAdapter().getItemCount());
        }
    }
}
