// Stand-in for the AdMob SDK (not rebuilt): InterstitialAdLoadCallback.
package E3;

public abstract class b_2 {
    /** onAdLoaded. */
    public void b(a_2 ad) {
    }
}
