/*
 * Collects static helpers. The typeface getters each build a built-in family by name, and no field
 * holds the results. The toast helpers post to the main looper, so any thread can call them. The
 * rest set HTML text and open a store page with a browser fallback.
 */
package com.cylatra.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's typefaces (Android's built-in families) and small text and store helpers.
 */
public class Fonts {

    public static Typeface getTitleTypeface() {
        return Typeface.create("sans-serif-black", Typeface.NORMAL);
    }

    public static Typeface getMainTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getTypeface() {
        // getTypeface and primaryTypeface give the same family and style, as do the three light
        // getters and the two medium ones; callers choose by use, not by look.
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    public static Typeface getTextTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface primaryTypeface() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    public static Typeface secondaryTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface labelTypeface() {
        return Typeface.create("sans-serif-smallcaps", Typeface.NORMAL);
    }

    public static Typeface getSponsoredTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getItemTitleTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getSubtitleTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /** A short toast, shown from any thread. */
    public static void showToast(Context context, String message) {
        // Posting to the main looper lets background threads call this; the toast shows after the
        // main thread's current work, not at once.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /** A short toast placed yOffset px above the bottom of the screen. */
    public static void showToast(Context context, String message, int xOffset, int yOffset) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            // Bottom and horizontal-centre gravity counts the offsets from the bottom centre; for
            // example, yOffset 200 puts the toast 200 px above the bottom edge, and xOffset moves
            // it sideways.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
            toast.show();
        });
    }

    public static void setHtml(TextView textView, String html) {
        // The markup is parsed into styled text, so a tag such as b shows as bold instead of as
        // literal text.
        textView.setText(Html.fromHtml(html));
    }

    /** Opens the store page of the package, in the store app or else in the browser. */
    public static void openStorePage(Context context, String packageName) {
        try {
            // NEW_TASK lets this be called with a context that is not an activity, such as
            // App.getContext.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Without an app for the market scheme, the same package page opens over https; if
            // nothing handles that either, this second startActivity throws.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
