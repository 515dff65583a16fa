// Stand-in for the AdMob SDK (not rebuilt): AdRequest and its Builder, holding the network extras.
package t3;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class g_2 {
    private final Map<Class<?>, Bundle> networkExtras;

    private g_2(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** AdRequest.Builder. */
    public static class a_2 {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** addNetworkExtrasBundle: extras for one mediation adapter, e.g. non-personalised ads. */
        public a_2 c(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        /** build. */
        public g_2 k() {
            return new g_2(new HashMap<>(networkExtras));
        }
    }
}
