/*
 * Starts the Tenjin attribution SDK for an activity. initTenjin sets opt-in or opt-out before it
 * connects, while connectTenjin only connects.
 */
package app.radio;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tenjin.android.TenjinSDK;

public abstract class TenjinTracker {
    private static String apiKey = "YOUR_TENJIN_API_KEY";

    public static void initTenjin(@NonNull Activity appOrActivity, boolean canOptIn) {
        // Init Tenjin
        TenjinSDK tenjin = TenjinSDK.getInstance(appOrActivity, apiKey);
        if (canOptIn) {
            tenjin.optIn();
        } else {
            tenjin.optOut();
        }
        // Then Connect Tenjin
        tenjin.connect();
    }

    public static void connectTenjin(Activity appOrActivity) {
        // Without personal-data consent, no SDK instance is fetched and no connect call is made.
        if (PrivacyHelper.hasPersonalDataConsent()) {
            TenjinSDK tenjin = TenjinSDK.getInstance(appOrActivity, apiKey);
            tenjin.connect();
        }
    }
    

}
