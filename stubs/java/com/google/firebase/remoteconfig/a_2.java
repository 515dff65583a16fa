// Stand-in for Firebase Remote Config (not rebuilt): FirebaseRemoteConfig under the name most of the app uses.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import config.ConfigSettings;

/**
 * Defaults come from the entry/key/value elements of an XML resource; a fetch completes at once
 * with no new values.
 */
public class a_2 extends FirebaseRemoteConfig {
    private static a_2 instance;

    private a_2() {
    }

    /** getInstance. */
    public static a_2 k() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** fetchAndActivate: true would mean new values were activated; there are none. */
    public Task<Boolean> i() {
        return Tasks.forResult(false);
    }

    /** getLong. */
    public long m(String key) {
        return getLong(key);
    }

    /** setConfigSettingsAsync: fetches complete at once, so no fetch interval applies. */
    public void q(ConfigSettings settings) {
    }

    /** setDefaultsAsync: reads the key/value entries of the XML resource. */
    public void s(int xmlResId) {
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
