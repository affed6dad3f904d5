package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** Stand-in for the support library's RecyclerView: only what the floating action button links against; the app has no RecyclerView. */
public class RecyclerView extends View {
    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * Drops the listener, unlike the real one.
     */
    public void setOnScrollListener(OnScrollListener listener) {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
