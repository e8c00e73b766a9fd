/*
 * Handles the result of downloading a background the user chose to buy. On success it charges the
 * item's price to the coin balance, records the purchase, redraws the row at the captured position
 * and reloads background previews. On failure it only shows a message. The activity, item and
 * position are fixed when the download starts.
 */
package com.cylatra.application.daily;

import com.cylatra.application.AppSettings;
import com.cylatra.application.ImageDecoder;
import com.cylatra.application.wallpaper.preview.PreviewCache;
import com.cylatra.lib.dialog.MessageDialog;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.services.store.Background;
import com.cylatra.services.store.purchases.PurchaseStore;

import java.io.File;

class BackgroundSaveCallback implements AdsHelper.JsonCallback<File> {
    final Background item;
    final WallpaperListActivity activity;
    final int position;

    BackgroundSaveCallback(WallpaperListActivity activity, Background item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onSuccess(File file) {
        MessageDialog.showMessageDialog(activity, null, "Background saved. Go and apply it now!", "OK", null, null, null);
        // Coins are taken only after the download succeeds; the click listeners in
        // `WallpaperListActivity` checked the balance before the buy dialog. Example: 50 coins and
        // a price of 30 leave 20.
        AppSettings.coins.set(AppSettings.coins.get() - item.getPrice());

        activity.updateCoinsText();
        PurchaseStore.markPurchased(item.id);
        // Downloaded names are reloaded before `notifyItemChanged` so the redrawn row already
        // counts as purchased.
        activity.adapter.loadDownloadedNames();
        activity.adapter.notifyItemChanged(position);

        AdAnalytics.logBackgroundSaved(file.getName());

        // The current style is written under the same key to ChoicePreferences and PreviewCache,
        // whose background previews are then loaded again.
        ChoicePreferences.getInstance().set("background_style_v3", ImageDecoder.getDefaultStyle());
        PreviewCache.releaseBitmapRange("background_style_v3", BackgroundRepository.getCount() - 1, Integer.MAX_VALUE);
        PreviewCache.preloadAll();
    }

    @Override
    public void onFailure() {
        MessageDialog.showMessageDialog(activity, null, "Something went wrong with your download :(", "OK", null, null, null);
    }
}
