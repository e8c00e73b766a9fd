/*
 * Drives the daily wallpaper shop under Robolectric against a local HTTP server that each test
 * starts on a free port. The app finds that server through the AdsHelper.SERVER_PROPERTY system
 * property. Each test opens the shop and pumps the main looper with waitFor until the list or a
 * dialog appears. It then clicks tiles, popup entries and dialog buttons, and checks the grid, the
 * coin count, the saved files and the dialog text. Setup clears the static
 * DailyActivity.wallpapersJson, and teardown stops the server and clears the property, so no test
 * inherits another's state.
 */
package com.cylatra.application.daily;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylatra.application.AppSettings;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.services.store.Background;
import com.cylatra.wallpaper.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LocalServer;
import server.ServedBody;

/** The daily shop against the local replacement of the shop server. */
@RunWith(RobolectricTestRunner.class)
public class DailyShopTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick any free port, and the chosen port is read back on the next
        // line to build the base URL, so no fixed port has to be available.
        server = LocalServer.start(0, new File(LocalServer.DEFAULT_DIR));
        System.setProperty(AdsHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // The static field outlives a single test in the same JVM, so nulling it makes each shop
        // begin without a list held from an earlier test; the server-down tests depend on that.
        DailyActivity.wallpapersJson = null;
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges; clearing the property
        // afterwards keeps later tests from aiming at the closed port.
        server.stop(0);
        System.clearProperty(AdsHelper.SERVER_PROPERTY);
    }

    /**
     * Polls the condition until it holds and fails after a deadline of 10000 ms, sleeping 10 ms
     * between rounds so the shop's background loads can progress.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Draining the main looper before each check is what lets results posted to the main
            // thread by background work reach the views; without it the condition would never
            // change.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * Returns the message of the fragment tagged "fragment_dialog", or null when none is attached.
     * Tests compare it with exact strings, so any change to the app's wording breaks them. The
     * fragment's view must already exist when this is called.
     */
    static String dialogMessage(AppCompatActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Waits for exactly 5 items, the size of the list the local server serves from its default
     * directory; every test built on this helper depends on that count.
     */
    private DailyActivity openShop() throws InterruptedException {
        DailyActivity shop = Robolectric.buildActivity(DailyActivity.class).setup().get();
        waitFor(() -> shop.adapter.getItemCount() == 5);
        return shop;
    }

    private static List<String> names(List<Background> backgrounds) {
        List<String> names = new ArrayList<>();
        for (Background background : backgrounds) names.add(background.name);
        return names;
    }

    /**
     * A view holder exists only after the RecyclerView has laid out that position, so this waits
     * for it instead of reading it as soon as the adapter fills.
     */
    private static BackgroundViewHolder tile(DailyActivity shop, int position) throws InterruptedException {
        waitFor(() -> shop.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return (BackgroundViewHolder) shop.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void firstVisitWelcomesAndListsNewestFirstWithPreviews() throws Exception {
        DailyActivity shop = openShop();
        // The welcome dialog and the 10 coins both come from a first visit with no stored coins.
        assertEquals("Welcome to the shop. You got 10 FREE coins to buy wallpapers!", dialogMessage(shop));
        assertEquals("10", shop.coinsText.getText().toString());
        assertEquals(View.GONE, shop.loader.getVisibility());
        assertEquals(Arrays.asList("nature_lake.png", "nature_sunrise.png", "abstract_waves.png",
                "nature_forest.png", "abstract_dots.png"), names(shop.backgrounds));
        BackgroundViewHolder first = tile(shop, 0);
        // Tile 0 costs 50, more than the 10 starting coins, which tooFewCoinsShowsNotEnoughCoins
        // relies on.
        assertEquals("50", first.costText.getText().toString());
        // The preview bitmap arrives after the list from a separate load, so it is awaited rather
        // than asserted at once.
        waitFor(() -> tile0HasPreview(shop));
    }

    private static boolean tile0HasPreview(DailyActivity shop) {
        BackgroundViewHolder holder = (BackgroundViewHolder) shop.recyclerView.findViewHolderForAdapterPosition(0);
        return holder != null && holder.image.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void sortAndFilterReorderAndFilterTheGrid() throws Exception {
        DailyActivity shop = openShop();
        shop.sortButton.performClick();
        // getLatestPopupWindow returns the most recently shown popup, so it must be read right
        // after the click that opened it. The sort popup is kept here and clicked again later,
        // after the filter popup has opened.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.background_sort_0).performClick();
        assertEquals(Arrays.asList("abstract_waves.png", "nature_forest.png", "nature_sunrise.png",
                "nature_lake.png", "abstract_dots.png"), names(shop.backgrounds));

        shop.filterButton.performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Filter entry 2 matches none of the five served wallpapers, so the grid becomes empty
        // while shop.backgrounds stays unchanged.
        filter.getContentView().findViewById(R.id.background_filter_2).performClick();
        assertEquals(0, shop.adapter.getItemCount());

        // A later sort hands the whole list to the grid, in its order, and the filter marks all items.
        sort.getContentView().findViewById(R.id.background_sort_3).performClick();
        assertEquals(5, shop.adapter.getItemCount());
        assertEquals("abstract_dots.png", shop.backgrounds.get(0).name);
        assertTrue(((CheckBox) filter.getContentView().findViewById(R.id.check_filter_0)).isChecked());
        assertFalse(((CheckBox) filter.getContentView().findViewById(R.id.check_filter_2)).isChecked());
    }

    @Test
    public void buyingTakesThePriceKeepsTheChosenBackgroundAndStaysOwned() throws Exception {
        // Storing style choice 2 before opening lets the purchase check later that buying a
        // wallpaper leaves the chosen background as it was.
        ChoicePreferences.getInstance().set("background_style_v3", 2);
        DailyActivity shop = openShop();
        // Tile 1 is nature_sunrise.png and costs 5, so with 10 coins the buy is offered, and 10 -
        // 5 = 5 is the balance checked after saving.
        tile(shop, 1).itemView.performClick();
        waitFor(() -> "Buy this wallpaper for 5 coins?".equals(dialogMessage(shop)));
        Fragment buy = shop.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        // The buy dialog carries a preview view beside its message.
        assertTrue(buy.getView().findViewById(R.id.preview) != null);
        buy.getView().findViewById(R.id.button_yes).performClick();
        waitFor(() -> "Background saved. Go and apply it now!".equals(dialogMessage(shop)));

        // A bought wallpaper is written under the app's files directory in daily_backgrounds,
        // named as the server lists it.
        File saved = new File(shop.getFilesDir(), "daily_backgrounds/nature_sunrise.png");
        assertTrue(saved.isFile());
        assertEquals(5, (int) AppSettings.coins.get());
        assertEquals("5", shop.coinsText.getText().toString());
        assertEquals(View.VISIBLE, tile(shop, 1).applyText.getVisibility());
        assertEquals(2, ChoicePreferences.getChoiceMap().get("background_style_v3"));

        // A second shop instance takes ownership from that file and coins from AppSettings. It
        // therefore shows no welcome, keeps 5 coins, shows the apply label and hides the price.
        DailyActivity again = openShop();
        assertEquals(null, dialogMessage(again));
        assertEquals("5", again.coinsText.getText().toString());
        assertEquals(View.VISIBLE, tile(again, 1).applyText.getVisibility());
        assertEquals(View.GONE, tile(again, 1).costText.getVisibility());
    }

    @Test
    public void aRotationWhileTheBuyDialogShowsClosesItAndTheShopStillSells() throws Exception {
        // The controller is kept so that recreate can rebuild the activity as a configuration
        // change would.
        ActivityController<DailyActivity> controller = Robolectric.buildActivity(DailyActivity.class).setup();
        waitFor(() -> controller.get().adapter.getItemCount() == 5);
        tile(controller.get(), 1).itemView.performClick();
        waitFor(() -> "Buy this wallpaper for 5 coins?".equals(dialogMessage(controller.get())));
        // After recreate, controller.get() returns the new instance, so the shop must be read
        // again after this line.
        controller.recreate();
        DailyActivity shop = controller.get();
        waitFor(() -> shop.adapter.getItemCount() == 5);
        // Only the buy message must be gone; no dialog, or some other message, passes.
        assertNotEquals("Buy this wallpaper for 5 coins?", dialogMessage(shop));
        tile(shop, 1).itemView.performClick();
        waitFor(() -> "Buy this wallpaper for 5 coins?".equals(dialogMessage(shop)));
    }

    @Test
    public void tooFewCoinsShowsNotEnoughCoins() throws Exception {
        DailyActivity shop = openShop();
        tile(shop, 0).itemView.performClick();
        waitFor(() -> "Not Enough Coins :(".equals(dialogMessage(shop)));
        // 10 coins are fewer than tile 0's price of 50, so nothing is deducted.
        assertEquals(10, (int) AppSettings.coins.get());
    }

    @Test
    public void tappingAnOwnedWallpaperOpensCustomizeWithItSelected() throws Exception {
        // Zero-length files in daily_backgrounds are enough for the shop to count those two
        // wallpapers as owned; their content is never read in this test.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daily_backgrounds");
        dir.mkdirs();
        new File(dir, "nature_forest.png").createNewFile();
        new File(dir, "abstract_dots.png").createNewFile();
        DailyActivity shop = openShop();
        // Position 3 is nature_forest.png, one of the owned files, so the tap opens customizing
        // instead of a buy dialog and finishes the shop.
        tile(shop, 3).itemView.performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.cylatra.application.CustomizeActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("key_start_from_daily", -1));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void serverDownShowsTheErrorDialog() throws Exception {
        // Stopping the server before the shop opens makes the list request fail to connect.
        server.stop(0);
        DailyActivity shop = Robolectric.buildActivity(DailyActivity.class).setup().get();
        waitFor(() -> "Something went wrong getting wallpapers :(".equals(dialogMessage(shop)));
        assertEquals(0, shop.adapter.getItemCount());
    }

    @Test
    public void anErrorPageInPlaceOfTheListShowsTheErrorDialog() throws Exception {
        server.stop(0);
        // With the local server stopped, ServedBody answers the list path with an HTML page until
        // the try block closes it. The shop must treat a body that is not the expected list like a
        // failed fetch.
        try (ServedBody served = new ServedBody("inapp/daily/repositories.json", "<html><body>Service unavailable</body></html>")) {
            DailyActivity shop = Robolectric.buildActivity(DailyActivity.class).setup().get();
            waitFor(() -> "Something went wrong getting wallpapers :(".equals(dialogMessage(shop)));
        }
    }
}
