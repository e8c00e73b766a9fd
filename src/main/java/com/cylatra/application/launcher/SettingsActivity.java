/*
 * An abstract launcher screen that keeps persisted launch statistics, logs analytics events, wires
 * the main buttons and footer links, and leaves the two wallpaper actions to subclasses. onCreate
 * updates the counters, inflates a layout that stays invisible for two seconds, calls initViews,
 * schedules a single notification alarm one day ahead, and requests a native ad. The background
 * overlay is shown on every pause and hidden on every resume. The apply-image and live-wallpaper
 * buttons set skipOverlayReset so that the next pause leaves the overlay alone, and onPause then
 * clears the flag. Each resume also chooses between the rate prompt and the privacy link from the
 * stored rating.
 */
package com.cylatra.application.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.App;
import com.cylatra.application.AppSettings;
import com.cylatra.application.CustomizeNotificationService;
import com.cylatra.application.Fonts;
import com.cylatra.application.daily.DailyActivity;
import com.cylatra.application.debug.PaletteActivity;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.application.promo.BaseActivity;
import com.cylatra.application.nativead.promo.CrossPromoManager;
import com.cylatra.application.nativead.promo.NativeAdRefresher;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.ads.core.tracking.Analytics;
import com.cylatra.util.BitmapUtils;
import com.cylatra.lib.dialog.HowtoDialog;
import com.cylatra.lib.dialog.MessageDialog;
import com.cylatra.lib.dialog.RateDialog;
import com.cylatra.wallpaper.BoolRes;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DimenRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;
import com.cylatra.wallpaper.StringRes;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class SettingsActivity extends BaseActivity {

    public Button liveWallpaperButton;
    public Button dailyButton;
    public Button applyImageButton;
    public Button paletteButton;
    private TextView howToText;
    private TextView rateText;
    private TextView privacyText;
    private ImageView rateLeftImage;
    private ImageView rateRightImage;
    private View overlayView;
    private TextView appTitleView;
    private ImageView iconImage;
    private ImageView iconBackgroundImage;
    /**
     * Created when the activity is constructed, so delayed tasks such as the two-second reveal of
     * layoutRoot run on that thread's looper.
     */
    private Handler handler = new Handler();
    private View backgroundView;
    private View layoutRoot;
    /**
     * Makes onPause skip showing the overlay one time. It is set by the apply-image and
     * live-wallpaper buttons and reset at the end of each onPause.
     */
    private boolean skipOverlayReset = false;

    private void rateApp() {
        AdAnalytics.logRateClick();
        RateDialog.showRateDialog(this);
    }

    /**
     * Runs at most once across launches, because the persisted notificationScheduled flag makes
     * every later call return early.
     */
    private void scheduleNotification() {
        if (AppSettings.notificationScheduled.get()) {
            return;
        }

        Intent i = new Intent(this, CustomizeNotificationService.class);
        // Stores the concrete subclass, serialized, in settings, so the value names whichever
        // launcher subclass ran this code.
        String data = CustomizeNotificationService.serialize(this.getClass());
        AppSettings.notificationActivity.set(data);
        // Request code 0 and the same intent give the same PendingIntent identity on every call,
        // so the cancel below removes any earlier alarm before the new one is set.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pendingIntent);
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS, pendingIntent);
        }
        AppSettings.notificationScheduled.set(true);
    }

    /**
     * Builds today's date in a fixed time zone as zero-padded year.month.day. Calendar months are
     * 0-based, hence the +1, and Locale.US keeps the digits ASCII.
     */
    private void saveInstallDate() {
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Helsinki"));
        int mYear = mCalendar.get(Calendar.YEAR);
        int mMonth = mCalendar.get(Calendar.MONTH) + 1;
        int mDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        String data = String.format(Locale.US, "%04d.%02d.%02d", mYear, mMonth, mDayOfMonth);
        Analytics.setInstallDate(data);
    }

    /**
     * The float height is truncated to whole pixels. requestLayout is needed for the changed
     * LayoutParams to take effect.
     */
    private void setButtonHeight(Button button, float height) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.height = (int) height;
        button.setLayoutParams(params);
        button.invalidate();
        button.requestLayout();
    }

    /**
     * layoutRoot starts INVISIBLE in onCreate, so this can reveal it before the two-second timer
     * does.
     */
    @Override
    public void showRootLayout() {
        super.showRootLayout();
        layoutRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOverlayVisibility(int visibility) {
        super.setOverlayVisibility(visibility);
        Log.d("TAG","appopen update overlay state:::   " + (View.GONE == visibility) + "   -   " + (View.VISIBLE == visibility));
        // Looks the view up lazily in case this is called before onCreate has assigned
        // overlayView; if the layout has no such view, nothing changes apart from the log line.
        if(overlayView == null)overlayView = findViewById(IdRes.view_background_overlay);
        if(overlayView != null) {
            Log.d("TAG","appopen overlay is not null");
            overlayView.setVisibility(visibility);
        }
        else {
            Log.d("TAG","appopen overlay is NULLLLLLL");
        }
    }

    /**
     * Needs setContentView and backgroundView to be done first, because every lookup and the
     * backgroundView.post below depend on them; onCreate calls it in that order.
     */
    protected void initViews() {
        liveWallpaperButton = (Button) findViewById(IdRes.button_live_wallpaper);
        dailyButton = (Button) findViewById(IdRes.button_daily);
        applyImageButton = (Button) findViewById(IdRes.button_apply_image);
        paletteButton = (Button) findViewById(IdRes.button_palette);
        howToText = (TextView) findViewById(IdRes.text_howto);
        rateText = (TextView) findViewById(IdRes.text_rate);
        rateLeftImage = (ImageView) findViewById(IdRes.rate_left);
        rateRightImage = (ImageView) findViewById(IdRes.rate_right);
        privacyText = (TextView) findViewById(IdRes.text_privacy);
        dailyButton.setTypeface(Fonts.getMainTypeface());
        applyImageButton.setTypeface(Fonts.getMainTypeface());
        liveWallpaperButton.setTypeface(Fonts.getMainTypeface());
        paletteButton.setTypeface(Fonts.getMainTypeface());
        howToText.setTypeface(Fonts.getMainTypeface());
        rateText.setTypeface(Fonts.getMainTypeface());
        privacyText.setTypeface(Fonts.getMainTypeface());

        dailyButton.setOnClickListener(v -> {
            openDaily();
            AdAnalytics.logDailyClick();
        });

        applyImageButton.setOnClickListener(v -> {
            // These flows leave the activity, so the following onPause must not show the overlay.
            skipOverlayReset = true;
            SettingsActivity.this.onApplyImageSelected();
        });
        liveWallpaperButton.setOnClickListener(v -> {
            skipOverlayReset = true;
            AppSettings.liveWallpaperClicked.set(true);
            AdAnalytics.logLiveWallpaperClick();
            AdAnalytics.onLiveWallpaperClicked(this);
            SettingsActivity.this.onLiveWallpaperSelected();
        });
        // The palette button is visible only when the debug-options boolean resource is true.
        if (SettingsActivity.this.getResources().getBoolean(BoolRes.is_debug_options)) {
            paletteButton.setVisibility(View.VISIBLE);
        } else {
            paletteButton.setVisibility(View.GONE);
        }

        paletteButton.setOnClickListener(v -> startActivity(new Intent(SettingsActivity.this, PaletteActivity.class)));
        howToText.setOnClickListener(v -> HowtoDialog.showHowtoDialog(SettingsActivity.this,
                "How to apply", "\uD83D\uDD30 Tap SET WALLPAPER the first time you open the app"
                        + "\n\n\uD83D\uDD30 Configure the live wallpaper" + "\n\n\uD83D\uDD30 Tap SAVE; we will show you an ad to keep the app free to download and customize"
                        + "\n\n\uD83D\uDD30 Tap APPLY, then confirm your live wallpaper" + "\n\n\uD83D\uDD30 RATE US and leave a feedback"
                        + "\n\n\nIf the above does not work, try the following: Home -> Menu -> Wallpapers -> Live Wallpapers -> Select \""
                        + App.getContext().getResources().getString(StringRes.app_title) + "\"."));
        rateText.setOnClickListener(v -> rateApp());
        privacyText.setOnClickListener(v -> startActivity(new Intent(SettingsActivity.this, GDPRDetailActivity.class)));

        AdsHelper.loadInterstitial(null);

        // Shrink the main buttons when they do not fit into the background area
        backgroundView.post(() -> {
            // This runs in a posted task after layout, so the measured heights are real values and
            // not 0.
            int backgroundHeight = backgroundView.getHeight();
            int buttonHeight = liveWallpaperButton.getHeight();

            // Reserves eight button margins of vertical space around the buttons.
            float spaceHeight = getResources().getDimension(DimenRes.spacing_main_screen_button_margin) * 8;

            // Only two button heights are counted here. For example, with a 1000 px background, 20
            // px margins (space 160) and 450 px buttons, 900 + 160 exceeds 1000, so each of the
            // three buttons becomes (1000 - 160) / 2 = 420 px.
            if (2 * buttonHeight + spaceHeight > backgroundHeight) {
                float size =  (backgroundHeight - spaceHeight) / 2;
                setButtonHeight(liveWallpaperButton, size);
                setButtonHeight(applyImageButton, size);
                setButtonHeight(dailyButton, size);
            }
        });
    }

    /**
     * Without a network it shows a message dialog instead of opening the daily screen.
     */
    protected void openDaily() {
        if (BitmapUtils.isNetworkAvailable()) {
            startActivity(new Intent(SettingsActivity.this, DailyActivity.class));
        } else {
            MessageDialog.showMessageDialog(SettingsActivity.this, null, "No Internet Connection. Please enable internet to download wallpapers", "OK", null, null, null);
        }
    }

    @Override
    public void onBackPressed() {

        AdAnalytics.logBackPressed();
        super.onBackPressed();
    }

    /**
     * The counters and analytics calls come before setContentView, so they run even if inflating
     * the layout fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdAnalytics.setActivity(this);

        AppSettings.launchResetFlag.set(false);
        AdAnalytics.logSettingsOpen();
        // Counts every onCreate, which includes the activity being recreated as well as fresh
        // launches.
        AppSettings.launchCount.set(AppSettings.launchCount.get() + 1);
        // -1 means not yet set. The stored value is the start of the current UTC epoch day,
        // because toDays truncates and toMillis scales back up.
        if (AppSettings.firstLaunchDay.get() == -1L) {
            AppSettings.firstLaunchDay.set(TimeUnit.DAYS.toMillis(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())));
        }

        long firstLaunch = AppSettings.firstLaunchDay.get();
        long currentTime = TimeUnit.DAYS.toMillis(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()));
        long diff = (currentTime - firstLaunch);
        // Both values are aligned to a day, so diff is a whole number of days. For example,
        // 172800000 ms gives 172800000 / 1000 / 60 / 60 / 24 = 2.
        int days = (int) ((diff / 1000) / 60 / 60 / 24);

        // dailyCount is reset only when the day index changes, which gives it a per-day count.
        if (days != AppSettings.daysSinceFirstLaunch.get()) {
            AppSettings.daysSinceFirstLaunch.set(days);
            AppSettings.dailyCount.set(0);
        }

        if (getIntent().getBooleanExtra("start_from_wallpaper", false)) {
            AdAnalytics.logStartFromWallpaper();
        }

        if (getIntent().getBooleanExtra("started_from_notification", false)) {
            AdAnalytics.logStartFromNotification();
        }

        // Runs once per install. The flag is cleared before the logging, so it cannot repeat.
        if (AppSettings.firstLaunch.get()) {
            AppSettings.firstLaunch.set(false);
            AdAnalytics.logFirstLaunch();

            // A failure while saving the install date is printed and does not stop the launch.
            try {
                saveInstallDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(LayoutRes.activity_settings);
        layoutRoot = (findViewById(IdRes.layout_root));
        // Kept hidden until showRootLayout is called or the 2000 ms timer below fires, whichever
        // comes first.
        layoutRoot.setVisibility(View.INVISIBLE);
        backgroundView = findViewById(IdRes.view_background);
        handler.postDelayed(() -> layoutRoot.setVisibility(View.VISIBLE), 2000);

        overlayView = findViewById(IdRes.view_background_overlay);
        appTitleView = (TextView) findViewById(IdRes.app_title);
        iconImage = (ImageView) findViewById(IdRes.image_icon);
        iconBackgroundImage = (ImageView) findViewById(IdRes.image_icon_background);
        int themeColor = App.getContext().getResources().getColor(ColorRes.colorPrimary);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        iconBackgroundImage.setColorFilter(colorFilter);
        appTitleView.setTypeface(Fonts.getTitleTypeface());
        // Tapping the overlay hides it until the next onPause shows it again.
        overlayView.setOnClickListener(v -> overlayView.setVisibility(View.GONE));
        initViews();
        scheduleNotification();

        // The activity is handed over wrapped in a WeakReference rather than held directly, and
        // onNativeAdReady is passed as the callback.
        NativeAdRefresher.getInstance().showAd(new WeakReference<>(this), this::onNativeAdReady, CrossPromoManager.MREC);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAG","appopen update overlay onpause");
        // The overlay is shown on every pause unless a wallpaper button has just set
        // skipOverlayReset; the flag is then cleared whatever its value was.
        if (!skipOverlayReset) setOverlayVisibility(View.VISIBLE);
        skipOverlayReset = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity with the analytics helper again on every resume, as onCreate
        // did.
        AdAnalytics.setActivity(this);
        boolean isCustomBackground = getResources().getBoolean(BoolRes.has_custom_background);
        if(isCustomBackground){
            getResources().getBoolean(BoolRes.has_static_wallpaper);
        }
        // The apply-image button is shown only when the static-wallpaper resource flag is true.
        if(!getResources().getBoolean(BoolRes.has_static_wallpaper)){
            applyImageButton.setVisibility(View.GONE);
        }
        else {
            applyImageButton.setVisibility(View.VISIBLE);
        }

        // A rating of 0 shows the rate prompt in place of the privacy link. Any other value
        // shows the privacy link. This is re-checked on every resume.
        if (AppSettings.userRating.getRating() == 0) {
            rateText.setVisibility(View.VISIBLE);
            rateLeftImage.setVisibility(View.VISIBLE);
            rateRightImage.setVisibility(View.VISIBLE);
            privacyText.setVisibility(View.GONE);
        } else {
            rateText.setVisibility(View.GONE);
            rateLeftImage.setVisibility(View.GONE);
            rateRightImage.setVisibility(View.GONE);
            privacyText.setVisibility(View.VISIBLE);
        }
        // Reads the default display's pixel size on each resume and passes it to App, so the
        // stored size follows the current display metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        App.setScreenSize(metrics.widthPixels, metrics.heightPixels);
        Log.d("TAG","appopen update overlay onresume");
        // Hides the overlay on every resume, undoing the onPause step.
        setOverlayVisibility(View.GONE);
    }

    /**
     * Called by the apply-image button after skipOverlayReset has been set.
     */
    protected abstract void onApplyImageSelected();

    /**
     * Called by the live-wallpaper button after the click flag is stored and the click is logged.
     */
    protected abstract void onLiveWallpaperSelected();
}
