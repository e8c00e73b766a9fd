/*
 * Holds one int preference key and reads or writes it in the app_settings file, which getPrefs
 * also hands to every AppSettings value. getRating gives 0 when nothing is stored, and setRating
 * writes with apply.
 */
package com.cylatra.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's rating of the app (1 to 5 stars, 0 = not rated yet), kept as an int preference in
 * the settings file that every AppSettings value shares.
 */
public class CoinBalance {

    private static final String PREFS_NAME = "app_settings";

    public final String ratingKey;

    CoinBalance(String ratingKey) {
        this.ratingKey = ratingKey;
    }

    public static SharedPreferences getPrefs() {
        // Needs App.onCreate to have run, since the context comes from App.
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Integer getRating() {
        return getPrefs().getInt(ratingKey, 0);
    }

    public void setRating(int rating) {
        getPrefs().edit().putInt(ratingKey, rating).apply();
    }
}
