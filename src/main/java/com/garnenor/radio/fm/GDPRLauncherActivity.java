package com.garnenor.radio.fm;

import app.radio.AppState;
import app.radio.AppUtils;
import app.radio.PrivacyHelper;
import app.radio.TenjinTracker;

import kotlin.Unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.sfbx.appconsentv3.AppConsent;
import com.sfbx.appconsentv3.ui.AppConsentSDK;
import com.sfbx.appconsentv3.ui.model.ACConfiguration;

/**
 * Launcher screen that settles the consent state and then opens MainActivity. Every consent path
 * ends in setPrivacyAndOpenMainActivity, which saves the consent choice before the app continues.
 */
public class GDPRLauncherActivity extends Activity implements ProviderInstaller.ProviderInstallListener {

    /**
     * Stays null until the SDK init callback or AppConsentSDK.getInstance() sets it. A null value
     * is saved as refused consent.
     */
    public AppConsent appConsent = null;

    // Used by the consent notice listener once the notice flow has ended
    static void proceedToMain(GDPRLauncherActivity activity) {
        activity.setPrivacyAndOpenMainActivity();
    }

    @Override
    public void onProviderInstalled() {
        AppUtils.logDebug("Security provider installed successfully");
        AppUtils.logEvent("provider_installed");
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        if (googleAPI.isUserResolvableError(errorCode)) {
            AppUtils.logEvent("provider_install_failed1");
            // Request code 1 is only for this dialog. Neither outcome here stops the consent flow,
            // which was started separately in onCreate.
            googleAPI.showErrorDialogFragment(this, errorCode, 1, dialog -> {
                // The user cancelled the Google Play Services error dialog
                AppUtils.logEvent("provider_install_failed2");
            });
        } else {
            // The error cannot be resolved by the user
            AppUtils.logEvent("provider_install_failed3");
        }
    }

    private void checkNoticeUpdate() {

        // "checkForUpdate" reports true if the notice has changed
        // and the consents must be cleared to present the new notice

        appConsent.checkForUpdate((isNeedToPresentTheCmp) -> {
            // After the notice is shown, ConsentNoticeListener opens the main activity once the
            // user answers.
            if (isNeedToPresentTheCmp) { // The notice has been updated
                AppUtils.logDebug("GDPRLauncher checkIfNoticeHasBeenUpdated isNeedToPresentTheCmp " + isNeedToPresentTheCmp);
                appConsent.clearConsent();
                tryToDisplayNotice();
            } else {
                // Consent notice did not change, process next flow
                AppUtils.logDebug("GDPRLauncher checkIfNoticeHasBeenUpdated isNeedToPresentTheCmp " + isNeedToPresentTheCmp);
                setPrivacyAndOpenMainActivity();
            }
            // These callbacks are Kotlin functions, so from Java each must return Unit.INSTANCE.
            return Unit.INSTANCE;
        }, throwable -> {
            // On error, go on without a new notice
            AppUtils.logDebug("GDPRLauncher checkIfNoticeHasBeenUpdated onError");
            setPrivacyAndOpenMainActivity();
            return Unit.INSTANCE;
        });
    }

    private void initCmpModule() {
        AppUtils.logDebug("GDPRLauncher initCmpModule()");

        AppConsentSDK.initialize("YOUR_APPCONSENT_APP_KEY", new ACConfiguration.Builder()
                .setForceApplyGDPR(true)
                .setFullScreenMode(true)
                .build(), appConsent -> {
            AppUtils.logDebug("GDPRLauncher initCmpModule()  appConsentInitialized");

            // Keep the initialized object
            GDPRLauncherActivity.this.appConsent = appConsent;
            // The listener is set before the first display attempt so that the notice result
            // reaches this activity.
            appConsent.setOnPresentNoticeListener(new ConsentNoticeListener(GDPRLauncherActivity.this));
            tryToDisplayCmp();
            return Unit.INSTANCE;
        });
    }

    private void initSfbxModule() {
        AppUtils.logDebug("GDPRLauncher initSfbxModule()");
        // Either the SDK still has to be initialized,
        // or it is initialized and the appConsent object may have to be fetched from AppConsentSDK.getInstance()
        if (!AppConsentSDK.isSdkInitialized()) {
            AppUtils.logDebug("GDPRLauncher !AppConsentSDK.isSdkInitialized()");
            initCmpModule();
        } else {
            AppUtils.logDebug("GDPRLauncher AppConsentSDK.isSdkInitialized()");
            // Keeps an object already set by the init callback and fetches the shared instance
            // only when none is held.
            if (appConsent == null) {
                // If the AppConsent object was not set, get it
                appConsent = AppConsentSDK.getInstance();
            }
            // Initialization was already done, trying to display
            tryToDisplayCmp();
        }
    }

    private void setupConsentModules() {
        AppUtils.logDebug("GDPRLauncherActivity  onCreate #2a");
        AppState.init(this);

        // AppState is initialized before this reference is stored, and both happen before the
        // consent flow starts.
        AppState.gdprActivity = this;
        AppUtils.logDebug("GDPRLauncherActivity  onCreate #2b");

        initSfbxModule();
    }

    private void setPrivacyAndOpenMainActivity() {

        AppUtils.logDebug("GDPRLauncher setPrivacyAndOpenMainActivity");
        if(appConsent != null) {
            AppUtils.logDebug("GDPRLauncher setPrivacyAndOpenMainActivity appConsent.userAcceptAll() " + appConsent.userAcceptAll() + " consentGiven() " + appConsent.consentGiven());
            // Sharing is allowed only when both checks pass. Any partial refusal saves false.
            if (appConsent.userAcceptAll() && appConsent.consentGiven()) {
                // the user accepted all vendors and the privacy policy
                AppUtils.logDebug("GDPRLauncher setPrivacyAndOpenMainActivity allowSharePersoData(true)");
                PrivacyHelper.saveConsent(true);
            } else {
                // the user refused some or all of the vendors or the privacy policy
                AppUtils.logDebug("GDPRLauncher setPrivacyAndOpenMainActivity allowSharePersoData(false) #1");
                PrivacyHelper.saveConsent(false);
            }
        } else {
            AppUtils.logDebug("GDPRLauncher setPrivacyAndOpenMainActivity allowSharePersoData(false) #2");
            PrivacyHelper.saveConsent(false);
        }

        openMainActivity();
    }

    private Boolean tryToDisplayNotice() {
        return this.appConsent.tryToDisplayNotice(false);
    }

    private void tryToDisplayCmp() {
        // When the notice is displayed, the outcome arrives through ConsentNoticeListener.
        // Otherwise a notice update check decides whether to show it again or go straight to the
        // main activity.
        final boolean isDisplayed = tryToDisplayNotice();
        AppUtils.logDebug("GDPRLauncher tryToDisplayCMP " + isDisplayed);
        if (!isDisplayed) {
            // Can not present consent notice
            // Maybe a check of update can be done to the notice
            checkNoticeUpdate();
        }
    }

    public void openMainActivity() {
        AppUtils.logActionWithIndex("GDPRLauncher", "openMyWeatherActivity", "0", 0);
        AppUtils.logDebug("GDPRLauncherActivity  onCreate #2e");
        Intent intent = new Intent(GDPRLauncherActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // This activity is not finished here, so it stays below MainActivity and gets its result
        // under request code 666.
        startActivityForResult(intent, 666);
        AppUtils.logDebug("GDPRLauncherActivity  onCreate #2f");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Lifecycle first method
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("GDPRLauncherActivity  onCreate #1");

        // set the loading layout
        setContentView(R.layout.activity_loading);

        // Installs the security provider; the result is reported
        // to onProviderInstalled or onProviderInstallFailed
        ProviderInstaller.installIfNeededAsync(this, this);

        AppUtils.logDebug("GDPRLauncherActivity  onCreate #2");

        // Consent setup starts right away and does not wait for the async provider install above.
        // The two results arrive independently.
        setupConsentModules();

        AppUtils.logDebug("GDPRLauncherActivity  onCreate #3");
    }

    @Override
    protected void onDestroy() {
        // Lifecycle final method
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // before another activity is focused
        // or a dialog box is focused
        // Lifecycle pre-final method
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AppUtils.logDebug("onPostCreate");
    }

    @Override
    protected void onPostResume() {
        // after the activity has been resumed
        // Lifecycle method
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // after completing the onStop() when this activity becomes visible to the user
        // Lifecycle method
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // when your activity receives focus, the method onResume() is called
        // Lifecycle method
        super.onResume();

        // Runs on every resume, including when coming back from MainActivity.
        TenjinTracker.connectTenjin(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.logDebug("GDPRLauncherActivity onStart()");
    }

    @Override
    protected void onStop() {
        // When your activity is no longer visible to the user
        // because another activity or component has taken focus and is covering your activity.
        // Lifecycle post-final method
        super.onStop();
    }
}
