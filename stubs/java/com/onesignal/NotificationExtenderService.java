/*
 * Hands a start intent's title and text extras to the subclass's onNotificationProcessing;
 * displayNotification, called from there, posts them after any extender on channel "push", with
 * ids counting up from 1.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for the part of the push SDK that hosts an extender service: started with a
 * notification's "title" and "text" extras, it hands them to onNotificationProcessing, and
 * displayNotification posts the notification after the extender has changed its builder.
 */
public abstract class NotificationExtenderService extends Service {
    static final String CHANNEL_ID = "push";
    private static int lastNotificationId;
    private OSNotificationReceivedResult received;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        received = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("text"));
        onNotificationProcessing(received);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(received.title).setContentText(received.text);
        if (settings.extender != null) {
            builder = settings.extender.extend(builder);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult(++lastNotificationId);
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }
}
