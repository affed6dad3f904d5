package android.support.v4.app;

/** Stand-in for support-v4's FragmentTransaction: only for Glide 3.7.0 to link against; the app uses none. */
public abstract class FragmentTransaction {
    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract int commitAllowingStateLoss();
}
