package android.support.v4.app;

/** Stand-in for support-v4's FragmentManager: only for Glide 3.7.0 to link against; the app uses none. */
public abstract class FragmentManager {
    public abstract FragmentTransaction beginTransaction();

    public abstract Fragment findFragmentByTag(String tag);
}
