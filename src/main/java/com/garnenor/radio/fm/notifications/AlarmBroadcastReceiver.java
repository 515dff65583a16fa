package com.garnenor.radio.fm.notifications;

import app.notify.PlayerNotifier;
import app.radio.AppState;
import app.radio.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives NotificationScheduler's repeating alarm and posts the reminder notification for the
 * last-listened station (or the current one while MainActivity is alive), as the player notifier
 * does at startup.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logDebug("AlarmBroadcastReceiver onReceive");
        // When the alarm starts the process cold, no activity has set AppState up yet, and the
        // notifier reads its preferences and context.
        if (AppState.preferences == null || AppState.appContext == null) {
            AppState.init(context.getApplicationContext());
        }
        new PlayerNotifier(context.getApplicationContext()).displayStartupNotification();
    }
}
