// Stand-in for the Facebook SDK (not rebuilt): FacebookSdk's settings the app switches on consent.
package com.facebook;

public final class g_2 {
    private static boolean initialized;
    private static boolean autoInitEnabled;
    private static boolean advertiserIdCollectionEnabled;
    private static boolean autoLogAppEventsEnabled;

    private g_2() {
    }

    /** isInitialized: the SDK initialises once auto-init is turned on. */
    public static boolean F() {
        return initialized;
    }

    /** setAdvertiserIDCollectionEnabled. */
    public static void V(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }

    /** setAutoInitEnabled. */
    public static void W(boolean enabled) {
        autoInitEnabled = enabled;
        if (enabled) {
            initialized = true;
        }
    }

    /** setAutoLogAppEventsEnabled. */
    public static void X(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
