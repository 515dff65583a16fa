/*
 * Robolectric tests of playback and its controls. Each test saves favorites, opens MainActivity,
 * taps grid cells to start PlayerService, and polls the service's ExoPlayer until it plays the
 * expected stream URL. The tests also check the server's request counters, the media notification
 * and its buttons, a ringing phone, the Home key, the time-of-day keys for the last-listened
 * station, wrapping of next and previous, and retrying after failures and network loss. setUp
 * clears the static AppState the app keeps between runs. An audio listener counts the bytes
 * written to AudioTrack, so a test can tell real output from a player that only says it is
 * playing. at() moves the default time zone to fix the local hour, and tearDown puts it back.
 */
package com.garnenor.radio.fm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.radio.AppState;
import app.radio.BillingManager;
import app.radio.StationList;

import host.AppStart;
import host.SubActivityShadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    private RadioApiServer server;
    private Application app;
    /**
     * The machine's zone, captured once per test so tearDown can undo at().
     */
    private final TimeZone zone = TimeZone.getDefault();
    private long audioBytes;
    /**
     * Adds the size of every buffer written to any AudioTrack; a value above zero means decoded
     * audio has reached output.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> audioBytes += data.length;

    /**
     * AppState is static and outlives each activity and service, so the player, notifier, activity
     * and flags are cleared before every test.
     */
    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
        app = RuntimeEnvironment.getApplication();
        AppStart.startProviders();
        // Pauses Choreographer frame callbacks for the test.
        ShadowChoreographer.setPaused(true);
        AppState.mainActivity = null;
        AppState.playerService = null;
        AppState.playerNotifier = null;
        AppState.isPlaying = false;
        AppState.notificationsAllowed = true;
        BillingManager.alreadyPurchased = false;
        ShadowAudioTrack.addAudioDataListener(audio);
    }

    @After
    public void tearDown() {
        // Stops any player still running, so no stream keeps playing into the next test; idling
        // then runs the cleanup the stop has posted.
        if (AppState.playerService != null) {
            AppState.playerService.stopPlayer();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAudioTrack.removeAudioDataListener(audio);
        TimeZone.setDefault(zone);
    }

    @Test
    public void gridTapPlaysAndPlayButtonStopsAndStarts() throws Exception {
        MainActivity main = open(102, 202);
        StationList station = (StationList) main.radios.get(1);
        // The counters are read before the tap, because the server keeps its counts across tests
        // and only the change is checked.
        int counted = server.count("counterPlus1", 102), ok = server.count("okPlus1", 102);
        PlayerService service = tap(main, 1);
        // Each URL entry has the form "label,url", so split(",")[1] is the stream address.
        assertTrue(playing(service, ((String) station.urls.get(0)).split(",")[1]));
        assertEquals("Windy City Rock", ((TextView) main.findViewById(R.id.titleMainActivity3)).getText().toString());
        assertTrue(station.isSelected);
        ImageButton play = main.findViewById(R.id.play_button);
        // The play button shows the processing icon while the stream buffers, and the progress bar
        // is hidden once the stream has started.
        assertEquals(R.drawable.processing, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Waits up to 15 s for both the server's okPlus1 call and real audio output.
        assertTrue(AppStart.settleUntil(() -> server.count("okPlus1", 102) == ok + 1 && audioBytes > 0, 15000));
        assertEquals(View.GONE, main.mainProgressBar.getVisibility());
        assertEquals(counted + 1, server.count("counterPlus1", 102));

        // The first click stops playback: the station is no longer selected and the service drops
        // its player.
        play.performClick();
        AppStart.settle(200);
        assertFalse(station.isSelected);
        assertNull(service.exoPlayer);
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        // The second click starts a new PlayerService instance, and counterPlus1 counts that
        // second start.
        PlayerService again = (PlayerService) AppStart.runStartedServices();
        assertTrue(playing(again, "/stream/102.mp3"));
        assertEquals(counted + 2, server.count("counterPlus1", 102));

        // The system stops the service: its player goes with it.
        com.google.android.exoplayer2.ExoPlayer player = again.exoPlayer;
        // Calls onDestroy directly, as the system would when it stops the service.
        again.onDestroy();
        AppStart.settle(200);
        assertFalse(player.isPlaying());
        assertNull(again.exoPlayer);
        assertNull(AppState.playerService);
    }

    @Test
    public void notificationNextAndPreviousPlayOnlyTheLastChoice() throws Exception {
        MainActivity main = open(102, 202, 203);
        int counted = server.count("counterPlus1", 102);
        // Positions 1 to 3 hold 102, 202 and 203.
        PlayerService service = tap(main, 3);
        assertTrue(playing(service, "/stream/203.mp3"));
        assertTrue(AppStart.settleUntil(() -> stationName(service) != null, 10000));
        // From 203, two quick nexts wrap to 102 and then to 202; only the last choice, 202, starts
        // after about a second.
        press("next");
        press("next");
        AppStart.settle(1500);
        AppStart.runStartedServices();
        assertTrue(playing(service, "/stream/202.mp3"));
        // counterPlus1 for 102 is unchanged, so the station passed over on the way was never
        // started.
        assertEquals(counted, server.count("counterPlus1", 102));
        // From 202, previous goes to 102 and then wraps to 203, the last cell.
        press("previous");
        press("previous");
        AppStart.settle(1500);
        AppStart.runStartedServices();
        assertTrue(playing(service, "/stream/203.mp3"));
    }

    @Test
    public void deadUrlFallsBackToTheNextUrl() throws Exception {
        MainActivity main = open(101);
        PlayerService service = tap(main, 1);
        // The first URL of 101 fails, so the player moves to index 1, the backup; two players are
        // built, one for each URL.
        assertTrue(playing(service, "/stream/101-backup.mp3"));
        assertEquals(1, ((StationList) main.radios.get(1)).currentIndex);
        assertEquals(2, playersBuilt());
    }

    @Test
    public void stationWithoutUrlsIsFetchedByIdThenPlayed() throws Exception {
        MainActivity main = open(104);
        int asked = server.count("getRadio");
        PlayerService service = tap(main, 1);
        assertTrue(playing(service, "/stream/104.mp3"));
        // A station with no URLs costs exactly one getRadio request, made with its id.
        assertEquals(asked + 1, server.count("getRadio"));
        assertEquals("104", server.lastQuery("getRadio").get("idRadio"));
    }

    @Test
    public void mediaNotificationShowsStationDrivesAppAndColdStartsLastListened() throws Exception {
        // Sets the local time to 20:30, so tapping the station records it under the evening key.
        at(20);
        MainActivity main = open(102, 202);
        PlayerService service = tap(main, 1);
        assertTrue(playing(service, "/stream/102.mp3"));
        assertTrue(AppStart.settleUntil(() -> stationName(service) != null, 10000));
        assertEquals("Windy City Rock", stationName(service));
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // Inflates the RemoteViews to check the rendered logo and station name.
        View logo = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_image);
        assertNotNull(((ImageView) logo).getDrawable());
        assertTrue(shadowOf(shown.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        press("pause");
        assertFalse(AppState.isPlaying);
        assertNull(service.exoPlayer);
        // A start with no extras only opens the app.
        NotificationService bare = Robolectric.buildService(NotificationService.class,
                new Intent(app, NotificationService.class)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(bare).isStoppedBySelf());
        assertNull(service.exoPlayer);

        // In the morning 202 was heard; the process is gone; in the evening the notification plays.
        AppState.preferencesEditor.putInt("lastListenedRadioIndexAM", 2).commit();
        AppState.mainActivity = null;
        // With no activity alive, the play button launches MainActivity with launchMode
        // "notificationService"; at 20:30 the evening entry, 102, must play rather than the
        // morning 202.
        press("play");
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals("notificationService", start.getStringExtra("launchMode"));
        Robolectric.buildActivity(MainActivity.class, start).setup();
        // Waits up to 30 s for the activity to ask for the service, then runs it.
        assertTrue(AppStart.settleUntil(() -> shadowOf(app).peekNextStartedService() != null, 30000));
        assertTrue(playing((PlayerService) AppStart.runStartedServices(), "/stream/102.mp3"));
    }

    @Test
    public void ringingPhoneStopsPlayback() throws Exception {
        MainActivity main = open(102);
        PlayerService service = tap(main, 1);
        assertTrue(playing(service, "/stream/102.mp3"));
        // A phone-state broadcast is sent and settled before the call state changes.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppStart.settle(300);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppState.isPlaying);
        assertNull(service.exoPlayer);
        // Puts the line back to idle once the check is done.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    @Config(shadows = SubActivityShadow.class)
    public void homeKeyClosesUnlockScreenAndPostsNoListenNotification() throws Exception {
        MainActivity main = open(102);
        // The full-version button opens UnlockActivity for a result, which is then built from that
        // same intent.
        main.findViewById(R.id.full_version_button2).performClick();
        Intent unlock = shadowOf(main).getNextStartedActivityForResult().intent;
        UnlockActivity screen = Robolectric.buildActivity(UnlockActivity.class, unlock).setup().get();
        // The Home key closes the unlock screen, and because nothing has been listened to in this
        // test, it posts notification 2, whose title is notif_no_listen_title.
        home();
        assertTrue(screen.isFinishing());
        Notification posted = shadowOf(notifications()).getNotification(2);
        assertNotNull(posted);
        assertEquals(app.getString(R.string.notif_no_listen_title),
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    // rules the jobs rest on

    @Test
    public void timeOfDayKeysAndLastListenedFallbacks() throws Exception {
        // At hour:30, hours 0 and 10 map to AM, 11 and 15 to AMPM, and 16 and 23 to PM, so the
        // edges between keys fall between 10 and 11 and between 15 and 16.
        String[] keys = {"AM", "AM", "AMPM", "AMPM", "PM", "PM"};
        int i = 0;
        for (int hour : new int[] {0, 10, 11, 15, 16, 23}) {
            at(hour);
            assertEquals("hour " + hour, keys[i++], MainActivity.getTimeOfDayKey());
        }
        MainActivity main = open(102, 202, 203);
        at(14);
        StationList second = (StationList) main.radios.get(2);
        // At 14:30 the key is AMPM, so only lastListenedRadioIndexAMPM is written, with value 2.
        MainActivity.saveLastListenedRadio(second, 2);
        assertEquals(2, AppState.preferences.getInt("lastListenedRadioIndexAMPM", 0));
        // At 08:30 there is no AM or PM entry, so the AMPM entry is used and the very same
        // StationList becomes current.
        at(8);   // nothing in the morning: AM, PM, then AMPM is used
        main.handleNotifAction("play");
        assertSame(second, main.currentRadio);
        main.stopPlayback();
        // Index 7 is outside the four cells, so play falls back to position 1.
        AppState.preferencesEditor.putInt("lastListenedRadioIndexAM", 7).commit();
        main.handleNotifAction("play");   // out of the grid: the first station
        assertSame(main.radios.get(1), main.currentRadio);
        main.stopPlayback();
        // Listened once: Home no longer posts the "no listen" notification.
        home();
        assertNull(shadowOf(notifications()).getNotification(2));
    }

    @Test
    public void nextAndPreviousWrapOverTheStationsOnly() throws Exception {
        MainActivity main = open(102, 202, 203);
        // With no current station, previous wraps to the last cell, 3; next from 3 wraps to 1,
        // never to the add slot at 0.
        main.playPreviousRadio();
        assertSame(main.radios.get(3), main.currentRadio);
        main.playNextRadio();   // never the add slot at 0
        assertSame(main.radios.get(1), main.currentRadio);
        // AppState.currentRadio changes only when the delayed start runs, so it is checked after
        // the 1.5 s settle.
        AppStart.settle(1500);   // the last choice starts a second later
        assertSame(main.radios.get(1), AppState.currentRadio);
    }

    @Test
    public void tenFailuresStopWithToastAndNoNetworkWaitsThenRetries() throws Exception {
        MainActivity main = open(101);
        StationList dead = new StationList();
        dead.name = "Dead Air";
        dead.idRadio = 9001;
        String base = server.baseUrl() + "/stream/";
        // Two URLs that both fail, in the same "label,url" form as the server's stations.
        dead.urls = new ArrayList<>(Arrays.asList("A," + base + "dead-a.mp3", "B," + base + "dead-b.mp3"));
        main.currentRadio = dead;
        main.findViewById(R.id.play_button).performClick();
        PlayerService service = (PlayerService) AppStart.runStartedServices();
        String error = app.getString(R.string.error_station);
        // Allows up to 120 s of settling for the error toast; ten players are built in all before
        // the service gives up and drops its player.
        assertTrue(AppStart.settleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 120000));
        assertEquals(10, playersBuilt());
        assertFalse(AppState.isPlaying);
        assertNull(service.exoPlayer);
        // The next station starts with a fresh count and still falls back.
        tap(main, 1);
        assertTrue(playing(service, "/stream/101-backup.mp3"));
        assertEquals(12, playersBuilt());
        main.findViewById(R.id.play_button).performClick();

        // Offline: a failing stream waits for the network instead of moving on.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removes the active network; the second URL is swapped for a working one and the index
        // reset, so the retry starts again at the dead first URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dead.urls.set(1, "B," + base + "101-backup.mp3");
        dead.currentIndex = 0;
        main.currentRadio = dead;
        main.findViewById(R.id.play_button).performClick();
        AppStart.runStartedServices();
        AppStart.settle(5000);
        // Offline, the failure builds one player (13) and then waits, rather than moving on to the
        // second URL.
        assertEquals(13, playersBuilt());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(playing(service, "/stream/101-backup.mp3"));
        // Once the network is back, the first URL is tried again (14) and then the backup plays
        // (15).
        assertEquals(15, playersBuilt());   // the same URL once more, then the next one
    }


    /** A later run: these stations are the saved favorites, refreshed from the server. */
    private MainActivity open(int... ids) throws Exception {
        // Waits up to 30 s until radios holds the add slot plus every id, the first station has
        // URLs from the refresh, and the grid has drawn a cell for each.
        AppStart.saveFavorites(ids);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView1);
        assertTrue(AppStart.settleUntil(() -> main.radios != null && main.radios.size() == ids.length + 1
                && ((StationList) main.radios.get(1)).urls != null && grid.getChildCount() > ids.length, 30000));
        return main;
    }

    private PlayerService tap(MainActivity main, int position) throws Exception {
        GridView grid = main.findViewById(R.id.gridView1);
        // The position is also passed as the item id; the click asks for PlayerService, which
        // runStartedServices then creates and returns.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (PlayerService) AppStart.runStartedServices();
    }

    /**
     * Polls up to 60 s until the player exists, is playing, and its current URI ends with urlEnd.
     */
    private boolean playing(PlayerService service, String urlEnd) throws Exception {
        return AppStart.settleUntil(() -> service.exoPlayer != null && service.exoPlayer.isPlaying()
                && service.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(urlEnd), 60000);
    }

    /** The user presses a button of the media notification; Android runs NotificationService. */
    private void press(String action) throws Exception {
        // Next uses request code 2, previous 3, and anything else 1. Extras take no part in
        // PendingIntent matching, so this bare intent finds the one the notification registered,
        // with its action. FLAG_NO_CREATE returns null when none exists, and send() then fails the
        // test.
        int code = action.equals("next") ? 2 : action.equals("previous") ? 3 : 1;
        PendingIntent button = PendingIntent.getService(app, code, new Intent(app, NotificationService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        button.send();
        AppStart.runStartedServices();
    }

    private void home() throws Exception {
        // The "homekey" reason is what marks this system-dialog broadcast as a Home press.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppStart.settle(300);
    }

    /**
     * Returns null until a foreground notification exists and its station name is not empty, so it
     * can serve as a polling condition.
     */
    private String stationName(PlayerService service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        if (n == null || n.contentView == null) {
            return null;
        }
        TextView name = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_station_name);
        return name.getText().length() == 0 ? null : name.getText().toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private int playersBuilt() {
        // Counts the ExoPlayerImpl log lines that start with "Init", one for each player built.
        return (int) ShadowLog.getLogsForTag("ExoPlayerImpl").stream().filter(l -> l.msg.startsWith("Init")).count();
    }

    /** Moves the device's clock zone so the local time is hour:30 now. */
    private void at(int hour) {
        TimeZone.setDefault(zone);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Finds the minute offset from UTC that makes the local time hour:30. At 10:00 UTC, hour
        // 20 gives 1230 - 600 = 630, so GMT+10:30; hour 2 gives floorMod(-450, 1440) = 990, which
        // is above 720 and becomes -450, so GMT-07:30.
        int offset = Math.floorMod(hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 24 * 60);
        if (offset > 12 * 60) {
            offset -= 24 * 60;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
