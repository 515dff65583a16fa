// Stand-in for Play Billing (not rebuilt): BillingResult, a response code and its debug message.
package com.android.billingclient.api;

public class e_2 {
    static final int OK = 0;
    static final int USER_CANCELED = 1;

    private final int responseCode;
    private final String debugMessage;

    e_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** getDebugMessage. */
    public String a() {
        return debugMessage;
    }

    /** getResponseCode. */
    public int b() {
        return responseCode;
    }
}
