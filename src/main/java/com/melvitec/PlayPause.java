/*
 * A round play/pause button that paints a filled circle in its current colour and draws a
 * PlayPauseDrawable on top. animateToPlaying and animateToPaused each cancel any running animation
 * and start a 200 ms decelerating set that blends the circle colour towards the active or idle
 * colour while the drawable runs its own animator. onSizeChanged stores width and height for
 * onDraw and sets the drawable's bounds to the whole view, so the circle, the icon and the outline
 * all rest on that size.
 */
package com.melvitec;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.melvitec.yahsintrall.R;

public class PlayPause extends ImageView {

    /**
     * Exposes the private colour to ObjectAnimator; each animated value goes through setColor, so
     * every frame triggers a redraw.
     */
    private final static Property<PlayPause, Integer> COLOR_PROPERTY =
            new Property<PlayPause, Integer>(Integer.class, "color") {
                @Override
                public Integer get(PlayPause object) {
                    return object.getColor();
                }

                @Override
                public void set(PlayPause object, Integer value) {
                    object.setColor(value);
                }
            };

    private final PlayPauseDrawable iconDrawable;
    private final Paint paint = new Paint();
    public boolean showCircle = true;

    private int color;
    private AnimatorSet animatorSet;
    private boolean isPlayingState;

    private final int idleColor;
    private final int activeColor;

    private int width;
    private int height;

    public PlayPause(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Keeps onDraw running, since the circle and the icon are both painted there.
        setWillNotDraw(false);

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, outValue, true);

        // Start colour until the first animation; the idle and active targets below differ from
        // it, so the circle changes on the first tap either way.
        color = Color.parseColor("#967ccf");
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        iconDrawable = new PlayPauseDrawable(context);
        iconDrawable.setCallback(this);
         idleColor = Color.parseColor("#f45714");
        activeColor = Color.parseColor("#f63189");

        // Reads attribute index 0 of the PlayPause styleable as showCircle, keeping true when the
        // layout does not set it; with false, onDraw paints only the icon.
        TypedArray a = context.obtainStyledAttributes(attrs, com.melvitec.rdabwanin.R.styleable.PlayPause);
        showCircle = a.getBoolean(0, showCircle);
        a.recycle();
    }

    private int getColor() {
        return color;
    }

    /**
     * The invalidate call is what makes each colour step visible; without it the circle would keep
     * its old colour until something else redraws the view.
     */
    private void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void animateToPlaying() {
        // A running set is cancelled so two colour animations never fight over the same property.
        // The colour animator gets only an end value, so it starts from whatever colour is
        // current: a tap halfway through a blend carries on from that midpoint.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, COLOR_PROPERTY, activeColor);
        isPlayingState = true;
        colorAnimator.setEvaluator(new ArgbEvaluator());
        // The drawable is told the new state before its animator is built, and both animators take
        // the set's 200 ms duration and interpolator.
        iconDrawable.setPlaying(isPlayingState);
        Animator drawableAnimator = iconDrawable.createAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, drawableAnimator);
        animatorSet.start();
    }

    public void animateToPaused() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, COLOR_PROPERTY,
                idleColor);
        // Mirror of animateToPlaying, ending on the idle colour with the drawable set to not
        // playing.
        isPlayingState = false;
        colorAnimator.setEvaluator(new ArgbEvaluator());
        iconDrawable.setPlaying(isPlayingState);
        Animator drawableAnimator = iconDrawable.createAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, drawableAnimator);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        // The circle fits the shorter side: a 120 x 100 view gets radius 50 centred at (60, 50).
        // Before the first onSizeChanged, width and height are 0, so the radius is 0.
        float radius = Math.min(width, height) / 2f;
        if(showCircle) {
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        }
        iconDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds span the whole view so the icon scales with it; the stored width and height feed
        // the circle in onDraw.
        iconDrawable.setBounds(0, 0, w, h);
        this.width = w;
        this.height = h;

        // From Lollipop on, the view is clipped to an oval matching its current size, so
        // everything drawn, image included, stays inside the round shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the icon drawable here, together with setCallback(this) in the constructor,
        // lets that drawable's invalidate calls redraw this view while it animates.
        return who == iconDrawable || super.verifyDrawable(who);
    }
}
