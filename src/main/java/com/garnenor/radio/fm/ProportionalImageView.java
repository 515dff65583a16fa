/*
 * An ImageView subclass whose only constructor passes the context and XML attributes straight to
 * ImageView.
 */
package com.garnenor.radio.fm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

    private int widthRatio = 0;
    private int heightRatio = 0;

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
