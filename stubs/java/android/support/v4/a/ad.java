package android.support.v4.a;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for support-v4's notification helper under its shrunk names: ad.d is the builder,
 * over the framework's Notification.Builder, and ad.f the extender that changes it.
 */
public class ad {
    public static class d {
        public final Notification.Builder builder;

        public d(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public d a(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
            return this;
        }

        public d a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public d e(int colour) {
            builder.setColor(colour);
            return this;
        }

        public d a(long[] vibrationPattern) {
            builder.setVibrate(vibrationPattern);
            return this;
        }

        public d c(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }
    }

    public interface f {
        d a(d builder);
    }
}
