/*
 * Each instance keeps one link and its analytics details. On a click it logs the event through
 * AdAnalytics, then hands the link to Fonts.openStorePage.
 */
package com.cylatra.lib;

import android.content.Context;
import android.view.View;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.application.Fonts;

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
        // Logged before the store is opened, so the click is recorded even if opening fails.
        AdAnalytics.logAdClick(format, link, fromServer);
        Fonts.openStorePage(context, link);
    }
}
