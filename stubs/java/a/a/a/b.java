package a.a.a;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the toast helper library: a(...) makes the success toast, b(...) the error toast, each a plain Toast with the text. */
public class b {
    public static Toast a(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast b(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }
}
