// Stand-in for the AdMob SDK (not rebuilt): AppOpenAd; loads succeed, show() reports shown then dismissed.
package v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import t3.g_2;
import t3.l_2;
import t3.m_2;

public class a_2 {
    private l_2 fullScreenContentCallback;

    private a_2() {
    }

    /** load: the ad arrives through onAdLoaded on the main looper. */
    public static void b(Context context, String adUnitId, g_2 request, a_3 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    /** setFullScreenContentCallback. */
    public void c(l_2 callback) {
        this.fullScreenContentCallback = callback;
    }

    /** show: the ad is reported shown, then dismissed, on the main looper. */
    public void d(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.e();
            }
        });
        handler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.b();
            }
        });
    }

    /** AppOpenAd.AppOpenAdLoadCallback. */
    public abstract static class a_3 {
        /** onAdLoaded. */
        public void b(a_2 ad) {
        }

        /** onAdFailedToLoad. */
        public void a(m_2 error) {
        }
    }
}
