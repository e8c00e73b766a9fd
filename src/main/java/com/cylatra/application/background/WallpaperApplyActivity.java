/*
 * Lets the user pick a background from a horizontal list, optionally overlay a decoration, and
 * then set it as the device wallpaper or save it as a PNG under Pictures. Subclasses supply
 * createDecoration and applyDecoration, and renderWallpaperBitmap combines the decoded selected
 * background with the current decoration through them. Decoration creation, rendering and file
 * writing run on one single-thread executor, so they run in the order queued, and results return
 * to the UI thread through runOnUiThread. Each action records pendingAction, shows a spinner and,
 * one second later, the interstitial, whose dismissal reaches onInterstitialDismissed to toast a
 * message and finish.
 */
package com.cylatra.application.background;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.application.AppSettings;
import com.cylatra.application.Fonts;
import com.cylatra.application.ImageDecoder;
import com.cylatra.application.ads.interstitial.InterstitialAdManager;
import com.cylatra.application.ads.interstitial.SpinnerDialog;
import com.cylatra.choice.ChoiceMap;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DimenRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;
import com.cylatra.lib.CenterLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.tankery.permission.PermissionRequestActivity;

public abstract class WallpaperApplyActivity extends ObservingActivity {

    private BackgroundAdapter adapter;
    /**
     * Replaced on the executor thread when the switch turns on and set to null when it turns off.
     * The previous bitmap is recycled after the field points at the new one.
     */
    private Bitmap decorationBitmap;
    private View overlayView;

    private TextView titleText;
    private ImageView backButton;
    private ImageButton galleryButton;
    private ImageButton wallpaperButton;
    private SwitchCompat enableSwitch;
    private TextView decorationText;
    private RecyclerView recycler;
    protected ChoiceMap preferences;

    /**
     * With one worker thread, a render queued after a switch toggle runs only after that toggle's
     * decoration has been built.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Created along with the activity on the main thread, so delayed posts run on the main looper.
     */
    private Handler handler = new Handler();

    /**
     * WALLPAPER and GALLERY are the two values pendingAction takes besides -1.
     */
    private static final int WALLPAPER = 1;
    private static final int GALLERY = 2;
    /**
     * The action that started the current save or apply. It is -1 until one starts or after one
     * fails, and onInterstitialDismissed picks its message from it.
     */
    private volatile int pendingAction = -1;

    protected abstract Bitmap applyDecoration(Bitmap wallpaper, Bitmap decoration, boolean isEnabled);

    protected abstract Bitmap createDecoration();

    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1102 is the request code that saveToGallery passes to requestStoragePermission. On
        // RESULT_OK the save runs again and checks the permission once more.
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            saveToGallery();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_apply_image);
        showNativeAd();
        // Must come before setupRecycler, which hands preferences to the adapter. setupViews must
        // also come first, because it assigns the recycler field.
        loadParallaxPreference();
        setupViews();
        setupRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is hidden while the activity is in front and shown again in onPause.
        setOverlayVisible(View.GONE);
        preferences.set("background_style_v3", BackgroundAdapter.getSelectedPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        setOverlayVisible(View.VISIBLE);
    }

    private void loadParallaxPreference() {
        preferences = ChoicePreferences.getChoiceMap();
        // The parallax choice is reset to 0 each time this screen is created.
        preferences.set("background_parallax_v3", 0);
    }

    private void setupRecycler() {
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false));
        float spacing = getResources().getDimension(DimenRes.spacing_recycler);
        adapter = new BackgroundAdapter();
        // Each tile gets half the spacing on both sides and none at the outer ends. For example, a
        // spacing of 24 px gives 12 px per side, with left 0 on the first tile and right 0 on the
        // last. With a single item, only its left side is zeroed, because the checks use else-if.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = (int) (spacing / 2);
                outRect.right = (int) (spacing / 2);
                if (pos == 0)
                    outRect.left = 0;
                else if (pos == adapter.getItemCount() - 1)
                    outRect.right = 0;
            }
        });
        recycler.setAdapter(adapter);
        // Posted so the recycler has been measured. The formula fits three tiles and part of a
        // fourth. For a width of 1080 px and a spacing of 24 px: (1080 - 72) / 3.4 = 296.47, so
        // 296 px. A result that truncates to 0 falls back to 300 px.
        recycler.post(() -> {
            int w = (int) ((recycler.getWidth() - spacing * (4 - 1)) / 3.4f);
            w = w == 0 ? 300 : w;
            adapter.setItemWidth(w);
        });
        adapter.setChoiceMap(preferences);
        // On each click the new selection is stored in the preferences and the list scrolls to
        // that tile.
        adapter.setOnItemClickListener(view -> {
            preferences.set("background_style_v3", BackgroundAdapter.getSelectedPosition());
            if (null != recycler.getLayoutManager())
                recycler.getLayoutManager().smoothScrollToPosition(recycler, null, BackgroundAdapter.getSelectedPosition());
        });

    }

    private void setupViews() {
        titleText = (TextView) findViewById(IdRes.text_title);
        backButton = (ImageView) findViewById(IdRes.button_back);
        galleryButton = (ImageButton) findViewById(IdRes.button_gallery);
        wallpaperButton = (ImageButton) findViewById(IdRes.button_wallpaper);
        recycler = (RecyclerView) findViewById(IdRes.recycler_backgrounds);
        enableSwitch = (SwitchCompat) findViewById(IdRes.switch_enable);
        decorationText = (TextView) findViewById(IdRes.text_decoration);

        titleText.setTypeface(Fonts.getTitleTypeface());
        decorationText.setTypeface(Fonts.getTextTypeface());

        int color = App.getInstance().getResources().getColor(ColorRes.colorPrimary);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        backButton.setColorFilter(colorFilter);
        wallpaperButton.setColorFilter(colorFilter);
        galleryButton.setColorFilter(colorFilter);

        // The setting is stored and the decoration rebuilt on the executor, then the adapter gets
        // the new bitmap on the UI thread. Until then the adapter may still hold the old, now
        // recycled bitmap, which is why bind checks isRecycled.
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> executor.execute(() -> {
            AppSettings.decorationEnabled.set(isChecked);
            if (isChecked) {
                Bitmap oldBitmap = decorationBitmap;
                decorationBitmap = createDecoration();
                if (null != oldBitmap && !oldBitmap.isRecycled())
                    oldBitmap.recycle();
            } else
                decorationBitmap = null;
            runOnUiThread(() -> {
                adapter.setDecoration(isChecked, decorationBitmap);
                adapter.notifyDataSetChanged();
            });
        }));
        // Tapping the label flips the switch, which fires the same checked-change listener.
        decorationText.setOnClickListener(view -> enableSwitch.setChecked(!enableSwitch.isChecked()));

        wallpaperButton.setOnClickListener(v -> applyWallpaper());
        galleryButton.setOnClickListener(v -> saveToGallery());
        backButton.setOnClickListener(view -> onBackPressed());
    }

    private void applyWallpaper() {
        // Set before the work starts. A failure resets it to -1, so the dismissal does not report
        // success.
        pendingAction = WALLPAPER;
        SpinnerDialog dialog = new SpinnerDialog(this);
        try {
            // If the spinner fails to show, the error is logged and the apply goes on.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The interstitial is shown one second later, whether or not the work has finished. Its
        // dismissal calls onInterstitialDismissed, which finishes the activity.
        handler.postDelayed(() -> runOnUiThread(() -> {
            InterstitialAdManager.applyingMessageInstance.show(this);
        }), 1000);
        executor.execute(() -> {
            try {
                Bitmap bitmap = renderWallpaperBitmap();
                WallpaperManager.getInstance(App.getInstance()).setBitmap(bitmap);
                if (null != bitmap)
                    bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was applied, so the ad's dismissal must not report success.
                pendingAction = -1;
            }
        });
    }

    private void saveToGallery() {
        // Recorded even when the permission is missing and the method returns early.
        // onActivityResult then calls this method again.
        pendingAction = GALLERY;
        if (!hasStoragePermission(this)) {
            requestStoragePermission(this, 1102);
            return;
        }

        SpinnerDialog dialog = new SpinnerDialog(this);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(() -> runOnUiThread(() -> {
            InterstitialAdManager.applyingMessageInstance.show(this);
        }), 1000);
        executor.execute(() -> {

            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The millisecond timestamp gives each save a distinct name. From Android 10 only the
            // name is used, as DISPLAY_NAME.
            File file = new File(path, "WallpaperSave" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            Bitmap bitmap = renderWallpaperBitmap();
            OutputStream outStream = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android 10 an app writes to Pictures/ only through MediaStore.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    // insert returns the Uri of the new MediaStore row, and RELATIVE_PATH places
                    // the image under Pictures.
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    outStream = getContentResolver().openOutputStream(uri);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                } else {
                // Before Android 10 the PNG is written straight to the file, then registered with
                // MediaStore through the "_data" column so galleries list it.
                outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                ensureDcimDirectory();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, file.getName());
                values.put(MediaStore.Images.Media.DESCRIPTION, file.getName());
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put("_data", file.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } catch (Exception e) {
                // Any failure in either branch resets pendingAction and shows an error toast on
                // the UI thread.
                e.printStackTrace();
                pendingAction = -1;
                runOnUiThread(()-> Fonts.showToast(this, "We have encountered a problem. Please make sure you have enough space on your device"));
            } finally {
                // The stream is closed in both branches, whether or not the write succeeded.
                try {
                    if (null != outStream)
                        outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The rendered bitmap is recycled after the write, whatever the outcome.
            if (null != bitmap && !bitmap.isRecycled())
                bitmap.recycle();
        });
    }

    /**
     * Creates DCIM/Camera under the storage root and the public DCIM folder if they are missing.
     * The results of mkdirs are not checked.
     */
    private void ensureDcimDirectory() {
        File rootDir = Environment.getExternalStorageDirectory();
        if (rootDir != null) {
            File customDirectory = new File(rootDir, "DCIM/Camera");
            if (!customDirectory.exists()) {
                customDirectory.mkdirs();
            }
        }
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if(dcimDir != null){
            if(!dcimDir.exists()){
                dcimDir.mkdirs();
            }
        }
    }

    private Bitmap renderWallpaperBitmap() {
        // The decoded source is recycled once applyDecoration has returned, and callers recycle
        // the returned bitmap after use.
        Bitmap oldBitmap = ImageDecoder.decodeBackground(BackgroundAdapter.getSelectedPosition());
        Bitmap newBitmap = applyDecoration(oldBitmap, decorationBitmap, enableSwitch.isChecked());
        if (null != oldBitmap)
            oldBitmap.recycle();
        return newBitmap;
    }


    /**
     * Returns true only when no listed permission is missing. Below Android M, permissions are
     * granted at install, and from Android 10 the MediaStore write needs none, so the check is
     * skipped.
     */
    public static boolean hasStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // Gathers every permission that is not granted, but only whether the list is empty decides
        // the result.
        List<String> requestPermissions = new ArrayList<>();
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            }
        }
        return requestPermissions.isEmpty();
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        // The request code comes back to onActivityResult, which handles 1102 from saveToGallery.
        PermissionRequestActivity.start(activity, requestCode, STORAGE_PERMISSIONS,
                "We need permissions to save images to gallery.", "Please go to settings and enable WRITE PERMISSION to save images to gallery!");
    }

    @Override
    protected void onInterstitialDismissed() {
        super.onInterstitialDismissed();
        // Stays empty when pendingAction is -1, for example after a failed action, and the toast
        // still runs with that text.
        String message = "";
        if (pendingAction == WALLPAPER)
            message = "Wallpaper applied!";
        else if (pendingAction == GALLERY)
            message = "Image saved to gallery";
        View adUnit = findViewById(IdRes.ad_unit_main);
        final String finalMessage = message;
        // Posted so the ad unit has a measured height. The last argument is that height plus
        // spacing_tst_ad.
        adUnit.post(() -> {
            Fonts.showToast(this, finalMessage, 0,
                    (int) (adUnit.getHeight() + getResources().getDimension(DimenRes.spacing_tst_ad)));
        });
        // Every dismissal ends the activity, whether the action succeeded or not.
        finish();
    }

    /**
     * The overlay view is looked up once and cached. The null check covers a layout that lacks it.
     */
    public void setOverlayVisible(int visibility) {
        if (overlayView == null) {
            overlayView = findViewById(IdRes.view_background_overlay);
        }
        if (overlayView != null) {
            overlayView.setVisibility(visibility);
        }
    }

    /**
     * Unlike the switch listener, this builds the decoration on the calling thread and does not
     * pass it to the adapter. If setChecked changes the switch state, the listener also runs and
     * queues its own rebuild.
     */
    protected void restoreEnabledState() {
        boolean enabled = AppSettings.decorationEnabled.get();
        enableSwitch.setChecked(enabled);
        if (enabled) {
            Bitmap old = decorationBitmap;
            decorationBitmap = createDecoration();
            if (null != old && !old.isRecycled()) {
                old.recycle();
            }
        } else
            decorationBitmap = null;
    }

}
