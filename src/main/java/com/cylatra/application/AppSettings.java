/*
 * Declares the app's persisted settings as static typed handles over one shared preferences file,
 * obtained through CoinBalance.getPrefs. get returns the stored value or the handle's default; set
 * picks the preference type from the runtime type of the value. userRating is a CoinBalance rather
 * than a Setting, and is read with getRating and written with setRating.
 */
package com.cylatra.application;

import android.content.SharedPreferences;

/**
 * The app's persisted settings, each a typed value read with get() and written with set().
 */
public class AppSettings {

    /**
     * Default null: get returns null until a String is stored, and set(null) removes the key
     * again.
     */
    public static final Setting<String> notificationActivity = new Setting<>("notification_activity", null);
    public static final Setting<Boolean> notificationScheduled = new Setting<>("notification_scheduled", false);
    public static final Setting<Boolean> skipNotification = new Setting<>("skip_notification", false);
    public static final Setting<Boolean> liveWallpaperClicked = new Setting<>("live_wallpaper_clicked", false);
    public static final Setting<Boolean> launchResetFlag = new Setting<>("launch_reset_flag", false);
    public static final Setting<Integer> launchCount = new Setting<>("launch_count", 0);
    /**
     * The -1 default marks that no first-launch day is stored yet.
     */
    public static final Setting<Long> firstLaunchDay = new Setting<>("first_launch_day", -1L);
    public static final Setting<Integer> daysSinceFirstLaunch = new Setting<>("days_since_first_launch", 0);
    public static final Setting<Integer> dailyCount = new Setting<>("daily_count", 0);
    public static final Setting<Boolean> firstLaunch = new Setting<>("first_launch", true);
    public static final Setting<Integer> nativeAdLoadCount = new Setting<>("native_ad_load_count", 0);
    public static final Setting<Boolean> personalizedAds = new Setting<>("personalized_ads", true);
    /** The shop's coin balance; -1 until the welcome coins are given. */
    public static final Setting<Integer> coins = new Setting<>("coins", -1);
    public static final Setting<Boolean> decorationEnabled = new Setting<>("decoration_enabled", true);
    public static final Setting<Boolean> rateNeverAsk = new Setting<>("rate_never_ask", false);
    /** The user's rating of the app, 0 = not rated. */
    public static final CoinBalance userRating = new CoinBalance("rating");

    /**
     * One value in the settings file; get() gives the default until set() has stored one.
     */
    public static class Setting<T> {
        /**
         * Preference key; each handle needs its own, since two handles on one key would read and
         * overwrite each other's value.
         */
        private final String key;
        private final T defaultValue;

        Setting(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            // Reads through getAll, so the value comes back with the type it was stored as; the
            // cast is unchecked, so the stored type must match T, or the caller's use of the
            // result throws ClassCastException.
            Object value = CoinBalance.getPrefs().getAll().get(key);
            // A missing key gives the default; for example, launchCount returns 0 before any set.
            return value == null ? defaultValue : (T) value;
        }

        public void set(T value) {
            SharedPreferences.Editor editor = CoinBalance.getPrefs().edit();
            // The runtime type picks the matching put; for example, a Setting<Integer> given 5
            // calls putInt(key, 5).
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else {
                // A null, or a type not handled above, removes the key, so the next get returns
                // the default.
                editor.remove(key);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following get already sees the new value.
            editor.apply();
        }
    }
}
