/*
 * Creates a Typeface from a font file in the app's assets, looked up by file name through the
 * given context.
 */
package app.radio;

import android.content.Context;
import android.graphics.Typeface;

public abstract class FontLoader
{
  public static Typeface loadTypeface(Context context, String fontName)
  {
    return Typeface.createFromAsset(context.getAssets(), fontName);
  }
}
