// Stand-in for the AdMob SDK (not rebuilt): AdSize, the anchored adaptive banner size.
package t3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class h_2 {
    final int widthDp;
    final int heightDp;

    private h_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * getCurrentOrientationAnchoredAdaptiveBannerAdSize: the full given width, and a height of 15%
     * of the screen height, kept between 50 and 90 dp.
     */
    public static h_2 a(Context context, int widthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int heightDp = Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new h_2(widthDp, heightDp);
    }

    /** getHeightInPixels. */
    public int c(Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics()));
    }
}
