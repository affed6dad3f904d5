package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the toast helper library: success(...) and error(...) each make a plain Toast with the text. */
public class Toasty {
    public static Toast success(Context context, CharSequence text, int duration, boolean withIcon) {
        // No icon or colour; withIcon is ignored.
        return Toast.makeText(context, text, duration);
    }

    public static Toast error(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }
}
