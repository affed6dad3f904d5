/*
 * Slides the second child up over the first by setting its translationY from a shared slideOffset,
 * where 1 shows the panel whole and 0 puts its top at the bottom edge. setPanelState animates that
 * offset over 300 ms from its current value toward 1 for EXPANDED or 0 for any other state,
 * placing the panel and telling the listener at every frame. The listener also hears
 * onPanelExpanded or onPanelCollapsed at the end, unless a later call cancelled the slide.
 * onLayout places the panel again after each layout. The layout needs at least two children.
 */
package com.melvitec;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose second child is a panel that slides up from the bottom over the first child.
 * Collapsed, the panel sits just below the bottom edge; expanded, it shows whole.
 */
public class PanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    public interface PanelSlideListener {
        /** The offset runs from 0, collapsed, to 1, expanded. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * Set when a slide starts, not when it ends, so a second call for the same target during the
     * slide returns at once.
     */
    private PanelState state = PanelState.COLLAPSED;
    /**
     * Starts at 0, collapsed; each new slide begins from the current value, so turning back
     * mid-slide continues from where the panel is.
     */
    private float slideOffset;
    private PanelSlideListener listener;
    private ValueAnimator animator;

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /** Slides the panel to EXPANDED or COLLAPSED, telling the listener each step and the end. */
    public void setPanelState(final PanelState newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        // Cancelling the running slide sets its own cancelled flag, so it does not report an end
        // state that this call has replaced.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(slideOffset, newState == PanelState.EXPANDED ? 1f : 0f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            slideOffset = (Float) animation.getAnimatedValue();
            placePanel();
            if (listener != null) {
                listener.onPanelSlide(getPanel(), slideOffset);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Needed because ValueAnimator.cancel also calls onAnimationEnd after
            // onAnimationCancel.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || listener == null) {
                    return;
                }
                if (newState == PanelState.EXPANDED) {
                    listener.onPanelExpanded(getPanel());
                } else {
                    listener.onPanelCollapsed(getPanel());
                }
            }
        });
        animator.start();
    }

    private View getPanel() {
        return getChildAt(1);
    }

    private void placePanel() {
        View panel = getPanel();
        // For example, with height 400, offset 0 gives 400 (just below the edge), 0.25 gives 300,
        // and 1 gives 0.
        panel.setTranslationY(panel.getHeight() * (1 - slideOffset));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super has laid out the children, so the panel's height is current and it
        // keeps its place when the height changes.
        placePanel();
    }
}
