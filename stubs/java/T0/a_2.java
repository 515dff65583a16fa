// Stand-in for Play Billing (not rebuilt): AcknowledgePurchaseParams, the token of the purchase to acknowledge.
package T0;

public class a_2 {
    private final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** getPurchaseToken. */
    public String a() {
        return purchaseToken;
    }

    /** newBuilder. */
    public static a_3 b() {
        return new a_3();
    }

    /** AcknowledgePurchaseParams.Builder. */
    public static class a_3 {
        private String purchaseToken;

        /** build. */
        public a_2 a() {
            return new a_2(purchaseToken);
        }

        /** setPurchaseToken. */
        public a_3 b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }
}
