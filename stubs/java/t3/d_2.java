// Stand-in for the AdMob SDK (not rebuilt): AdListener, the banner's load events.
package t3;

public abstract class d_2 {
    /** onAdFailedToLoad. */
    public void l(m_2 error) {
    }

    /** onAdLoaded. */
    public void p() {
    }
}
