/*
 * Records each app event as one info line in the system log under a single tag. Every public
 * method passes a fixed event name to one of the two private log overloads; the second appends a
 * value after a colon. Nothing is kept between calls, so the methods can be called in any order.
 * Several methods write the same event name, so a log line alone does not tell which method
 * produced it.
 */
package com.cylatra.ads.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * The app's analytics events (ads, screens, shop, rating). Each event is recorded to the system
 * log; there is no analytics service.
 */
public class AdAnalytics {

    /**
     * Tag of every line written here, so all events can be filtered together from the system log.
     */
    private static final String TAG = "AdAnalytics";

    /** The kind of ad a click came from. */
    public enum AdFormat { INTERSTITIAL, NATIVE, FEATURED, ICON_PAGER }

    /**
     * Event with no value: the logged line is just the event name.
     */
    private static void log(String event) {
        Log.i(TAG, event);
    }

    /**
     * The value goes through string concatenation, so a null prints as "null" and an int prints as
     * its digits; for example, event "rating" with 4 gives "rating: 4".
     */
    private static void log(String event, Object value) {
        Log.i(TAG, event + ": " + value);
    }

    // Screens
    public static void setActivity(Activity activity) { log("screen", activity.getClass().getSimpleName()); }
    /**
     * logResume, onActivityResumed and onFeaturedResumed write the same "screen" event with the
     * activity's simple class name as setActivity does, so they can't be told apart in the log;
     * the activity must not be null, since its class is read.
     */
    public static void logResume(Activity activity) { log("screen", activity.getClass().getSimpleName()); }
    public static void onActivityResumed(Activity activity) { log("screen", activity.getClass().getSimpleName()); }
    public static void onFeaturedResumed(Activity activity) { log("screen", activity.getClass().getSimpleName()); }
    /**
     * Back-press events carry no value, so they do not say which screen was left.
     */
    public static void logBackPressed() { log("back_pressed"); }
    public static void onFeaturedBackPressed() { log("featured_back_pressed"); }

    // Main screen
    public static void logSettingsOpen() { log("settings_open"); }
    public static void logFirstLaunch() { log("first_launch"); }
    public static void logStartFromWallpaper() { log("start_from_wallpaper"); }
    public static void logStartFromNotification() { log("start_from_notification"); }
    public static void logNotificationShown() { log("notification_shown"); }
    public static void logDailyClick() { log("daily_click"); }
    public static void logLiveWallpaperClick() { log("live_wallpaper_click"); }
    /**
     * Unlike logLiveWallpaperClick, this event also names the activity the click came from.
     */
    public static void onLiveWallpaperClicked(Activity activity) { log("live_wallpaper_clicked", activity.getClass().getSimpleName()); }

    // Ads
    public static void logAdClick(AdFormat format, String link, boolean fromServer) { log("ad_click", format + " " + link + (fromServer ? " server" : " local")); }
    public static void logCrossPromoShown() { log("cross_promo_shown"); }
    public static void logCrossPromoFallback() { log("cross_promo_fallback"); }
    /**
     * Each threshold has its own event name with no value, so the caller picks which of the three
     * to send.
     */
    public static void logAdClosedUnder100Ms() { log("ad_closed_under_100ms"); }
    public static void logAdClosedUnder500Ms() { log("ad_closed_under_500ms"); }
    public static void logAdClosedUnder1000Ms() { log("ad_closed_under_1000ms"); }
    public static void logAdmobNativeOpened() { log("admob_native_opened"); }
    public static void logAdmobNativeShown() { log("admob_native_shown"); }
    public static void logCrossPromoNativeShown() { log("cross_promo_native_shown"); }
    public static void logNativeRefresh() { log("native_refresh"); }
    /**
     * The method names and event names differ here: logAdmobBannerEvent writes
     * "admob_banner_opened", while logAdmobBanner writes "admob_banner_shown".
     */
    public static void logAdmobBannerEvent() { log("admob_banner_opened"); }
    public static void logAdmobBanner() { log("admob_banner_shown"); }
    public static void logCrossPromoNative() { log("cross_promo_native"); }
    public static void logNativeRequest() { log("native_request"); }

    // Customize
    public static void logOptionClick(String key) { log("option_click", key); }
    public static void logOptionSelected(String key) { log("option_selected", key); }
    public static void logPolicyClick() { log("policy_click"); }
    public static void logCategoryOpened() { log("category_opened"); }
    public static void logImageSource(String source) { log("image_source", source); }
    public static void logImageAdded() { log("image_added"); }

    // Rating
    public static void logRateClick() { log("rate_click"); }
    public static void logRateOpened() { log("rate_opened"); }
    /**
     * The rating is written as given, with no range check.
     */
    public static void logRating(int rating) { log("rating", rating); }
    /**
     * logRateHigh and logRateLow take no value; the caller decides which side of its threshold a
     * rating falls on.
     */
    public static void logRateHigh() { log("rate_high"); }
    public static void logRateLow() { log("rate_low"); }
    public static void logRateOnStoreFour() { log("rate_on_store_four"); }
    public static void logRateOnStoreFive() { log("rate_on_store_five"); }
    public static void logRateOnStoreOther() { log("rate_on_store_other"); }
    public static void logStarOne() { log("star_one"); }
    public static void logStarTwo() { log("star_two"); }
    public static void logStarThree() { log("star_three"); }
    public static void logStarFour() { log("star_four"); }
    public static void logStarFive() { log("star_five"); }
    /**
     * Message and email are joined into one value, the email in angle brackets after the message;
     * for example, "m" and "e" give "feedback: m <e>". Both go into the system log unchanged.
     */
    public static void logFeedback(String message, String email) { log("feedback", message + " <" + email + ">"); }

    // Shop
    public static void logBackgroundSaved(String fileName) { log("background_saved", fileName); }
    public static void logCustomizeActivityMissing() { log("customize_activity_missing"); }
    public static void logBuyDialogShown() { log("buy_dialog_shown"); }
    public static void logBuyConfirmed() { log("buy_confirmed"); }
    public static void logFilterNotPurchased() { log("filter_not_purchased"); }
    public static void logFilterPurchased() { log("filter_purchased"); }
    public static void logFilterAll() { log("filter_all"); }
    /**
     * Each sort key and direction has its own event name, so the direction is read from the name,
     * not from a value.
     */
    public static void logSortMultiKeyAscending() { log("sort_multi_key_ascending"); }
    public static void logSortMultiKeyDescending() { log("sort_multi_key_descending"); }
    public static void logSortCostAscending() { log("sort_cost_ascending"); }
    public static void logSortCostDescending() { log("sort_cost_descending"); }
}
