// Stand-in for the AdMob SDK (not rebuilt): AdListener, the banner's load events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
