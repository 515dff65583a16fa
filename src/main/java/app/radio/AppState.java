package app.radio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import app.notify.PlayerNotifier;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.garnenor.radio.fm.GDPRLauncherActivity;
import com.garnenor.radio.fm.MainActivity;
import com.garnenor.radio.fm.MyCustomApplication;
import com.garnenor.radio.fm.MyFirebaseMessagingService;
import com.garnenor.radio.fm.PlayerService;
import com.garnenor.radio.fm.R;
import com.garnenor.radio.fm.SearchResultsActivity;
import com.garnenor.radio.fm.TimerActivity;
import com.garnenor.radio.fm.UnlockActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Classe globale de l'application.
 * Stocke l'état partagé (préférences, activités, services)
 * et expose les méthodes d'initialisation partagées.
 */
public abstract class AppState extends Application {
    public static boolean isPlaying;
    /** Police FontAwesome */
    public static Typeface awesomeFont;
    /** Police LCD */
    public static Typeface lcdFont;
    /** Détermine si les notifications sont autorisées */
    public static boolean notificationsAllowed = true;
    /** Détermine si l'utilisateur accepte la partage des données */
    public static boolean personalDataAllowed = false;

    /** Réglages du back-office Firebase */
    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    public static PlayerNotifier playerNotifier;
    public static int currentIndex = 0;
    
    /** Clé publique */
    public static String publicKey;
    /** Détermine si l'application tourne en mode debug */
    public static boolean isDebug;
    /** Préférences de l'application */
    public static SharedPreferences preferences;
    /** Contexte de l'application */
    public static Context appContext;
    /** Editeur des préférences */
    public static SharedPreferences.Editor preferencesEditor;
    /** Activité accessible globalement */
    public static MainActivity mainActivity;
    /** Activité accessible globalement */
    public static SearchResultsActivity searchResultsActivity;
    /** Activité accessible globalement */
    public static GDPRLauncherActivity gdprActivity;
    /** Activité accessible globalement */
    public static TimerActivity timerActivity;
    
    public static PlayerService playerService;
    public static AdBannerManager adBannerManager;
    /** Firebase Analytics */
    public static FirebaseAnalytics analytics;
    /** Logger d'événements */
    public static AppEventsLogger facebookLogger;
    public static String unlockScreenVersion;
    /** Boutique de distribution (lien du magasin dans l'e-mail de recommandation). */
    public static String platform = "Google Play";

    public static UnlockActivity unlockActivity;
    /** Service des messages push, une fois qu'un message a été reçu. */
    public static MyFirebaseMessagingService messagingService;
    /** Notification de démarrage à afficher à la création du service des messages push. */
    public static boolean pendingStartupNotification;
    /** Affiche la notification à chaque message push, quelle que soit l'heure. */
    public static boolean alwaysNotify;

    public static boolean isTabletLayout;
    public static float screenScale;

    public static StationList currentRadio;
    public static ArrayList radios;

    /** Liste des stations */
    public static List stations;

    public static ArrayList cachedItems;

    /**
     * Initialise le contexte, les indicateurs d'écran, la police d'icônes et les préférences.
     */
    public static void init(Context context) {
        AppState.appContext = context;
        AppState.isTabletLayout = AppUtils.isTabletLayout();
        AppState.screenScale = AppUtils.getScreenScale();
        AppState.loadAwesomeFont(context);
        AppState.initPreferences(context);
    }
    
    /**
     * Initialise les préférences et le consentement de partage des données.
     *
     * @param context Contexte de l'application.
     * <pre>
     * - preferences : SharedPreferences avec la clé "RadioPrefsFile"
     * - notificationsAllowed : depuis les préférences (choix enregistré, true par défaut)
     * - personalDataAllowed : depuis les préférences (consentement partage données)
     * </pre>
     */
    public static void initPreferences(Context context) {
        AppState.appContext = context;
        // hasPersonalDataConsent reads AppState.preferences, so the store must be assigned before
        // the consent read below.
        AppState.preferences = context.getSharedPreferences("RadioPrefsFile", MODE_PRIVATE);
        AppState.notificationsAllowed = AppState.preferences.getBoolean("notificationsAllowed", true);
        AppState.personalDataAllowed = PrivacyHelper.hasPersonalDataConsent();
        // saveConsent and saveConsentDate write through this shared editor.
        AppState.preferencesEditor = AppState.preferences.edit();
    }

    /**
     * Initialise l'application au démarrage.
     * Charge préférences, clé publique, consentement, police LCD et Firebase Remote Config.
     *
     * @param context Contexte de l'application.
     */
    public static void setup(Context context) {
        // Must run first. It assigns preferences and preferencesEditor, and every later step reads
        // or writes them.
        init(context);
        buildPublicKey();
        // Consent is applied before remote config. When consent is stored, applyConsent may
        // already create remoteConfig, and initRemoteConfig below then runs again.
        initPrivacy(appContext);
        migrateRevenueCatPref();
        loadLcdFont(context);
        initRemoteConfig();
    }

    /**
     * Charge la police FontAwesome.
     *
     * @param context Contexte de l'application.
     */
    public static void loadAwesomeFont(Context context) {
        awesomeFont = FontLoader.loadTypeface(context, "fonts/fontawesome-webfont.ttf");
    }

    /**
     * Initialise Firebase Remote Config si le partage des données est autorisé.
     * Intervalle de récupération de 3600 secondes,
     * et 0 seconde en mode debug.
     */
    public static void initRemoteConfig() {
        // Without consent, remoteConfig stays null and isInterstitialDue falls back to its fixed
        // 30-second threshold.
        if (!AppState.personalDataAllowed) return;
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // The minimum fetch interval is 3600 seconds (one hour), or zero in debug builds.
        long cacheExpiration = 3600;
        if (AppState.isDebug) {
            cacheExpiration = 0;
        }
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Charge la police LCD.
     *
     * @param context Contexte de l'application.
     */
    public static void loadLcdFont(Context context) {
        lcdFont = FontLoader.loadTypeface(context, "fonts/knockout_lcd_font.ttf");
    }

    /**
     * Définit la préférence shouldRunRevenueCat si elle n'existe pas encore.
     */
    private static void migrateRevenueCatPref() {
        // An existing shouldRunRevenueCat value is never overwritten. A store with timeFormat but
        // no flag gets false, and a store with neither gets true. commit writes synchronously.
        AppState.preferencesEditor = AppState.preferences.edit();
        // Si déjà défini, on ne touche à rien
        if (AppState.preferences.contains("shouldRunRevenueCat")) {
            String debugPrefs = "On garde la valeur shouldRunRevenueCat qui était écrite : " + AppState.preferences.getBoolean("shouldRunRevenueCat", false);
            AppUtils.logDebug(debugPrefs);
        }
        // Préférence timeFormat déjà présente → on désactive RevenueCat
        else if (AppState.preferences.contains("timeFormat")) {
            AppState.preferencesEditor.putBoolean("shouldRunRevenueCat", false);
        }
        // Pas encore de prefs → on active
        else {
            AppState.preferencesEditor.putBoolean("shouldRunRevenueCat", true);
        }
        AppState.preferencesEditor.commit();
    }

    /**
     * Applique le consentement utilisateur aux SDK de suivi.
     *
     * @param context Contexte de l'application.
     */
    private static void initPrivacy(Context context) {
        // applyConsent also stores the value, so every startup rewrites sharingPersoDataAllowed
        // and dateLastPrivacyUpdate. An unanswered 0 becomes 1 here when consent is false.
        PrivacyHelper.applyConsent(context, AppState.personalDataAllowed);
        if (AppState.personalDataAllowed) {
            AppUtils.logDebug("activateApp");
        }
    }

    /**
     * Construit la clé publique (base64).
     */
    private static void buildPublicKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("YOUR_PUBLIC_KEY_PART_1");
        builder.append("YOUR_PUBLIC_KEY_PART_2");
        AppState.publicKey = builder.toString();
    }
    
    /**
     * Réinitialise l'état et réapplique le consentement.
     */
    public static void reinit(Context context) {
        // Only the state set by init and the consent are reapplied. The public key, LCD font and
        // remote config are left as they are.
        init(context);
        initPrivacy(context);
    }


	/**
	 * Recharge les préférences depuis le premier contexte disponible.
	 */
	public static void restorePreferences() {
    	SharedPreferences prefs = null;
		try {
    		AppUtils.logParam("setEmergencyPreferences", "line", "1");
    		// Sources are tried in order: appContext, then mainActivity, then MyCustomApplication,
    		// and the first that succeeds wins. If all three throw, preferences keeps its old
    		// value. preferencesEditor is never replaced here.
    		prefs = AppState.appContext.getSharedPreferences("RadioPrefsFile", MODE_PRIVATE);
    		AppState.preferences = prefs;
    	} catch (Exception e) {
    	    e.printStackTrace();
    		try {
				AppUtils.logParam("setEmergencyPreferences", "line", "2");
				prefs = AppState.mainActivity.getSharedPreferences("RadioPrefsFile", MODE_PRIVATE);
				AppState.preferences = prefs;
			} catch (Exception e1) {
			    e1.printStackTrace();
				try {
					AppUtils.logParam("setEmergencyPreferences", "line", "3");
					prefs = MyCustomApplication.getAppContext().getSharedPreferences("RadioPrefsFile", MODE_PRIVATE);
					AppState.preferences = prefs;
				} catch (Exception e2) {
				    e2.printStackTrace();
				}
			}
    	}
    }

    /**
     * Vérifie si le délai depuis la dernière pub interstitielle est écoulé
     * (valeur Remote Config "interstitial_delta", 30 s par défaut).
     *
     * @return true si une nouvelle pub peut être montrée.
     */
    public static boolean isInterstitialDue() {
        // 0 is the default when no interstitial date was ever stored, and that case counts as due.
        long last = AppState.preferences.getLong("lastIntersticialDate", 0);
        // First time the user starts the app
        if (last == 0) {
            return true;
        }
        Date dateNow = new Date(System.currentTimeMillis());
        long duration  = dateNow.getTime() - last;
        // Seconds are truncated, so 30,900 ms gives 30. The comparison is strict: with the
        // 30-second default, 31 s elapsed is due and 30.9 s is not.
        long delta = TimeUnit.MILLISECONDS.toSeconds(duration);
        // When remoteConfig exists, its interstitial_delta value replaces the 30-second default.
        if (AppState.remoteConfig != null) {
            if (delta > AppState.remoteConfig.getLong("interstitial_delta")) return true;
        } else {
            if (delta > 30) return true;
        }
        return false;
    }
}
