/*
 * Base for screens that offer a rewarded video. `createWatchVideoListener` builds a click listener
 * that shows a dialog with the given text, and choosing WATCH VIDEO sets the static
 * `rewardUnlocked` flag, which all instances share. Each resume is reported to `AdAnalytics`.
 */
package com.cylatra.application.daily;

import android.view.View;

import com.cylatra.lib.BaseActivity;
import com.cylatra.lib.dialog.MessageDialog;
import com.cylatra.ads.analytics.AdAnalytics;

public abstract class RewardBaseActivity extends BaseActivity {
    private static boolean rewardUnlocked;

    protected View.OnClickListener createWatchVideoListener(final String reason) {
        return view -> MessageDialog.showMessageDialog(RewardBaseActivity.this, null, reason, "WATCH VIDEO", view1 -> rewardUnlocked = true, "CANCEL", null);
    }

    @Override
    protected void onPause() {
        if (!rewardUnlocked) {
            rewardUnlocked = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdAnalytics.onActivityResumed(this);
    }

    /**
     * Empty here; `WallpaperListActivity` overrides it to wire its coin views, item listeners and
     * popups.
     */
    protected void onRewardReady() {
    }
}
