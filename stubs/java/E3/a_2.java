// Stand-in for the AdMob SDK (not rebuilt): InterstitialAd; loads succeed, showing opens no ad page.
package E3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import t3.g_2;

public class a_2 {
    private a_2() {
    }

    /** load: the ad arrives through onAdLoaded on the main looper. */
    public static void b(Context context, String adUnitId, g_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    /** show: there is no ad page to open, and the app sets no callback to hear of one. */
    public void e(Activity activity) {
    }
}
