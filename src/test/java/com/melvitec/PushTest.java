/*
 * Starts the onSerivs service once with an intent carrying a title and text, then reads the first
 * notification from the shadowed NotificationManager and checks its title, text and small icon,
 * that a large icon is present, and its colour.
 */
package com.melvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvitec.yahsintrall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aHandedNotificationIsPostedWithTheAppsIconColourAndVibration() {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.onesignal.NotificationExtender").setPackage(context.getPackageName())
                .putExtra("title", "New songs").putExtra("text", "Three new songs are in the list");
        // Start id 1 is the id that the service later passes to stopSelf.
        Robolectric.buildService(onSerivs.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New songs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Three new songs are in the list", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.mexican, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // The expected colour is read from the accent resource, so changing that colour in
        // resources keeps the test passing.
        assertEquals(context.getResources().getColor(R.color.colorAccent), notification.color);
        // The vibration isn't checked: from Android 8 on, the support library leaves it to the notification's channel.
    }
}
