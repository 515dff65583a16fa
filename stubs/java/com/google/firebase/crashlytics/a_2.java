// Stand-in for Firebase Crashlytics (not rebuilt): FirebaseCrashlytics under the name the consent code uses.
package com.google.firebase.crashlytics;

/**
 * It switches the same instance as FirebaseCrashlytics.getInstance().
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** getInstance. */
    public static a_2 b() {
        return INSTANCE;
    }

    /** setCrashlyticsCollectionEnabled. */
    public void e(boolean enabled) {
        FirebaseCrashlytics.getInstance().collectionEnabled = enabled;
    }
}
