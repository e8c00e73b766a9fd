/*
 * Tests the customize screen by opening it, from MainActivity's button or directly, and acting on
 * it as a user would: the category menu, cells, sliders, the name dialog, image pickers, the Done
 * flow and the footer. The fields hold the screen from the latest open. Since the list and
 * thumbnails load on background threads, waitUntil alternates main-looper idling with real sleeps
 * until a condition holds. Rows are found through OptionsAdapter by preference key and choice
 * index, or by view type, and holderAt scrolls first so the row is bound. Several tests draw views
 * into bitmaps with native graphics and count pixels by colour.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.ads.interstitial.CrossPromoDialog;
import com.cylatra.application.ads.interstitial.SpinnerDialog;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.application.options.list.ActorViewHolder;
import com.cylatra.application.options.list.ButtonViewHolder;
import com.cylatra.application.options.list.CategoryViewHolder;
import com.cylatra.application.options.list.FieldViewHolder;
import com.cylatra.application.options.list.OptionsAdapter;
import com.cylatra.application.options.list.PolicyViewHolder;
import com.cylatra.application.options.list.PromoViewHolder;
import com.cylatra.application.options.list.RateViewHolder;
import com.cylatra.application.options.list.SliderViewHolder;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.lib.dialog.RateDialog;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.FrameCapture;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LiveWallpaperService;
import com.marchinram.rxgallery.RxGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import server.ServedBody;


/**
 * The customize screen, opened from the launcher's live-wallpaper button and used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {
    /**
     * Kept so that tests can pause, resume or destroy the screen.
     */
    private ActivityController<CustomizeActivity> controller;
    private CustomizeActivity activity;
    private RecyclerView recycler;

    /** Opens the launcher, taps its live-wallpaper button and starts the screen it asks for. */
    private void openFromLauncher() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish starting before its button is clicked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.findViewById(IdRes.button_live_wallpaper).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomizeActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
    }

    private void open(Intent intent) throws Exception {
        // setup runs the screen to resumed.
        controller = Robolectric.buildActivity(CustomizeActivity.class, intent).setup();
        activity = controller.get();
        recycler = activity.findViewById(IdRes.recycler_customize);
        // The list is filled by background work, so open returns only once the adapter has items.
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
    }

    /** Runs the main looper while the screen's background threads work, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock time; fail throws AssertionError, which ends the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Idling only moves the looper, so the short sleep gives the worker threads real time
            // to run.
            Thread.sleep(5);
        }
    }

    /** A finger down and up on the middle of the view. */
    private void touch(View view) {
        int[] at = new int[2];
        // Window coordinates, because the events go to the activity's dispatch; x and y are the
        // view's centre.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A down at time 0 and an up at 10 ms at the same point, passed through real touch
        // dispatch, so the hit area counts, unlike performClick.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private OptionsAdapter adapter() {
        return (OptionsAdapter) recycler.getAdapter();
    }

    @SuppressWarnings("unchecked")
    private <T extends RecyclerView.ViewHolder> T holderAt(int position) throws InterruptedException {
        // A holder exists only for bound rows, so the row is scrolled into view first.
        recycler.scrollToPosition(position);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return (T) recycler.findViewHolderForAdapterPosition(position);
    }

    /** Whether the cell at the row shows as selected, read from the holder bound there now. */
    private boolean isSelected(int position) {
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        // False when the row is unbound or holds another holder type.
        return holder instanceof ActorViewHolder && ((ActorViewHolder) holder).selectedBadge.isSelected();
    }

    private int rowOf(String key, int choice) {
        // getOptionPositions gives the rows of a key's choices in choice order, so a choice past
        // the end throws.
        return adapter().getOptionPositions(key).get(choice);
    }

    /** The first row of a view type (OptionsAdapter's numbers), of the given key when one is named. */
    private int firstRowOfType(int viewType, String key) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            // Linear scan that returns the first match; a null key matches any row of the type.
            if (adapter().getItemViewType(i) == viewType
                    && (key == null || key.equals(adapter().getOptionAt(i).getKey()))) {
                return i;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    @Test
    public void categoriesAndThumbnailsShow() throws Exception {
        openFromLauncher();
        LinearLayout menu = activity.findViewById(IdRes.layout_selector_items);
        // eight categories with weighted spaces between them
        assertEquals(15, menu.getChildCount());
        // The first category's icon has a drawable set.
        assertNotNull(((ImageView) menu.getChildAt(0).findViewById(IdRes.image_option)).getDrawable());

        CategoryViewHolder header = holderAt(0);
        assertEquals("Background", header.title.getText().toString());
        ActorViewHolder firstBackground = holderAt(rowOf("background_style_v3", 0));
        // Thumbnails load in the background, so this waits until the cell holds a bitmap.
        waitUntil(() -> firstBackground.image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tappingCategoryScrollsToItsSectionAndMovesHighlight() throws Exception {
        openFromLauncher();
        LinearLayout menu = activity.findViewById(IdRes.layout_selector_items);
        // Categories sit at the even children 0, 2, 4, 6…, so child 6 is the fourth category,
        // whose section index is 3.
        View clock = menu.getChildAt(6);
        clock.performClick();
        LinearLayoutManager layout = (LinearLayoutManager) recycler.getLayoutManager();
        // The scroll and the highlight both happen after the click, so both are waited on.
        waitUntil(() -> adapter().getSectionIndex(layout.findFirstVisibleItemPosition()) == 3
                && shadowOf(clock.getBackground()).getCreatedFromResId() == DrawableIds.bkg_customize_selector_on);
        // The first category has lost its highlight.
        assertEquals(DrawableIds.bkg_customize_selector,
                shadowOf(menu.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    /** Each category button shows a word cut out of its shape, unselected and selected, no two alike; so does More Apps. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryAndMoreButtonsShowTheirWords() throws Exception {
        // A fixed screen keeps the icon size, and so the pixel counts, the same on every run.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        openFromLauncher();
        LinearLayout menu = activity.findViewById(IdRes.layout_selector_items);
        List<Bitmap> unselected = new ArrayList<>();
        // k % 8 * 2 takes k = 8 back to child 0, so the last pass selects the first item again and
        // checks the eighth (child 14) unselected: each of the eight categories is checked both
        // ways.
        for (int k = 0; k <= 8; k++) {
            View item = menu.getChildAt(k % 8 * 2);
            View previous = k == 0 ? null : menu.getChildAt((k - 1) * 2);
            touch(item);
            // The newly tapped item must show the selected background and the previous one the
            // plain background before either is drawn.
            waitUntil(() -> shadowOf(item.getBackground()).getCreatedFromResId() == DrawableIds.bkg_customize_selector_on
                    && (previous == null || shadowOf(previous.getBackground()).getCreatedFromResId() == DrawableIds.bkg_customize_selector));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // A selected icon shows its word cut out of a colorPrimary shape; over 200 such pixels
            // count as a word.
            assertTrue("selected " + k, cutOut(drawnIcon(item), activity.getColor(ColorRes.colorPrimary)) > 200);
            if (previous != null) {
                Bitmap icon = drawnIcon(previous);
                // An unselected icon is checked against colorAccent instead.
                assertTrue("unselected " + k, cutOut(icon, activity.getColor(ColorRes.colorAccent)) > 200);
                for (Bitmap other : unselected) {
                    // sameAs compares pixels, so each unselected icon must differ from every
                    // earlier one.
                    assertFalse("alike " + k, other.sameAs(icon));
                }
                unselected.add(icon);
            }
        }

        // The first row of type 10, which the test treats as the More Apps cell.
        View more = ((PromoViewHolder) holderAt(firstRowOfType(10, null))).itemView;
        Bitmap cell = Bitmap.createBitmap(more.getWidth(), more.getHeight(), Bitmap.Config.ARGB_8888);
        more.draw(new Canvas(cell));
        // The whole cell is drawn, not just an icon, so the threshold is higher.
        assertTrue(cutOut(cell, activity.getColor(ColorRes.colorPrimary)) > 2000);
    }

    /** The icon of a menu item as the window shows it, over what lies behind. */
    private Bitmap drawnIcon(View item) {
        View icon = item.findViewById(IdRes.image_option);
        View decor = activity.getWindow().getDecorView();
        // The whole window is drawn so that what lies behind the icon shows through, then the
        // icon's window rect is cut out.
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        return Bitmap.createBitmap(drawn, at[0], at[1], icon.getWidth(), icon.getHeight());
    }

    /** Pixels much lighter than the shape's colour that lie, on their row, between two pixels of that colour: a word cut out. */
    private static int cutOut(Bitmap bitmap, int shape) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // pending is -1 until the first shape pixel on the row, then counts light pixels since
            // the last shape pixel and is added only when another shape pixel closes the run. For
            // example, shape, light, light, shape adds 2; light pixels at the row's end are not
            // counted. Pixels that are neither shape nor light leave pending unchanged.
            int pending = -1;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(shape)) + Math.abs(Color.green(c) - Color.green(shape))
                        + Math.abs(Color.blue(c) - Color.blue(shape)) < 100) {
                    count += Math.max(pending, 0);
                    pending = 0;
                } else if (pending >= 0 && Color.red(c) + Color.green(c) + Color.blue(c)
                        - Color.red(shape) - Color.green(shape) - Color.blue(shape) > 150) {
                    pending++;
                }
            }
        }
        return count;
    }

    @Test
    public void tappingChoiceSelectsItAndSurvivesRestart() throws Exception {
        openFromLauncher();
        // The row of the second decoration choice.
        int second = rowOf("decoration_style_v3", 1);
        ((ActorViewHolder) holderAt(second)).image.performClick();
        waitUntil(() -> isSelected(second));
        assertFalse(isSelected(rowOf("decoration_style_v3", 0)));
        // The selected cell also shows its foreground.
        assertEquals(View.VISIBLE, ((ActorViewHolder) holderAt(second)).foreground.getVisibility());

        // Done stores the choices; the screen is then destroyed and reopened with a plain Intent,
        // so the selection must come from the stored preferences.
        activity.findViewById(IdRes.button_done).performClick();
        controller.pause().stop().destroy();
        open(new Intent());
        ActorViewHolder again = holderAt(rowOf("decoration_style_v3", 1));
        assertTrue(again.selectedBadge.isSelected());
        assertFalse(isSelected(rowOf("decoration_style_v3", 0)));
    }

    @Test
    public void sliderReleaseStoresFloat() throws Exception {
        openFromLauncher();
        SliderViewHolder slider = holderAt(firstRowOfType(15, "clock_size_v4"));
        // Progress 80 should be stored as 0.8 once the finger is lifted.
        slider.slider.setProgress(80);
        shadowOf(slider.slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider.slider);
        activity.findViewById(IdRes.button_done).performClick();
        // Compared within 0.001, since the value is a float.
        assertEquals(0.8f, (Float) ChoicePreferences.getChoiceMap().get("clock_size_v4"), 0.001f);
    }

    /** Each slider's end images stand out from the row's primary colour, and none is cut at a side. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sliderEndImagesAreReadable() throws Exception {
        openFromLauncher();
        // A slider row is never rebound to another row, so a late load cannot land in the wrong one.
        recycler.getRecycledViewPool().setMaxRecycledViews(15, 0);
        int ends = 0;
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (adapter().getItemViewType(i) != 15) continue;
            SliderViewHolder slider = holderAt(i);
            // The end images load in the background.
            waitUntil(() -> slider.minImage.getDrawable() != null && slider.maxImage.getDrawable() != null);
            View row = slider.itemView;
            Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(drawn));
            for (ImageView end : new ImageView[] {slider.minImage, slider.maxImage}) {
                Bitmap shown = Bitmap.createBitmap(drawn, end.getLeft(), end.getTop(), end.getWidth(), end.getHeight());
                String name = adapter().getOptionAt(i).getKey() + (end == slider.minImage ? " min" : " max");
                int w = shown.getWidth();
                // More than a fiftieth of the image must stand out: a 60 x 60 image needs over 72
                // such pixels.
                assertTrue(name, standingOut(shown, 0, w) > w * shown.getHeight() / 50);
                // The first and last columns must hold no standing-out pixel, or the drawing
                // reaches a side.
                assertEquals(name, 0, standingOut(shown, 0, 1) + standingOut(shown, w - 1, w));
                ends++;
            }
        }
        // 22 end images, two for each of 11 slider rows.
        assertEquals(22, ends);
    }

    /** Pixels of columns from..to-1 whose red, green and blue together differ from colorPrimary by over 200. */
    private int standingOut(Bitmap bitmap, int from, int to) {
        int primary = activity.getColor(ColorRes.colorPrimary);
        int count = 0;
        for (int x = from; x < to; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(primary)) + Math.abs(Color.green(c) - Color.green(primary))
                        + Math.abs(Color.blue(c) - Color.blue(primary)) > 200) count++;
            }
        }
        return count;
    }

    @Test
    public void magicTouchVolumeReleasePlaysTheSound() throws Exception {
        openFromLauncher();
        // The sound of the stored magic-touch choice. Registering media info for it (500 ms long,
        // no preparation delay) lets the shadow player prepare and play it.
        Uri sound = Uri.parse(BackgroundRepository.getSoundPath((Integer) ChoicePreferences.getChoiceMap().get("magictouch_sound_v3")));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SliderViewHolder slider = holderAt(firstRowOfType(15, "magictouch_volume_v4"));
        slider.slider.setProgress(30);
        shadowOf(slider.slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider.slider);
        // One release of the slider creates exactly one player, which is already playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // the player is released once the sound has played
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // END is the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void footerStarsStoreTheRatingNotTheCoins() throws Exception {
        openFromLauncher();
        RateViewHolder rate = holderAt(firstRowOfType(8, null));
        // Tapping the fourth star stores rating 4.
        rate.star4.performClick();
        assertEquals(4, AppSettings.userRating.getRating().intValue());
        // The coins value stays at -1.
        assertEquals(-1, AppSettings.coins.get().intValue());
    }

    @Test
    public void nameFieldStoresTextThroughInputDialog() throws Exception {
        openFromLauncher();
        FieldViewHolder field = holderAt(rowOf("yourname_text_v3", 0));
        assertEquals("ADD YOUR NAME", field.addButton.getText().toString());
        field.addButton.performClick();
        // Runs the pending transaction that shows the input dialog.
        ShadowLooper.idleMainLooper();
        // The input dialog is found by its fragment tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        ((EditText) dialog.getView().findViewById(IdRes.input)).setText("Anna");
        dialog.getView().findViewById(IdRes.button_yes).performClick();
        // The row is looked up again after the dialog closes.
        int row = rowOf("yourname_text_v3", 0);
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(row) instanceof FieldViewHolder
                && "Anna".equals(((FieldViewHolder) recycler.findViewHolderForAdapterPosition(row)).title.getText().toString()));
        // Once a name is set, the edit button shows.
        assertEquals(View.VISIBLE, ((FieldViewHolder) holderAt(row)).editButton.getVisibility());
    }

    /** Taps the add-image button of the given choice and returns the picker it starts. */
    private ActivityController<RxGalleryActivity> tapAddImage(int choice) throws Exception {
        // Choice 0 of the add row starts the camera and choice 1 the gallery, as the tests below
        // check.
        ButtonViewHolder button = holderAt(rowOf("background_add_v3", choice));
        button.button.performClick();
        // The picker may start later, so this waits until an activity is queued.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the intent the screen started.
        return Robolectric.buildActivity(RxGalleryActivity.class, picker).setup();
    }

    private File writePicture(File file) throws Exception {
        // A 60 x 40 solid green PNG, so that pixel checks can find pure green.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the grid shows one more background and returns the new one's cell. */
    private ActorViewHolder waitForNewBackground(int before) throws Exception {
        // The new background is the added choice at index before.
        waitUntil(() -> adapter().getOptionPositions("background_style_v3").size() == before + 1);
        int added = rowOf("background_style_v3", before);
        // Scrolling binds the cell before its selection is waited on.
        holderAt(added);
        waitUntil(() -> isSelected(added));
        return holderAt(added);
    }

    @Test
    public void cameraPictureBecomesSelectedBackground() throws Exception {
        openFromLauncher();
        int before = adapter().getOptionPositions("background_style_v3").size();
        ActivityController<RxGalleryActivity> picker = tapAddImage(0);
        Intent capture = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // From the camera button, the picker asks for an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the file behind the FileProvider Uri (cache-path "rxgallery/")
        writePicture(new File(activity.getCacheDir(), "rxgallery/" + output.getLastPathSegment()));
        // The camera result carries no data; the picture is the file written above.
        shadowOf(picker.get()).receiveResult(capture, Activity.RESULT_OK, null);
        waitForNewBackground(before);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureShowsOnTheLiveWallpaperAndLongPressDeletesIt() throws Exception {
        // Stores background 1 as the choice before the screen opens.
        ChoicePreferences.getInstance().set("background_style_v3", 1);
        openFromLauncher();
        int before = adapter().getOptionPositions("background_style_v3").size();
        addGalleryPicture();
        waitForNewBackground(before);
        // deleting a picture that is not the stored choice keeps that choice
        ((ActorViewHolder) holderAt(rowOf("background_style_v3", before))).image.performLongClick();
        waitUntil(() -> adapter().getOptionPositions("background_style_v3").size() == before);
        // Scrolls so the cell of choice 1 is bound and its selection can be read.
        holderAt(rowOf("background_style_v3", 1));
        waitUntil(() -> isSelected(rowOf("background_style_v3", 1)));

        addGalleryPicture();
        waitForNewBackground(before);
        // Done stores the new picture as the choice that the service reads.
        activity.findViewById(IdRes.button_done).performClick();
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // A 90 x 160 capture surface.
        FrameCapture surface = new FrameCapture(90, 160);
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, 0, 90, 160);
        // Becoming visible starts drawing, and nextFrame returns a frame from that drawing.
        engine.onVisibilityChanged(true);
        // the picked green picture fills the part above the depth layers
        int top = surface.nextFrame().getPixel(5, 5);
        // Near-pure green: red and blue under 16, green over 240.
        assertTrue(Color.red(top) < 16 && Color.green(top) > 240 && Color.blue(top) < 16);
        // Stops drawing before the test goes on with the screen.
        engine.onVisibilityChanged(false);

        // deleting the stored choice falls back to the first background
        ((ActorViewHolder) holderAt(rowOf("background_style_v3", before))).image.performLongClick();
        waitUntil(() -> adapter().getOptionPositions("background_style_v3").size() == before);
        holderAt(rowOf("background_style_v3", 0));
        waitUntil(() -> isSelected(rowOf("background_style_v3", 0)));

        ActorViewHolder builtIn = holderAt(rowOf("background_style_v3", 0));
        builtIn.image.performLongClick();
        // The toast appears asynchronously.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We cannot delete default images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAnotherPictureKeepsTheChoiceMadeOnTheScreen() throws Exception {
        openFromLauncher();
        int before = adapter().getOptionPositions("background_style_v3").size();
        addGalleryPicture();
        waitForNewBackground(before);
        ((ActorViewHolder) holderAt(rowOf("background_style_v3", 2))).image.performClick();
        waitUntil(() -> isSelected(rowOf("background_style_v3", 2)));
        ((ActorViewHolder) holderAt(rowOf("background_style_v3", before))).image.performLongClick();
        waitUntil(() -> adapter().getOptionPositions("background_style_v3").size() == before);
        holderAt(rowOf("background_style_v3", 2));
        // Choice 2 is still selected after the other picture is deleted.
        waitUntil(() -> isSelected(rowOf("background_style_v3", 2)));
    }

    /** Picks a green picture the test writes through the gallery add button. */
    private void addGalleryPicture() throws Exception {
        ActivityController<RxGalleryActivity> picker = tapAddImage(1);
        Intent pick = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // the same request also waits in the started list, which the next tap reads
        shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = writePicture(new File(activity.getFilesDir(), "picked.png"));
        // The result returns the file's Uri as its data.
        shadowOf(picker.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** A config cut off mid-body, as by a dropped connection, leads to the regular chain's card. */
    @Test
    public void adCardShowsWhenTheConfigIsCutOff() throws Exception {
        // The body breaks off inside a key, so it cannot be parsed as JSON.
        try (ServedBody served = new ServedBody("inapp/cross_promo/config.json", "{\"campaign\": \"local\", \"mrecCh")) {
            // Opened directly, not from the launcher.
            open(new Intent());
            View card = activity.findViewById(IdRes.layout_ad).findViewById(IdRes.native_layout_custom);
            // The card appears later, so this waits for it.
            waitUntil(() -> card.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void previewAndEditToggle() throws Exception {
        openFromLauncher();
        Button preview = activity.findViewById(IdRes.button_preview);
        // The first tap switches to preview: the button reads Edit, the list hides, and the
        // wallpaper view and rate bar show.
        preview.performClick();
        assertEquals("Edit", preview.getText().toString());
        assertEquals(View.GONE, recycler.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.wallpaper_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.layout_rate).getVisibility());

        // The second tap switches back to editing.
        preview.performClick();
        assertEquals("Preview", preview.getText().toString());
        assertEquals(View.VISIBLE, recycler.getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdRes.layout_rate).getVisibility());
    }

    @Test
    public void doneShowsSpinnerThenCrossPromoThenPreviewScreen() throws Exception {
        openFromLauncher();
        activity.findViewById(IdRes.button_done).performClick();
        // Done shows the spinner at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpinnerDialog);

        // After a second, the latest dialog is the cross-promo dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog crossPromo = ShadowDialog.getLatestDialog();
        assertTrue(crossPromo instanceof CrossPromoDialog);
        assertTrue(crossPromo.isShowing());
        // The dialog's preview button leads to CustomizePreviewActivity.
        crossPromo.findViewById(IdRes.button_preview).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CustomizePreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returnFromPreviewAsksForRatingUnlessNeverAsk() throws Exception {
        // Runs both settings, each with a freshly opened screen.
        for (boolean neverAsk : new boolean[] {false, true}) {
            AppSettings.rateNeverAsk.set(neverAsk);
            openFromLauncher();
            activity.findViewById(IdRes.button_done).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowDialog.getLatestDialog().findViewById(IdRes.button_preview).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Pausing and resuming stands for the return from the preview screen.
            controller.pause().resume();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Asked means a RateDialog fragment is present.
            boolean asked = activity.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(fragment -> fragment instanceof RateDialog);
            assertEquals(!neverAsk, asked);
        }
    }

    /** A promo list cut off by the server: the footer shows the bundled apps. */
    @Test
    public void cutOffPromoListShowsTheBundledApps() throws Exception {
        try (ServedBody served = new ServedBody("inapp/cross_promo/promo_apps.json", "[{\"name\": \"Local Puzzle\",")) {
            openFromLauncher();
            // The number of bundled apps comes from the promo_packages array.
            int bundled = activity.getResources().getStringArray(ArrayIds.promo_packages).length;
            waitUntil(() -> IntStream.range(0, adapter().getItemCount())
                    .filter(i -> adapter().getItemViewType(i) == 9 && adapter().getPromoIndex(i) >= 0).count() == bundled);
        }
    }

    /** A finger on the middle of the More Apps cell, on a small and a common phone. */
    @Test
    public void footerOpensMoreAppsAndPrivacyPolicy() throws Exception {
        // Each qualifier string is a screen size; each pass opens a fresh screen from the
        // launcher.
        for (String screen : new String[] {"w411dp-h731dp-xxhdpi", "w360dp-h568dp-xxhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            openFromLauncher();
            View more = ((PromoViewHolder) holderAt(firstRowOfType(10, null))).itemView;
            // A real touch, so the tap must land inside the cell's hit area on both screens.
            touch(more);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The failure message names the screen size.
            assertNotNull(screen, started);
            assertEquals(FeaturedActivity.class.getName(), started.getComponent().getClassName());
        }

        // Runs on the last screen size set in the loop.
        PolicyViewHolder policy = holderAt(firstRowOfType(11, null));
        policy.policyText.performClick();
        assertEquals(GDPRDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
