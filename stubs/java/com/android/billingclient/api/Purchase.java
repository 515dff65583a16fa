// Stand-in for Play Billing (not rebuilt): Purchase, an owned product (only test code can make one).
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** getPurchaseState: 1 is PURCHASED. */
    public int d() {
        return 1;
    }

    /** getPurchaseToken. */
    public String f() {
        return purchaseToken;
    }

    /** isAcknowledged. */
    public boolean h() {
        return acknowledged;
    }
}
