// Stand-in for the Tenjin SDK (not rebuilt): TenjinSDK.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

/**
 * There is no attribution server; connect only logs, and only while the user is opted in.
 */
public class TenjinSDK {
    private static TenjinSDK instance;

    private final String apiKey;
    private boolean optedIn = true;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void optIn() {
        optedIn = true;
    }

    public void optOut() {
        optedIn = false;
    }

    public void connect() {
        if (optedIn) {
            Log.d("TenjinSDK", "connect (stand-in, nothing sent)");
        }
    }
}
