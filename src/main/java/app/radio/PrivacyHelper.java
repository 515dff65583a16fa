package app.radio;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

/**
 * Helper pour la gestion de la confidentialité et des analytics.
 */
public abstract class PrivacyHelper {

    /**
     * Cette méthode sauvegarde la décision de l'utilisateur par rapport au partage de ses données personnelles.
     *
     * @param privacyValue Décision de l'utilisateur à ce sujet.
     */
    public static void saveConsent(boolean privacyValue) {
        // Stored codes are 2 for allowed and 1 for refused, and 0 means no answer. The date is
        // committed first, then the choice in a second commit.
        PrivacyHelper.saveConsentDate();
        if (privacyValue) {
            AppState.preferencesEditor.putInt("sharingPersoDataAllowed", 2);
        } else {
            AppState.preferencesEditor.putInt("sharingPersoDataAllowed", 1);
        }
        AppState.personalDataAllowed = privacyValue;
        AppState.preferencesEditor.commit();
    }

    /**
     * Cette méthode vérifie si l'utilisateur a autorisé le partage de ses données.
     *
     * @return Vrai si l'utilisateur a autorisé le partage de ses données personnelles, sinon faux.
     */
    public static boolean hasPersonalDataConsent() {
        int privacyStatusInt = 0;
        try {
            // Any read failure, such as preferences still being null, counts as no consent. Only 2
            // returns true.
            privacyStatusInt = AppState.preferences.getInt("sharingPersoDataAllowed", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (privacyStatusInt == 2);
    }

    /**
     * Cette méthode enregistre la date de l'action modifiant le choix de l'utilisateur.
     */
    public static void saveConsentDate() {
        Date date = new Date(System.currentTimeMillis());
        AppState.preferencesEditor.putLong("dateLastPrivacyUpdate", date.getTime());
        AppState.preferencesEditor.commit();
    }

    /**
     * Configure les analytics selon le consentement utilisateur.
     */
    public static void applyConsent(Context context, boolean privacyValue) {
        // The choice is stored before any SDK is touched.
        PrivacyHelper.saveConsent(privacyValue);

        if (privacyValue) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            try {
                AppEventsLogger.activateApp((Application) context.getApplicationContext());
            } catch (Exception e) {
                AppUtils.logBundleEvent("FB_init_exc");
            }
            if (AppState.appContext != null) {
                AppState.facebookLogger = AppEventsLogger.newLogger(AppState.appContext);
            }
        } else if (FacebookSdk.isInitialized()) {
            FacebookSdk.setAutoInitEnabled(false);
            FacebookSdk.setAdvertiserIDCollectionEnabled(false);
            FacebookSdk.setAutoLogAppEventsEnabled(false);
        }

        // Firebase Analytics is created only with consent. Once it exists, a later refusal still
        // reaches it and disables collection.
        if (privacyValue && AppState.analytics == null && AppState.appContext != null) {
            AppState.analytics = FirebaseAnalytics.getInstance(AppState.appContext);
        }
        if (AppState.analytics != null) {
            AppState.analytics.setUserProperty("allow_personalized_ads", privacyValue ? "true" : "false");
            AppState.analytics.setAnalyticsCollectionEnabled(privacyValue);
        }

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(privacyValue);
        // Skipped when no MainActivity exists yet, as during early setup.
        if (AppState.mainActivity != null) {
            TenjinTracker.initTenjin(AppState.mainActivity, privacyValue);
        }

        // Remote config is created here at most once, as soon as consent is given.
        if (AppState.remoteConfig == null && privacyValue) {
            AppState.initRemoteConfig();
        }
    }
}
