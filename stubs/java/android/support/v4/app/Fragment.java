package android.support.v4.app;

/** Stand-in for support-v4's Fragment: only for Glide 3.7.0 to link against; the app uses none. */
public class Fragment {
}
