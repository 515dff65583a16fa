package com.garnenor.radio.fm;

import android.content.Context;

import app.radio.AppState;

/**
 * The application class named in the manifest. It keeps the application context for code that
 * runs before any activity has set AppState up.
 */
public class MyCustomApplication extends AppState {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        MyCustomApplication.context = getApplicationContext();
    }

    public static Context getAppContext() {
        return MyCustomApplication.context;
    }
}
