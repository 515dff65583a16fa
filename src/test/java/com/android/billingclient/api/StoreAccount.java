package com.android.billingclient.api;

import java.util.UUID;

/** Test helper: what the store account of the billing stand-in owns. */
public final class StoreAccount {
    private StoreAccount() {
    }

    /** The account then owns (and a purchase flow buys) the given subscription. */
    public static void own(String sku) {
        a_2.OWNED.computeIfAbsent(sku, id -> new Purchase(UUID.randomUUID().toString()));
    }

    /** The account owns nothing, and the store serves billing. */
    public static void clear() {
        a_2.OWNED.clear();
        a_2.unavailable = false;
    }

    /** The device's store cannot serve billing, so no billing answer reaches the app. */
    public static void unavailable() {
        a_2.unavailable = true;
    }
}
