/*
 * Stops radio playback when a phone call starts, by overriding the call hooks of
 * PhoneCallReceiver. Both call-start hooks go through the main activity registered in AppState and
 * do nothing when none is registered. Call ends and missed calls are only logged, so playback is
 * not resumed.
 */
package com.garnenor.radio.fm;

import app.radio.AppUtils;
import app.radio.PhoneCallReceiver;
import app.radio.AppState;

import java.util.Date;

public class PhonecallManager extends PhoneCallReceiver {

    public PhonecallManager() {
        AppUtils.logDebugTag("MyApp", "PhonecallManager PhonecallManager()");
    }

    @Override
    protected void onIncomingCallStarted(String number, Date start) {
        AppUtils.logDebugTag("MyApp", "PhonecallManager onIncomingCallStarted");
        // The static reference is read once into a local, so the null check and the call use the
        // same object.
        MainActivity mainActivity = AppState.mainActivity;
        if (mainActivity != null) {
            mainActivity.stopPlayback();
        }
    }

    @Override
    protected void onOutgoingCallStarted(String number, Date start) {
        AppUtils.logDebugTag("MyApp", "PhonecallManager onOutgoingCallStarted");
        MainActivity mainActivity = AppState.mainActivity;
        if (mainActivity != null) {
            mainActivity.stopPlayback();
            // Outgoing calls also clear the playing flag, and only while an activity is
            // registered. Incoming calls leave the flag unchanged.
            AppState.isPlaying = false;
        }
    }

    @Override
    protected void onIncomingCallEnded(String number, Date start, Date end) {
        AppUtils.logDebugTag("MyApp", "PhonecallManager onIncomingCallEnded");
    }

    @Override
    protected void onOutgoingCallEnded (String number, Date start, Date end) {
        AppUtils.logDebugTag("MyApp", "PhonecallManager onOutgoingCallEnded");
    }

    @Override
    protected void onMissedCall(String number, Date start) {
        AppUtils.logDebugTag("MyApp", "PhonecallManager onMissedCall");
    }

}
