/*
 * Adds ids to one string set in private SharedPreferences; the stored set only grows.
 */
package com.cylatra.services.store.purchases;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.application.App;

import java.util.HashSet;
import java.util.Set;

/**
 * Persisted set of the ids of the shop backgrounds bought.
 */
public class PurchaseStore {
    private static final String PREFS = "purchases";
    private static final String KEY_IDS = "purchased_ids";

    public static void markPurchased(String id) {
        SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied before the new id
        // is added.
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_IDS, new HashSet<>()));
        // Adding an id that is already present changes nothing.
        ids.add(id);
        // apply writes to disk in the background; reads in this process see the new set right
        // away.
        prefs.edit().putStringSet(KEY_IDS, ids).apply();
    }
}
