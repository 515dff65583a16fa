package com.garnenor.radio.fm;

import app.radio.AppUtils;

import com.sfbx.appconsentv3.ui.listener.OnPresentNoticeListener;

/**
 * Either outcome, a presentation error or given consent, moves on to the main activity. The saved
 * consent then depends on what appConsent reports.
 */
class ConsentNoticeListener implements OnPresentNoticeListener {
    final GDPRLauncherActivity activity;

    ConsentNoticeListener(GDPRLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void presentConsentError(Throwable throwable) {
        // Called if an error occurred while presenting the AC Notice
        AppUtils.logDebug("GDPRLauncher presentConsentError");
        // An error still opens the app. The consent is saved as false unless appConsent already
        // reports full acceptance.
        GDPRLauncherActivity.proceedToMain(this.activity);
    }

    @Override
    public void presentConsentGiven() {
        // Called when the user gave his consent
        AppUtils.logDebug("GDPRLauncher presentConsentGiven L'utilisateur a donné son consentement");
        GDPRLauncherActivity.proceedToMain(this.activity);
    }
}
