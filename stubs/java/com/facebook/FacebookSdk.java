// Stand-in for the Facebook SDK (not rebuilt): FacebookSdk's settings the app switches on consent.
package com.facebook;

public final class FacebookSdk {
    private static boolean initialized;

    private FacebookSdk() {
    }

    /** The SDK initialises once auto-init is turned on. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Nothing is collected by the stand-in. */
    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        if (enabled) {
            initialized = true;
        }
    }

    /** AppEventsLogger does the logging. */
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
