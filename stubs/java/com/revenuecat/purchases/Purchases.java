// Stand-in for the RevenueCat SDK (not rebuilt): Purchases.
package com.revenuecat.purchases;

import android.util.Log;

/**
 * configure makes the shared instance; there is no backend, so nothing is collected or synced.
 */
public class Purchases {
    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;

    private Purchases() {
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException(
                    "There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return sharedInstance;
    }

    public void collectDeviceIdentifiers() {
        debugLog("collectDeviceIdentifiers: no backend in the stand-in, nothing collected");
    }

    /**
     * Only logs when debug logs are on; the real SDK sends the store's purchases to the RevenueCat
     * backend.
     */
    public void syncPurchases() {
        debugLog("syncPurchases: no backend in the stand-in, nothing synced");
    }

    private void debugLog(String message) {
        if (debugLogsEnabled) {
            Log.d("Purchases", message);
        }
    }
}
