/*
 * Gives a view a gray ripple touch effect by wrapping its current background in a RippleDrawable,
 * which keeps that background as its content.
 */
package app.radio;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public abstract class RippleHelper {

  @NonNull
  private static Drawable createRippleDrawable(@ColorInt int tintColor, Drawable drawable) {
    return new RippleDrawable(createColorStateList(tintColor), drawable, null);
  }

  @NonNull
  private static ColorStateList createColorStateList(@ColorInt int tintColor) {
    // A single empty state set matches every state, so the ripple is gray in all of them.
    return new ColorStateList(new int[][]{new int[]{}}, new int[]{tintColor});
  }

  public static void applyRipple(@NonNull View viewToApply) {
    // The ripple replaces the background, so a second call nests one ripple inside another.
    viewToApply.setBackground(createRippleDrawable(Color.GRAY, viewToApply.getBackground()));
  }
}
