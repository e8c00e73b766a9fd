/*
 * Application subclass that stores itself in a static field on creation, so static helpers can
 * reach a Context. It also counts started activities through lifecycle callbacks to tell whether
 * the app is in the foreground. getInstance and getContext return null until onCreate has run.
 * Only the started and stopped callbacks do work; the rest are empty.
 */
package com.cylatra.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application singleton. Gives the app context to classes that have none, keeps the screen
 * size, and tells whether any activity of the app is started (in the foreground).
 */
public class App extends Application {

    private static App instance;
    /**
     * Number of activities between onStart and onStop, changed only from the lifecycle callbacks.
     * When screen A opens screen B, B starts before A stops, so the count goes 1, 2, 1 and stays
     * above zero during the switch.
     */
    private static int startedActivities;
    private static int screenWidth;
    private static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered in onCreate, so the count covers every activity of the process from the
        // first.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void setScreenSize(int widthPx, int heightPx) {
        screenWidth = widthPx;
        screenHeight = heightPx;
    }

    /** True while any activity of the app is started. */
    public static boolean isInForeground() {
        // Zero means every activity has stopped, for example while the app is in the background.
        return startedActivities > 0;
    }
}
