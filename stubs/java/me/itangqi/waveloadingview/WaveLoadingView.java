/*
 * Fills the view from the bottom up to the progress level beneath a 12 px sine wave whose phase an
 * endless 1.5 s animator advances; progress 25 at height 400 puts the level at y 300.
 */
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for the wave view library: a view filled to the level that setProgressValue (0 to 100)
 * sets, with a wave on top that startAnimation() sets moving and pauseAnimation() pauses.
 */
public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator waveAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
    private int progressValue;
    private float phase;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x553F51B5);
        waveAnimator.setDuration(1500);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(animation -> {
            phase = (Float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void startAnimation() {
        if (waveAnimator.isPaused()) {
            waveAnimator.resume();
        } else {
            waveAnimator.start();
        }
    }

    public void pauseAnimation() {
        waveAnimator.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        float level = height * (1 - progressValue / 100f);
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 8) {
            path.lineTo(x, level + 12 * (float) Math.sin(phase + 2 * Math.PI * x / Math.max(width, 1)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
