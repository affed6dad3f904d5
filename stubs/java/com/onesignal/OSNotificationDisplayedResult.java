package com.onesignal;

/** Stand-in for the push SDK's result of a displayed notification. */
public class OSNotificationDisplayedResult {
    public final int androidNotificationId;

    OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
