// Stand-in for the RevenueCat SDK (not rebuilt): PurchasesConfiguration; with no backend, the
// context and API key are not kept.
package com.revenuecat.purchases;

import android.content.Context;

public class PurchasesConfiguration {
    private PurchasesConfiguration() {
    }

    public static class Builder {
        public Builder(Context context, String apiKey) {
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration();
        }
    }
}
