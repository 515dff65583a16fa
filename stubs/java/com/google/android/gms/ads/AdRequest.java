// Stand-in for the AdMob SDK (not rebuilt): AdRequest and its Builder; the stand-in's ads read no
// request settings, so the network extras are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** Extras for one mediation adapter, e.g. non-personalised ads. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
