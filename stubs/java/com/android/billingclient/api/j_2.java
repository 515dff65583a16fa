// Stand-in for Play Billing (not rebuilt): SkuDetailsParams, the product ids and type to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    final List<String> skus;
    final String skuType;

    private j_2(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    /** newBuilder. */
    public static a_2 c() {
        return new a_2();
    }

    /** SkuDetailsParams.Builder. */
    public static class a_2 {
        private List<String> skus = new ArrayList<>();
        private String skuType;

        /** build. */
        public j_2 a() {
            return new j_2(skus, skuType);
        }

        /** setSkusList. */
        public a_2 b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** setType. */
        public a_2 c(String skuType) {
            this.skuType = skuType;
            return this;
        }
    }
}
