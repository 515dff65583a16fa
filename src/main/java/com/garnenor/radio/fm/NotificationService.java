/*
 * Turns each start intent into an action for the main activity, or launches the app when no
 * activity is registered in AppState.mainActivity. onStartCommand reads the "do_action" extra,
 * logs the four media actions it recognises and passes the action to handleNotifAction. With no
 * activity, it closes system dialogs on API 30 and older and starts MainActivity in a new task.
 * Each start command stops the service once it has been handled, and binding is not supported.
 */
package com.garnenor.radio.fm;

import app.radio.AppUtils;
import app.radio.AppState;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class NotificationService extends Service{

    public NotificationService() {
        AppUtils.logDebugTag("MyApp", "NotificationService()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppUtils.logDebugTag("MyApp", "NotificationService onBind");
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logDebugTag("MyApp", "NotificationService onCreate()");

    }

    @Override
    public void onDestroy() {
        AppUtils.logDebugTag("MyApp", "NotificationService onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        AppUtils.logDebugTag("MyApp", "NotificationService  onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #1");
        // A registered activity gets the action directly. Without one, the app is brought to the
        // front instead.
        if (AppState.mainActivity != null) {
            AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #1a");
            String action;
            // With no intent, no extras or no "do_action" extra, the action falls back to "open",
            // so handleNotifAction always gets a non-null string.
            if (intent != null && intent.getExtras() != null && intent.getExtras().get("do_action") != null) {
                action = (String) intent.getExtras().get("do_action");
            } else {
                action = "open";
            }
            AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #1b");
            // These branches only log the four named actions with index 0. Every action, including
            // "open" and any unlisted one, still reaches handleNotifAction below.
            if (action.equals("play")) {
                AppUtils.logActionWithIndex("NotificationService", "play", "0", 0);
                AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #2");
            } else if (action.equals("pause")) {
                AppUtils.logActionWithIndex("NotificationService", "pause", "0", 0);
                AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #3");
            } else if (action.equals("next")) {
                AppUtils.logActionWithIndex("NotificationService", "next", "0", 0);
                AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #4");
            } else if (action.equals("previous")) {
                AppUtils.logActionWithIndex("NotificationService", "previous", "0", 0);
                AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #5");
            }
            AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #6");
            AppState.mainActivity.handleNotifAction(action);

        } else {
            AppUtils.logDebugTag("MyApp", "NotificationService onStartCommand #7");
            // The close-dialogs broadcast is sent only up to API 30 (R). Later platform versions
            // restrict this broadcast for apps.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                Intent closeDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialogsIntent);
            }
            Intent mainIntent = new Intent(NotificationService.this, MainActivity.class);
            mainIntent.putExtra("launchMode", "notificationService");
            // NEW_TASK is needed because a Service context starts the activity outside any
            // existing task.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
        // The service ends after handling a single command, so every new intent starts it again.
        NotificationService.this.stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppUtils.logDebugTag("MyApp", "NotificationService  onUnbind");
        return super.onUnbind(intent);
    }
}
