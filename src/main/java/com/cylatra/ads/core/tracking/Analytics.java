/*
 * Keeps the install date in a static field for the life of the process and writes it to the system
 * log each time it is set.
 */
package com.cylatra.ads.core.tracking;

import android.util.Log;

/**
 * Analytics user properties; the install date is kept for the process and recorded to the system log.
 */
public class Analytics {

    private static String installDate;

    /** Keeps the install date, "yyyy.MM.dd". */
    public static void setInstallDate(String date) {
        installDate = date;
        Log.i("Analytics", "install_date: " + installDate);
    }
}
