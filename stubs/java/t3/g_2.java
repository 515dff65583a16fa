// Stand-in for the AdMob SDK (not rebuilt): AdRequest and its Builder; the stand-in's ads read no
// request settings, so the network extras are not kept.
package t3;

import android.os.Bundle;

public class g_2 {
    private g_2() {
    }

    /** AdRequest.Builder. */
    public static class a_2 {
        /** addNetworkExtrasBundle: extras for one mediation adapter, e.g. non-personalised ads. */
        public a_2 c(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        /** build. */
        public g_2 k() {
            return new g_2();
        }
    }
}
