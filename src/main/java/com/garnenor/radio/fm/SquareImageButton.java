/*
 * Keeps an image button square: the platform measures it first, then its measured height is
 * replaced by its measured width.
 */
package com.garnenor.radio.fm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton as tall as it is wide.
 */
public class SquareImageButton extends ImageButton {

    public SquareImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Must follow super.onMeasure, which sets getMeasuredWidth; a 120 by 80 result becomes 120
        // by 120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
