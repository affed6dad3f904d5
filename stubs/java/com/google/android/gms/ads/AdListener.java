package com.google.android.gms.ads;

/** Stand-in for the ad SDK's listener; onAdLoaded() is the callback for a loaded ad, which never comes. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
