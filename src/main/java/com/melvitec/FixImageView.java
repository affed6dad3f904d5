package com.melvitec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image of a list row. */
public class FixImageView extends ImageView {
    /**
     * Inflated from layout XML, so it needs the constructor that takes the attribute set.
     */
    public FixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
