/*
 * Starts the activity the manifest registers for the launcher and checks that the main screen's
 * root and its three buttons are visible. The activity is found by querying the package manager
 * for MAIN and LAUNCHER in this package, rather than by naming a class. That way the test also
 * fails if the manifest entry is missing or points elsewhere.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.cylatra.wallpaper.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void manifestLauncherShowsMainButtons() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first match is used; asSubclass throws if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs tasks posted up to five seconds ahead, so any delayed visibility changes are
        // applied before the checks.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.layout_root).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.button_live_wallpaper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.button_daily).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.button_apply_image).getVisibility());
    }
}
