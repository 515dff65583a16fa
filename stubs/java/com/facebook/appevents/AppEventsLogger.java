// Stand-in for the Facebook SDK (not rebuilt): AppEventsLogger; events are written to the log,
// nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

/**
 * Events are written to the log while the Facebook SDK stand-in is initialised (it is switched on
 * and off with the user's consent) and the app was activated.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEvents";
    private static Application activatedApp;

    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    /** Marks the app as activated: from now on the loggers write their events. */
    public static void activateApp(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        activatedApp = application;
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    /** A logger for the given context. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /** logEvent(name). */
    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /** logEvent(name, parameters). */
    public void logEvent(String eventName, Bundle parameters) {
        if (activatedApp == null || !FacebookSdk.isInitialized()) {
            return;
        }
        Log.d(TAG, context.getPackageName() + " event " + eventName + (parameters != null ? " " + parameters : ""));
    }
}
