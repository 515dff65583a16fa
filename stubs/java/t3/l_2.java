// Stand-in for the AdMob SDK (not rebuilt): FullScreenContentCallback, the events of a full-screen ad.
package t3;

public abstract class l_2 {
    /** onAdDismissedFullScreenContent. */
    public void b() {
    }

    /** onAdFailedToShowFullScreenContent. */
    public void c(b_2 error) {
    }

    /** onAdShowedFullScreenContent. */
    public void e() {
    }
}
