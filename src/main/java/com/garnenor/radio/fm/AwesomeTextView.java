/*
 * Text view that swaps any typeface given through the two-argument setter for the shared font held
 * in AppState.
 */
package com.garnenor.radio.fm;

import app.radio.AppState;

import android.content.Context;
import android.graphics.Typeface;
import androidx.appcompat.widget.AppCompatTextView;

public	class AwesomeTextView extends AppCompatTextView {

	    /**
	     * With only this constructor, layout inflation cannot create the view, since inflation
	     * calls the (Context, AttributeSet) constructor.
	     */
	    public AwesomeTextView(Context context) {
	        super(context);
	    }

	

	
	    /**
	     * Whatever typeface is requested, the view ends up with AppState.awesomeFont.
	     */
	    @Override
	    public void setTypeface(Typeface tf, int style) {
	        super.setTypeface(tf, style);
	        setTypeface(AppState.awesomeFont);
	    }
	}
