/*
 * Robolectric tests for the reminder path. Setting up MainActivity must schedule an alarm. The
 * intent that alarm would deliver must start CustomizeNotificationService, which posts a
 * notification. A second launch must not add another alarm. The first test feeds the alarm's saved
 * intent to the service, then reads title, text and tap intent from the notification manager's
 * shadow.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomizeNotificationServiceTest {

    @Test
    public void alarmStartedServicePostsReminderOpeningMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Setting up MainActivity is what schedules this alarm; reusing its saved intent, rather
        // than building one, also checks what the alarm targets.
        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        Intent fired = shadowOf(operation).getSavedIntent();
        // startCommand passes flags 0 and start id 1 and runs on the test thread, so the
        // notification is posted before the next lines read it.
        Robolectric.buildService(CustomizeNotificationService.class, fired).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(activity.getString(StringRes.notification_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is only checked for membership in the body array, so the test holds for
        // whichever entry the service shows.
        assertTrue(Arrays.asList(activity.getResources().getStringArray(ArrayIds.notification_body))
                .contains(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The false default makes a missing extra fail the check, not only a wrong value.
        assertTrue(tap.getBooleanExtra("started_from_notification", false));
    }

    @Test
    public void reminderIsScheduledOnlyOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The count after the first launch is the baseline; setting up a second MainActivity must
        // leave it unchanged.
        int scheduled = shadowOf(alarms).getScheduledAlarms().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(scheduled, shadowOf(alarms).getScheduledAlarms().size());
    }
}
