/*
 * Records foreground state in one flag, which is set on resume before the superclass call and
 * cleared on pause, and exposes it through isActivityVisible.
 */
package com.cylatra.lib;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens; tells whether the activity is between onResume and onPause.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean activityVisible;

    @Override
    protected void onResume() {
        activityVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        activityVisible = false;
        super.onPause();
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }
}
