/*
 * Sets up one repeating wake-up alarm that broadcasts to AlarmBroadcastReceiver, and constructing
 * the class schedules it at once. scheduleNotifications takes the interval from Remote Config or a
 * default and passes it in milliseconds to the static helpers, which replace any earlier alarm for
 * the same intent.
 */
package app.notify;

import app.radio.AppUtils;
import app.radio.AppState;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garnenor.radio.fm.notifications.AlarmBroadcastReceiver;

public class NotificationScheduler {

    private Context context;

    public NotificationScheduler(Context context) {
        this.context = context;
        AppUtils.logDebug("MyNotificationScheduler init");
        scheduleNotifications();
    }

    public static void scheduleRepeatingAlarm(Context context,Intent intent, long interval) {
        AppUtils.logDebug("scheduleRepeatingAlarm()");

        // Request code 0 and the explicit receiver intent make this PendingIntent match the one
        // from any earlier call, so cancel removes the old alarm before the new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // The first trigger is the current time, so the receiver fires soon after scheduling;
        // inexact repeats let the system shift each later run.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
    }

    public static void startAlarmBroadcastReceiver(Context context, long delayMilliSeconds) {
        AppUtils.logDebug("startAlarmBroadcastReceiver() delay "+delayMilliSeconds);
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        scheduleRepeatingAlarm(context,intent, delayMilliSeconds);
    }

    public void scheduleNotifications() {
        AppUtils.logDebug("MyNotificationScheduler createNotifications()");

        int hoursDelaySeconds = 4 * 60 * 60;//default

        com.google.firebase.remoteconfig.FirebaseRemoteConfig firebaseRemoteConfig = AppState.remoteConfig;
        if (firebaseRemoteConfig != null) {
            long hoursBetween = firebaseRemoteConfig.getLong("hours_between_notifs");

            // Hours become seconds, so the 4-hour default gives 14400 and the debug override gives
            // 20; multiplying by 1000 then turns 14400 into 14400000 ms.
            hoursDelaySeconds = (int) hoursBetween * 60 * 60;
        }

        if (AppState.isDebug) {
            // for testing
            hoursDelaySeconds = 20;
        }

        // Convert seconds to milliseconds
        int delayMilliseconds = hoursDelaySeconds * 1000;

        // Start the broadcast receiver
        startAlarmBroadcastReceiver(context,delayMilliseconds);
    }
}
