/*
 * Robolectric tests of the reminder alarm set by NotificationScheduler and of push messages
 * handled by MyFirebaseMessagingService, both reading the station last listened to. processDied()
 * clears the static AppState before and after each test, so the receiver and the service must set
 * the app up again as they would in a fresh process. clockAt() moves the default zone to choose
 * the local hour, and listenedAt() saves a station at that hour. receivePush() starts the service
 * with the messaging action and waits until it stops itself. awaitNotification() polls until one
 * notification is posted and inflates its view, and configValue() changes a remote config value
 * through reflection.
 */
package com.garnenor.radio.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.notify.NotificationScheduler;
import app.notify.PlayerNotifier;
import app.radio.AppState;
import app.radio.StationList;
import com.garnenor.radio.fm.notifications.AlarmBroadcastReceiver;
import host.AppStart;

/** Local reminders (NotificationScheduler's alarm) and push messages (MyFirebaseMessagingService). */
@RunWith(RobolectricTestRunner.class)
public class ReminderPushJobsTest {

    /**
     * One hour in milliseconds, used both for clock offsets and for the expected alarm intervals.
     */
    private static final long HOUR = 3600_000L;
    private Application app;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        AppStart.startProviders();
        processDied();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so statics a test set up do not leak into the next one;
        // configValue's change is undone because it edits the shared FirebaseRemoteConfig
        // instance.
        processDied();
        TimeZone.setDefault(zone);
        configValue("hours_between_notifs", "4");
        AppState.personalDataAllowed = false;
    }

    /** The app's statics as a freshly started process has them. */
    private static void processDied() {
        // Nulls and defaults as a freshly started process has them; notificationsAllowed stays
        // true, so reminders are not blocked.
        AppState.mainActivity = null;
        AppState.playerService = null;
        AppState.preferences = null;
        AppState.preferencesEditor = null;
        AppState.appContext = null;
        AppState.remoteConfig = null;
        AppState.isDebug = false;
        AppState.isPlaying = false;
        AppState.alwaysNotify = false;
        AppState.notificationsAllowed = true;
        AppState.messagingService = null;
    }

    /** The local clock reads hour:30 for the next half hour, whatever the machine's time is. */
    private static void clockAt(int hour) {
        long day = 24 * HOUR;
        // The epoch time modulo a day is the UTC time of day. At 10:00 UTC, hour 17 gives 17.5 h -
        // 10 h = +7.5 h; at 20:00 UTC it gives -2.5 h, which floorMod turns into 21.5 h, and that
        // is brought back to -2.5 h. SimpleTimeZone has no daylight saving, so the offset holds.
        long offset = Math.floorMod(hour * HOUR + HOUR / 2 - new Date().getTime(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    /** The player saved this station as the last listened one, at the given hour. */
    private void listenedAt(int hour, String name, String logo) {
        clockAt(hour);
        // Preferences must exist before the save, since processDied() has nulled them.
        AppState.initPreferences(app);
        StationList station = new StationList();
        station.name = name;
        station.imageUrl = logo;
        MainActivity.saveLastListenedRadio(station, 1);
    }

    private static String logo(int id) throws Exception {
        return AppStart.server().baseUrl() + "/logo/" + id + ".png";
    }

    private List<Notification> shown() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Lets the app work until a notification is up (at most 20 s), and returns its view. */
    private View awaitNotification() throws Exception {
        // Polls 200 ms at a time, at most 100 times, then requires exactly one notification, so a
        // leftover notification fails the test.
        for (int i = 0; i < 100 && shown().isEmpty(); i++) {
            AppStart.settle(200);
        }
        assertEquals(1, shown().size());
        return shown().get(0).contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View notification, int id) {
        return ((TextView) notification.findViewById(id)).getText().toString();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** A push message arrives: Android starts the service with the action its manifest filter names. */
    private ServiceController<MyFirebaseMessagingService> receivePush() throws Exception {
        // The messaging action and a topic sender, which the service receives as a push.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/all");
        ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Gives the service up to 10 s of settling to handle the message and stop itself.
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            AppStart.settle(100);
        }
        return service;
    }

    /** The back-office value of a remote config key (the stand-in serves the in-app defaults). */
    @SuppressWarnings("unchecked")
    private static void configValue(String key, String value) throws Exception {
        // Writes into the private defaults map the instance answers keys from, so a value set here
        // is what the app reads for that key.
        Field defaults = com.google.firebase.remoteconfig.FirebaseRemoteConfig.class.getDeclaredField("defaults");
        defaults.setAccessible(true);
        ((Map<String, String>) defaults.get(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance())).put(key, value);
    }

    @Test
    public void openingTheAppSetsTheReminderAlarmWhichPostsTheLastListenedStation() throws Exception {
        AppStart.server();
        AppStart.launch();
        List<ScheduledAlarm> alarms = alarms();
        // Opening the app schedules one RTC_WAKEUP alarm every 4 hours that targets
        // AlarmBroadcastReceiver.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        assertEquals(4 * HOUR, alarms.get(0).interval);
        assertEquals(AlarmBroadcastReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

        listenedAt(9, "Windy City Rock", logo(102));
        // Lets startup work finish before the statics are cleared, so it cannot refill them
        // afterwards.
        AppStart.settle(3000); // the app's own startup work ends before its process does
        processDied();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Fires the alarm into a cold process; the receiver must set AppState up itself, which the
        // check on preferences below confirms.
        alarms.get(0).operation.send();
        View reminder = awaitNotification();
        assertEquals("Windy City Rock", text(reminder, R.id.notification_station_name));
        assertNotNull(AppState.preferences);
    }

    @Test
    public void pushMessageAnHourBeforeTheUsualTimeShowsTheStationWhoseButtonReachesNotificationService()
            throws Exception {
        listenedAt(18, "Windy City Rock", logo(102));
        processDied();
        // 17:30 is one hour before the 18:30 listen, so the push shows the station.
        clockAt(17);
        receivePush();
        View notification = awaitNotification();
        assertEquals("Windy City Rock", text(notification, R.id.notifRadioNameTextView));

        // The play button's intent targets NotificationService with do_action "play"; with no
        // activity alive, the service opens MainActivity.
        notification.findViewById(R.id.notifPlayPauseImageView).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), tap.getComponent().getClassName());
        assertEquals("play", tap.getStringExtra("do_action"));
        // No activity alive: the service opens the app.
        Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 2);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushHourRule_onlyTheHourBeforeTheLastListenedHour_unlessAlwaysNotify() throws Exception {
        listenedAt(18, "Windy City Rock", logo(102));
        // 18:30 (the same hour), 16:30 (two hours before) and 19:30 (after) all post nothing; each
        // round clears the statics as if a new process had started.
        for (int hour : new int[] {18, 16, 19}) {
            processDied();
            clockAt(hour);
            receivePush();
            assertEquals("at " + hour + ":30", 0, shown().size());
        }
        processDied();
        // The clock is still at 19:30 from the loop; alwaysNotify posts anyway.
        AppState.alwaysNotify = true;
        receivePush();
        assertEquals("Windy City Rock", text(awaitNotification(), R.id.notifRadioNameTextView));
    }

    @Test
    public void pushWithNothingListenedYetShowsTheAppNameAndAnOpenButtonOnly() throws Exception {
        // With nothing saved, the notification names the app and hides the next and previous
        // buttons.
        AppState.alwaysNotify = true;
        receivePush();
        View notification = awaitNotification();
        assertEquals(app.getString(R.string.appName), text(notification, R.id.notifRadioNameTextView));
        assertEquals(View.INVISIBLE, notification.findViewById(R.id.notifNextImageView).getVisibility());
        assertEquals(View.INVISIBLE, notification.findViewById(R.id.notifPreviousImageView).getVisibility());
    }

    @Test
    public void stationClearedBeforeItsLogoLoadsPostsNothing() throws Exception {
        PlayerNotifier notifier = new PlayerNotifier(app);
        StationList station = new StationList();
        station.imageUrl = logo(102);
        notifier.displayPlayNotification(station);
        // Clearing the station before the logo has loaded must cancel the post, so after 500 ms
        // nothing is shown.
        notifier.displayPlayNotification(null);   // no station is current before the logo task runs
        AppStart.settle(500);
        assertEquals(0, shown().size());
    }

    @Test
    public void reminderInterval_fourHoursWithoutConfig_configHours_debugTwentySeconds_oneAlarm() throws Exception {
        new NotificationScheduler(app);
        // A second scheduler replaces the alarm rather than adding another one.
        new NotificationScheduler(app);
        assertEquals(1, alarms().size());
        assertEquals(4 * HOUR, alarms().get(0).interval);

        // Remote config is read only once personal data is allowed and the config has been
        // initialised; 6 hours then replaces the default of 4.
        AppState.personalDataAllowed = true;
        AppState.initRemoteConfig();
        configValue("hours_between_notifs", "6");
        new NotificationScheduler(app);
        assertEquals(1, alarms().size());
        assertEquals(6 * HOUR, alarms().get(0).interval);

        // Debug mode overrides the config with a 20 s interval, still as a single alarm.
        AppState.isDebug = true;
        new NotificationScheduler(app);
        assertEquals(20_000L, alarms().get(0).interval);
    }
}
