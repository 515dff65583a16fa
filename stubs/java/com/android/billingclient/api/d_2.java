// Stand-in for Play Billing (not rebuilt): BillingFlowParams, the product a purchase flow is for.
package com.android.billingclient.api;

public class d_2 {
    final SkuDetails skuDetails;

    private d_2(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /** newBuilder. */
    public static a_2 a() {
        return new a_2();
    }

    /** BillingFlowParams.Builder. */
    public static class a_2 {
        private SkuDetails skuDetails;

        /** setSkuDetails. */
        public a_2 e(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** build. */
        public d_2 a() {
            return new d_2(skuDetails);
        }
    }
}
