package com.onesignal;

/** Stand-in for the push SDK's received notification: its title and text. */
public class OSNotificationReceivedResult {
    public final String title;
    public final String text;

    OSNotificationReceivedResult(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
