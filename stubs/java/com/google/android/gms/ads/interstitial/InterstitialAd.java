// Stand-in for the AdMob SDK (not rebuilt): InterstitialAd; loads succeed, showing opens no ad page.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private InterstitialAd() {
    }

    /** The ad arrives through onAdLoaded on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    /** There is no ad page to open, and the app sets no callback to hear of one. */
    public void show(Activity activity) {
    }
}
