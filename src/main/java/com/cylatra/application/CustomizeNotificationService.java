/*
 * Posts one notification each time the service is started, then stops itself. The notification
 * opens the activity whose `Class` is stored in `AppSettings.notificationActivity` as a Base64
 * string of Java serialization; `deserialize` reads that form and `serialize` produces it. No
 * notification is posted when `AppSettings.skipNotification` is set or when the stored value does
 * not decode to a `Class`. The body text is picked at random from a string array resource.
 */
package com.cylatra.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.util.BitmapUtils;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.MipmapRes;
import com.cylatra.wallpaper.StringRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CustomizeNotificationService extends Service {

    /**
     * Reverses `serialize`: decodes the Base64 text, then reads one object with Java
     * serialization. Any exception is logged through `CrashLogger` and null is returned, so
     * callers must handle null. Such exceptions include a null `str`, which throws at
     * `getBytes()`, bad Base64 and a broken stream.
     */
    public static Object deserialize(String str) {
        try {
            byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Exception e) {
            CrashLogger.log(e);
        }
        return null;
    }

    /**
     * Writes the object with Java serialization and Base64-encodes the bytes with `DEFAULT` flags,
     * which wrap the output into lines. It returns the text as a `String`; on any exception it
     * logs and returns null.
     */
    public static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Flushes the object stream so its buffered data reaches `baos` before `toByteArray`
            // copies it.
            oos.flush();
            return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            CrashLogger.log(e);
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!AppSettings.skipNotification.get()) {
            // The activity to open is stored as a serialized Class object
            Object stored = CustomizeNotificationService.deserialize(AppSettings.notificationActivity.get());
            Class activityClass = null;
            // The `instanceof` test also rejects the null that `deserialize` returns on failure,
            // and any stored object of another type.
            if (stored instanceof Class) {
                activityClass = (Class) stored;
            }
            // Without a class there is nothing to open, so the service stops without posting
            // anything.
            if (activityClass == null) {
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            Intent notificationIntent = new Intent(this, activityClass);
            notificationIntent.putExtra("started_from_notification", true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String[] notificationBodies = getResources().getStringArray(ArrayIds.notification_body);
            String notificationText = notificationBodies[BitmapUtils.randomInt(notificationBodies.length)];
            String channelId = "my_channel_01";
            // `FLAG_UPDATE_CURRENT` makes the pending intent with request code 0 carry this
            // intent's extras. `setDefaults(-1)` is `DEFAULT_ALL`: default sound, vibration and
            // lights.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setContentTitle(getApplicationContext().getResources().getString(StringRes.notification_title))
                    .setContentText(notificationText)
                    .setDefaults(-1)
                    .setSmallIcon(DrawableIds.multi_actor)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), MipmapRes.ic_launcher))
                    .setTicker(getResources().getString(StringRes.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setColor(getResources().getColor(ColorRes.colorAccent));
            // Notification channels exist only from API 26. Creating the channel again with the
            // same id on every start does not add a second channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "Enable notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }
            // The fixed id 0 makes each new post replace the previous notification rather than
            // stack beside it.
            notificationManager.notify(0, notificationBuilder.build());
            AdAnalytics.logNotificationShown();
        }
        // Reached on every path that shows or skips the notification, so each start does at most
        // one unit of work.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
