package android.support.v4.app;

import android.app.Activity;

/** Stand-in for support-v4's FragmentActivity: only for Glide 3.7.0 to link against; the app uses none. */
public class FragmentActivity extends Activity {
}
