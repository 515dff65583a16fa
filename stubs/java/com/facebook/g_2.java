// Stand-in for the Facebook SDK (not rebuilt): FacebookSdk's settings the app switches on consent.
package com.facebook;

public final class g_2 {
    private static boolean initialized;

    private g_2() {
    }

    /** isInitialized: the SDK initialises once auto-init is turned on. */
    public static boolean F() {
        return initialized;
    }

    /** setAdvertiserIDCollectionEnabled: nothing is collected by the stand-in. */
    public static void V(boolean enabled) {
    }

    /** setAutoInitEnabled. */
    public static void W(boolean enabled) {
        if (enabled) {
            initialized = true;
        }
    }

    /** setAutoLogAppEventsEnabled: the app's own AnalyticsTracker does the logging. */
    public static void X(boolean enabled) {
    }
}
