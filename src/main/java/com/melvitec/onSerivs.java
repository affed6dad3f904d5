/*
 * Changes how each incoming OneSignal push notification looks and then posts it. The extender
 * always sets the small icon; on Lollipop and newer it also adds a large icon, the accent colour,
 * a vibration pattern and the default lights, and the posted notification's Android id is logged.
 */
package com.melvitec;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melvitec.yahsintrall.R;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class onSerivs extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult notification) {
        final NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();

        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.mexican));
                    builder.setSmallIcon(R.drawable.mexican);
                    builder.setColor(getResources().getColor(R.color.colorAccent));
                    // The first value is the wait before vibrating, then on and off times
                    // alternate: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 100 ms.
                    builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 100});
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                }
                return builder.setSmallIcon(R.drawable.mexican);
            }
        };

        Log.d("OneSignalExample", "Notification displayed with id: " + displayNotification(overrideSettings).androidNotificationId);

        // Returning true tells OneSignal the notification was handled here, so it does not display
        // its own copy.
        return true;
    }
}
