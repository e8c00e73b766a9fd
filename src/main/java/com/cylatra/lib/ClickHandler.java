package com.cylatra.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cylatra.ads.analytics.AdAnalytics;

/**
 * Opens the store page of a promoted app ("package&referrer=...") and records the click.
 */
public class ClickHandler implements View.OnClickListener {
    private final String link;
    private final Context context;
    private final boolean fromServer;
    private final AdAnalytics.AdFormat format;

    public ClickHandler(String link, Context context, boolean fromServer, AdAnalytics.AdFormat format) {
        this.link = link;
        this.context = context;
        this.fromServer = fromServer;
        this.format = format;
    }

    @Override
    public void onClick(View view) {
        AdAnalytics.logAdClick(format, link, fromServer);
        try {
            open("market://details?id=" + link);
        } catch (ActivityNotFoundException e) {
            open("https://play.google.com/store/apps/details?id=" + link);
        }
    }

    private void open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
