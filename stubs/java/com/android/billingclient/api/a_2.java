// Stand-in for Play Billing (not rebuilt): BillingClient, answering unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * It connects and serves product details from its catalog, but holds no purchase: queries return
 * none and a purchase flow ends cancelled by the user.
 */
public class a_2 {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;
    private static final String SUBS = "subs";

    /** The subscriptions on sale, as set up in the store: id, price in micro-units, currency. */
    private static final Map<String, SkuDetails> SUBSCRIPTIONS = new LinkedHashMap<>();
    static {
        SUBSCRIPTIONS.put("monthly_4_99_7days_20190909",
                new SkuDetails("monthly_4_99_7days_20190909", 4990000L, "EUR"));
        SUBSCRIPTIONS.put("radio_test_sub_weekly_0_99_7days",
                new SkuDetails("radio_test_sub_weekly_0_99_7days", 990000L, "EUR"));
    }

    /** Owned subscriptions by id; always empty here (only test code, in this package, fills it). */
    static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    /** Whether the device's store cannot serve billing; never here (only test code sets it). */
    static boolean unavailable;

    private final T0.s_2 purchasesUpdatedListener;
    private boolean ready;

    private a_2(T0.s_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** newBuilder. */
    public static a_3 h(Context context) {
        // The context argument is ignored in this stub, unlike Play Billing, whose builder keeps
        // it to bind to the store's billing service.
        return new a_3();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** acknowledgePurchase. */
    public void a(T0.a_2 params, T0.b_2 listener) {
        // Unlike Play Billing, which answers SERVICE_DISCONNECTED when the client is not ready,
        // this stub looks up and acknowledges the token without checking ready.
        Purchase owned = null;
        for (Purchase purchase : OWNED.values()) {
            if (purchase.f().equals(params.a())) {
                owned = purchase;
            }
        }
        e_2 result;
        if (owned == null) {
            result = new e_2(ITEM_NOT_OWNED, "No purchase has this token.");
        } else {
            owned.acknowledged = true;
            result = new e_2(e_2.OK, "");
        }
        post(() -> listener.a(result));
    }

    /** isReady. */
    public boolean f() {
        return ready;
    }

    /** launchBillingFlow: the outcome reaches the purchases-updated listener. */
    public e_2 g(Activity activity, d_2 params) {
        if (!ready) {
            return new e_2(SERVICE_DISCONNECTED, "Billing service is not connected.");
        }
        if (params.skuDetails == null) {
            return new e_2(DEVELOPER_ERROR, "No product given.");
        }
        Purchase owned = OWNED.get(params.skuDetails.c());
        // No purchase screen opens; the outcome is posted straight to the main looper, unlike Play
        // Billing, which hands the user to the store's purchase flow.
        post(() -> {
            if (owned != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(owned);
                purchasesUpdatedListener.a(new e_2(e_2.OK, ""), purchases);
            } else {
                purchasesUpdatedListener.a(new e_2(e_2.USER_CANCELED, "User cancelled the purchase."), null);
            }
        });
        return new e_2(e_2.OK, "");
    }

    /** queryPurchasesAsync. */
    public void l(String skuType, T0.r_2 listener) {
        List<Purchase> purchases = new ArrayList<>();
        e_2 result;
        if (!ready) {
            result = new e_2(SERVICE_DISCONNECTED, "Billing service is not connected.");
        } else {
            if (SUBS.equals(skuType)) {
                purchases.addAll(OWNED.values());
            }
            result = new e_2(e_2.OK, "");
        }
        post(() -> listener.a(result, purchases));
    }

    /** querySkuDetailsAsync. */
    public void m(j_2 params, T0.v_2 listener) {
        List<SkuDetails> details = new ArrayList<>();
        e_2 result;
        if (!ready) {
            result = new e_2(SERVICE_DISCONNECTED, "Billing service is not connected.");
        } else {
            if (SUBS.equals(params.skuType)) {
                for (String sku : params.skus) {
                    if (SUBSCRIPTIONS.containsKey(sku)) {
                        details.add(SUBSCRIPTIONS.get(sku));
                    }
                }
            }
            result = new e_2(e_2.OK, "");
        }
        post(() -> listener.a(result, details));
    }

    /** startConnection. */
    public void o(T0.h_2 listener) {
        // Ready is set at once, before the setup callback runs, and onBillingServiceDisconnected
        // is never called, unlike Play Billing, which binds to the store asynchronously and can
        // report a dropped connection.
        ready = !unavailable;
        e_2 result = ready ? new e_2(e_2.OK, "") : new e_2(BILLING_UNAVAILABLE, "Billing is not available on this device.");
        post(() -> listener.onBillingSetupFinished(result));
    }

    /** BillingClient.Builder. */
    public static class a_3 {
        private T0.s_2 listener;
        private boolean pendingPurchasesEnabled;

        /** build. */
        public a_2 a() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new a_2(listener);
        }

        /** enablePendingPurchases. */
        public a_3 b() {
            pendingPurchasesEnabled = true;
            return this;
        }

        /** setListener. */
        public a_3 d(T0.s_2 listener) {
            this.listener = listener;
            return this;
        }
    }
}
