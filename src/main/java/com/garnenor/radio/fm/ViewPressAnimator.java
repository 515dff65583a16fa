/*
 * Gives a view press feedback by scaling it. animateScale shrinks both axes to the given factor
 * over 200 ms and then returns them to full size over 400 ms, with one AnimatorSet playing the two
 * steps in order; animatePress uses a factor of 0.85.
 */
package com.garnenor.radio.fm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

class ViewPressAnimator {
    View view;
    float defaultScale = 0.9f;
    private AnimatorSet animatorSet;

    public ViewPressAnimator(View view) {
        this.view = view;
    }

    public void animatePress() {
        animateScale(0.85f);
    }

    public void animateScale(float value) {
        PropertyValuesHolder pVHX = PropertyValuesHolder.ofFloat("scaleX", value);
        PropertyValuesHolder pVHY = PropertyValuesHolder.ofFloat("scaleY", value);
        ObjectAnimator downAnimation = ObjectAnimator.ofPropertyValuesHolder(view, pVHX, pVHY);

        downAnimation.setDuration(200);
        downAnimation.setRepeatCount(0);

        PropertyValuesHolder pVHXUp = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder pVHYUp = PropertyValuesHolder.ofFloat("scaleY", 1f);
        ObjectAnimator upAnimation = ObjectAnimator.ofPropertyValuesHolder(view, pVHXUp, pVHYUp);
        upAnimation.setDuration(400);
        upAnimation.setRepeatCount(0);

        animatorSet = new AnimatorSet();
        // before makes the scale-up start only after the scale-down ends.
        animatorSet.play(downAnimation).before(upAnimation);
        animatorSet.start();
    }

}
