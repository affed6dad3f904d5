package com.melvitec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The player's cover: a square as wide as it is laid out. */
public class SImageView extends ImageView {
    public SImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height follows the measured width whatever height the parent offers, so the cover
        // stays square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
