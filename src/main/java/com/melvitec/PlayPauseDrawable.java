package com.melvitec;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The icon over PlayPause's circle: a play triangle or two pause bars. The animator from
 * createAnimator morphs the one into the other, the two bars closing into the triangle's halves.
 */
public class PlayPauseDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Starts true to agree with progress 1.
     */
    private boolean playing = true;
    /** 0 draws the play triangle, 1 the pause bars; a song plays as soon as the player opens. */
    private float progress = 1;

    public PlayPauseDrawable(Context context) {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    /** While playing the icon offers pause, so it shows the bars. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public Animator createAnimator() {
        // Starts from the current progress, so an animator made mid-morph turns back smoothly.
        // setPlaying alone redraws nothing; the icon changes only when this animator runs.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, playing ? 1f : 0f);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidateSelf();
        });
        return animator;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The icon spans 40% of the shorter side, centred: a 100 by 80 bound gives a 32 px square.
        float size = Math.min(bounds.width(), bounds.height()) / 2.5f;
        float left = bounds.exactCenterX() - size / 2, top = bounds.exactCenterY() - size / 2;
        // Each half goes from a half of the triangle to a bar; the gap between the bars opens with progress.
        float gap = size / 5 * progress;
        // With size 32 at progress 1, the gap is 6.4 and each bar 12.8 wide.
        float halfWidth = (size - gap) / 2;
        // At progress 0 the inner edges start a quarter in from top and bottom, the triangle's
        // slope at its middle; at 1 the bars run full height.
        float middleTop = size / 4 * (1 - progress);
        path.reset();
        path.moveTo(left, top);
        path.lineTo(left + halfWidth, top + middleTop);
        path.lineTo(left + halfWidth, top + size - middleTop);
        path.lineTo(left, top + size);
        path.close();
        path.moveTo(left + halfWidth + gap, top + middleTop);
        path.lineTo(left + size, top + size / 2 * (1 - progress));
        path.lineTo(left + size, top + size / 2 + size / 2 * progress);
        path.lineTo(left + halfWidth + gap, top + size - middleTop);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, since the shape leaves the rest of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
