/*
 * A single shared NativeAdLoader. Its hide makes the banner, custom and special ad layouts
 * invisible before a refresh, and its initialize logs a refresh event the first time an ad is
 * shown and again after each refresh.
 */
package com.cylatra.application.nativead.promo;

import android.app.Activity;
import android.view.View;

import com.cylatra.application.nativead.NativeAdLoader;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.IdRes;

import java.lang.ref.WeakReference;

public class NativeAdRefresher extends NativeAdLoader {
    private static NativeAdRefresher instance = new NativeAdRefresher();

    public static NativeAdRefresher getInstance() {
        return instance;
    }

    @Override
    protected void hide(WeakReference<Activity> reference) {
        // INVISIBLE keeps each view's layout space, so the ad area keeps its size until the next
        // display; all three views must exist in the activity.
        reference.get().findViewById(IdRes.native_banner_layout_admob).setVisibility(View.INVISIBLE);
        reference.get().findViewById(IdRes.native_layout_custom).setVisibility(View.INVISIBLE);
        reference.get().findViewById(IdRes.native_layout_custom_special).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initialize() {
        AdAnalytics.logNativeRefresh();
    }
}
