// Stand-in for the AppConsent CMP SDK (not rebuilt): AppConsentSDK.
package com.sfbx.appconsentv3.ui;

import android.os.Handler;
import android.os.Looper;

import com.sfbx.appconsentv3.AppConsent;
import com.sfbx.appconsentv3.ui.model.ACConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Initialises the one AppConsent and hands it over on the main looper.
 */
public class AppConsentSDK {
    private static AppConsent instance;

    public static void initialize(String appKey, ACConfiguration configuration, Function1<AppConsent, Unit> onReady) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (instance == null) {
                instance = new AppConsent();
            }
            onReady.invoke(instance);
        });
    }

    public static boolean isSdkInitialized() {
        return instance != null;
    }

    public static AppConsent getInstance() {
        return instance;
    }
}
