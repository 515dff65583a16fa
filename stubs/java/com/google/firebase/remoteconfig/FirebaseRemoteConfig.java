// Stand-in for Firebase Remote Config (not rebuilt): FirebaseRemoteConfig's getters.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * There is no back-office, so the values are the in-app defaults (see a_2).
 */
public class FirebaseRemoteConfig {
    final Map<String, String> defaults = new HashMap<>();

    FirebaseRemoteConfig() {
    }

    /** The value as a long; 0 when missing or not a number, as the SDK does. */
    public long getLong(String key) {
        try {
            return Long.parseLong(defaults.get(key).trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** The value as a boolean, with the SDK's true words; false otherwise. */
    public boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && value.trim().toLowerCase(Locale.ROOT).matches("1|true|t|yes|y|on");
    }
}
