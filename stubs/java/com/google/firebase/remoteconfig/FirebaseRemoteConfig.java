// Stand-in for Firebase Remote Config (not rebuilt): FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * There is no back-office, so the values are the in-app defaults. Defaults come from the
 * entry/key/value elements of an XML resource; a fetch completes at once with no new values.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** True would mean new values were activated; there are none. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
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

    /** Fetches complete at once, so no fetch interval applies. */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** Reads the key/value entries of the XML resource. */
    public void setDefaultsAsync(int xmlResId) {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            XmlResourceParser parser = context.getResources().getXml(xmlResId);
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
            parser.close();
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "Could not read the defaults resource", e);
        }
    }
}
