// Stand-in for the Tenjin SDK (not rebuilt): TenjinSDK.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

/**
 * There is no attribution server; connect only logs, and only while the user is opted in.
 */
public class TenjinSDK {
    private static TenjinSDK instance;

    private boolean optedIn = true;

    private TenjinSDK() {
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK();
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
