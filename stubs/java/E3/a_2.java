// Stand-in for the AdMob SDK (not rebuilt): InterstitialAd; the app only ever shows one it holds.
package E3;

import android.app.Activity;

public abstract class a_2 {
    /** show. */
    public abstract void e(Activity activity);
}
