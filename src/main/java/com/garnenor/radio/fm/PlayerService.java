/*
 * Plays the station from AppState.currentRadio with ExoPlayer inside a foreground service. A start
 * command shows the foreground notification, publishes the service, drops any old player and calls
 * stream. stream either plays the station's URL list or first asks RadioServerConnector for the
 * station, and onStatusChanged then plays it. play arms a one-shot success report and enters
 * playLoop, which builds a fresh player for the current URL entry. Player errors and missing URLs
 * both land in manageConnectionIssue. It retries every 3 s while offline, replays once the network
 * is back, and otherwise steps through the URLs before showing an error.
 */
package com.garnenor.radio.fm;

import app.radio.AlertsManager;
import app.radio.AppUtils;
import app.radio.FavoritesStore;
import app.radio.AppState;
import app.radio.RadioServerConnector;
import app.radio.StationList;
import app.radio.StatusListener;

import app.notify.PlayerNotifier;
import app.notify.ServiceNotifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerService extends Service implements Player.Listener, StatusListener {

    /**
     * playUrlWithExoPlayer replaces this field and stopPlayer sets it to null, so it is null
     * between those calls and after onDestroy. Readers must check it.
     */
    public ExoPlayer exoPlayer;
    /**
     * Holds the station being played. It is set from AppState in onStartCommand and replaced by
     * stream, openThisRadio and onStatusChanged. play checks it for null before entering playLoop.
     */
    private StationList currentRadio;
    /**
     * play arms this flag and okPlus1Counter clears it, so only one READY state per play sends the
     * okPlus1 report.
     */
    private boolean allowOkCounter;
    /**
     * Holds the stream address most recently handed to the player, taken from the second part of
     * the URL entry.
     */
    private String currentUrl;

    /**
     * Counts offline passes of manageConnectionIssue, including across plays. Only passing 200
     * resets it. With 200 retries 3000 ms apart, about 600 s of offline waiting pass before the
     * station error is shown.
     */
    private int tryPlayLoops = 0;

    /**
     * An offline pass sets this flag, so the first pass with the network back replays the same URL
     * instead of stepping to the next one.
     */
    private boolean noNetworkAtLastLoop;
    /**
     * Counts failures while the network is up. play, openThisRadio and a no-network pass reset it
     * to 0.
     */
    private int playLoopCount;
    /**
     * Static, so stopTimers on any instance cancels a retry scheduled by another.
     */
    private static Timer retryTimer;

    abstract class PlayerBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logDebugTag("MyApp", "PlayerService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppUtils.logDebugTag("MyApp", "PlayerService onStartCommand");

        // The service enters the foreground before any playback work. The ongoing notification
        // keeps it there while it runs.
        startForegroundNotification();

        // Publishes this instance in AppState for other components. onDestroy clears it.
        AppState.playerService = this;

        // The release is posted to the main thread and runs later, but only frees the player that
        // exists now, not the one stream builds below.
        stopPlayer();

        // The assignment happens inside the argument, so currentRadio holds AppState.currentRadio
        // before both the notification and stream use it.
        new ServiceNotifier(this).displayPauseNotification(currentRadio = AppState.currentRadio);
        stream(currentRadio);
        // With START_NOT_STICKY, a service killed by the system is not recreated until another
        // start command arrives.
        return Service.START_NOT_STICKY;
    }

    private void startForegroundNotification() {
        // Notification channels exist only from API 26. Creating the same channel id again on each
        // start does not change the importance the channel already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = getResources().getString(2131886144);
            NotificationChannel notificationChannel = new NotificationChannel(PlayerNotifier.channelId, description, PlayerNotifier.channelImportance);
            notificationChannel.setSound(null, null);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. Tapping the notification
        // opens MainActivity.
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(this, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder foregroundNotificationbuilder = new NotificationCompat.Builder(this, PlayerNotifier.channelId);
        foregroundNotificationbuilder.setOngoing(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(2131231106)
                .setContentTitle("Radio FM - Radio Player")
                .setPriority(PlayerNotifier.channelImportance)
                .setCategory(Notification.CATEGORY_SERVICE);

        android.app.Notification notification = foregroundNotificationbuilder.build();
        // Moves the service to the foreground with this notification under id 2.
        startForeground(2, notification);
    }

    @Override
    public void onDestroy() {
        // A stopped service keeps no player, retry timer or published reference.
        stopTimers();
        stopPlayer();
        AppState.playerService = null;
        super.onDestroy();
    }

    private void initExoPlayer() {
        AppUtils.logDebugTag("MyApp", "PlayerService initExoPlayer");
        // Cross-protocol redirects let a stream that redirects between http and https be followed.
        // The HTTP data source refuses such redirects by default.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSourceFactory);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        // The offset of 5 * 1000 = 5000 ms keeps live playback 5 s behind the live edge.
        // Registering this service as the listener routes state changes to onPlaybackStateChanged
        // and failures to onPlayerError.
        this.exoPlayer = new ExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory.setLiveTargetOffsetMs(5 * 1000)).build();
        exoPlayer.addListener(this);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        AppUtils.logDebugTag("MyApp", "PlayerService onPlayerStateChanged playbackState " + playbackState);
        // Every listed state hides the progress bars. Only READY also reports a successful start
        // through okPlus1Counter.
        switch(playbackState) {
            case Player.STATE_READY:
                showProgressBars(false);
                okPlus1Counter();
                break;
            case Player.STATE_IDLE:
            case Player.STATE_BUFFERING:
            case Player.STATE_ENDED:
                showProgressBars(false);
                break;
            default:
                break;
        }
    }

    private void playUrlWithExoPlayer(String url) {
        AppUtils.logDebugTag("MyApp", "PlayerService playUrlWithExoPlayer url = " + url);
        // A player that failed over to this URL is released, not left behind.
        stopPlayer();
        // initExoPlayer fills the field only after stopPlayer has captured and cleared the old
        // player. The release that stopPlayer posts therefore touches the old player, not this
        // one.
        initExoPlayer();
        // A max live playback speed of 1.02 lets the player run up to 2% fast to get back to its
        // target offset.
        final MediaItem mediaItem = new MediaItem.Builder()
                .setUri(url)
                .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder()
                        .setMaxPlaybackSpeed(1.02f)
                        .build())
                .build();
        // Setup is posted to the main looper. The runnable reads the field when it runs, so if
        // stopPlayer has cleared it in the meantime, nothing starts.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (exoPlayer != null) {
                            exoPlayer.setMediaItem(mediaItem);
                            exoPlayer.prepare();
                            exoPlayer.play();
                        }
                    }
                });
    }

    /**
     * Clears the field at once, then stops and releases on the main thread the player it held, so a
     * player built after this call is left playing. Later code must treat exoPlayer as possibly null.
     */
    public void stopPlayer() {
        AppUtils.logDebugTag("MyApp", "PlayerService stopPlayer()");
        final ExoPlayer oldPlayer = exoPlayer;
        exoPlayer = null;
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                        public void run() {
                            // The old player is paused, stopped and rewound before release frees
                            // its resources.
                            if (oldPlayer != null) {
                                oldPlayer.setPlayWhenReady(false);
                                oldPlayer.stop();
                                if (oldPlayer != null) {
                                    oldPlayer.seekTo(0);
                                }

                                if (oldPlayer != null) {
                                    oldPlayer.release();
                                }
                            }
                    }
                });
    }

    private void stream(StationList radio) {
        AppUtils.logDebugTag("MyApp", "PlayerService stream");
        // Only a named station is saved as the last listened one, together with
        // AppState.currentIndex. An unnamed station is still streamed below.
        if (radio != null && radio.name != null && radio.name.length() > 0) {
            currentRadio = radio;
            MainActivity.saveLastListenedRadio(currentRadio, AppState.currentIndex);
        }
        showProgressBars(true);
        // With at least one URL the station plays right away. With a null station or a null or
        // empty URL list, openThisRadio runs instead. For example, a station with an empty URL
        // list triggers a getRadioFromID request.
        if (radio != null && radio.urls != null && radio.urls.size() > 0) {
            AppUtils.logDebugTag("MyApp", "[self.currentRadio.streamingUrls count] > 0");
            play();
        } else {
            AppUtils.logDebugTag("MyApp", "stream() openThisRadio:self.currentRadio");
            openThisRadio(radio);
        }

    }

    public void openThisRadio(StationList radio) {
        AppUtils.logDebugTag("MyApp", "PlayerService openThisRadio");
        currentRadio = radio;
        playLoopCount = 0;
        // The server lookup needs both a network and a station; otherwise the no-internet toast
        // appears and the spinners stop. This service is passed as the StatusListener, and its
        // onStatusChanged sets the station and calls play.
        if (AppUtils.isNetworkAvailable() && radio != null) {
            AppUtils.logDebugTag("MyApp", "PlayerService openThisRadio - new RadioServerConnector");
            new RadioServerConnector(this, "getRadioFromID", radio.idRadio, false);
        } else {
            AppUtils.logDebugTag("MyApp", "PlayerService openThisRadio - showNoInternetConnectionToast");
            AlertsManager.showNoInternetToast(this);
            showProgressBars(false);
        }
    }

    @Override
    public void onItemsLoaded(ArrayList stationList) {
    }

    /**
     * Takes the given station and plays it. When shouldAdd is true, it also stores the station as
     * a favorite and asks a registered main activity to redraw its grid.
     */
    @Override
    public void onStatusChanged(StationList station, boolean shouldAdd) {
        AppUtils.logDebugTag("MyApp", "PlayerService  playRadioAndPotentiallyAddTofavorites shouldAdd = " + shouldAdd);
        currentRadio = station;
        showProgressBars(true);
        play();
        if (shouldAdd) {
            FavoritesStore.addFavorite(station);
            MainActivity mainActivity = AppState.mainActivity;
            if (mainActivity != null) {
                mainActivity.requestGridRedraw();
            }
        }
    }

    public void play() {
        AppUtils.logDebugTag("MyApp", "PlayerService play()");
        if (currentRadio != null) {
            AppUtils.logDebugTag("MyApp", "PlayerService play() - currentRadio != null");
            MainActivity mainActivity = AppState.mainActivity;
            // The UI steps run only while an activity is registered. The counter request and
            // playLoop run either way.
            if (mainActivity != null) {
                mainActivity.showHintAnimationOnUi();
                mainActivity.updateAdVisibility();
                mainActivity.setPlayingState(false);
                showProgressBars(true);
                if (mainActivity.titleText != null) {
                    mainActivity.titleText.setText(currentRadio.name);
                }
            }
            // Arms okPlus1Counter, so "okPlus1" is sent at most once per play, on the first
            // READY state.
            allowOkCounter = true;
            // A station that starts gets its own failures counted, not the last station's.
            playLoopCount = 0;
            // Sends the counterPlus1 request for the station once per play call, before the stream
            // starts.
            new RadioServerConnector(this, "counterPlus1", currentRadio.idRadio, false);
            playLoop();
        } else {
            AppUtils.logDebugTag("MyApp", "PlayerService play() - currentRadio == null / return");
        }
    }

    public void okPlus1Counter() {
        AppUtils.logDebugTag("MyApp", "PlayerService okPlus1Counter() allowOkCounter = " + allowOkCounter);
        // The flag makes this one-shot: later READY states in the same play, such as after
        // rebuffering, send nothing until play arms it again.
        if (allowOkCounter) {
            allowOkCounter = false;
            new RadioServerConnector("okPlus1", currentRadio.idRadio);
        }
    }

    private void playLoop() {
        AppUtils.logDebugTag("MyApp", "PlayerService playLoop()");
        showProgressBars(true);
        // Reads the entry at the station's current index. tryPlayLoop advances that index before
        // retrying.
        String url  = this.currentRadio.getCurrentStationUrl();
        AppUtils.logDebugTag("MyApp", "myURL = " + url);
        // A null or empty entry goes to manageConnectionIssue, which counts it as a failure just
        // like a player error.
        if (url != null && !url.equals("")) {
            AppUtils.logDebugTag("MyApp", "PlayerService playLoop() - myURL exists");
            launchStreamingWithUrl(url);
        } else {
            AppUtils.logDebugTag("MyApp", "PlayerService playLoop() - myURL n exist pas");
            AppUtils.logSimpleAction("playLoop","manageConnectionIssue","");
            manageConnectionIssue();
        }
    }

    public void launchStreamingWithUrl(String url) {
        AppUtils.logDebugTag("MyApp", "PlayerService launchStreamingWithUrl url = " + url);
        // the entry is comma separated; the second part is the stream address
        List<String> urlList = Arrays.asList(url.split("\\s*,\\s*"));
        // For example, the entry "a , b" splits to [a, b] and b is played. An entry without a
        // comma has one part, and get(1) then throws IndexOutOfBoundsException.
        this.currentUrl = urlList.get(1);
        this.playUrlWithExoPlayer(this.currentUrl);
    }

    private void showRadioNotAvailableToast() {
        AppUtils.logDebugTag("MyApp", "PlayerService  showToastRadioNotAvailableAtThisTime");
        MainActivity mainActivity = AppState.mainActivity;
        // stopOnStationError on the main activity ends the attempt. Without an activity, the
        // failure only reaches the log.
        if (mainActivity != null) {
            mainActivity.stopOnStationError();
        }
    }


    public void manageConnectionIssue() {
        AppUtils.logDebugTag("MyApp", "PlayerService manageConnectionIssue playLoop = " + playLoopCount);
        // The counter is raised and any pending retry is cancelled first, so at most one retry
        // timer is pending at a time.
        playLoopCount += 1;
        stopTimers();

        // Offline passes reset the failure count and schedule another pass 3000 ms later, until
        // tryPlayLoops passes 200.
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.logDebugTag("MyApp", "PlayerService manageConnectionIssue !isNetworkAvailable()");
            noNetworkAtLastLoop = true;
            playLoopCount = 0;
            tryPlayLoops += 1;
            if (tryPlayLoops > 200) {
                AppUtils.logDebugTag("MyApp", "PlayerService manageConnectionIssue tryPlayLoops > 200 toast");
                tryPlayLoops = 0;
                showRadioNotAvailableToast();
            } else {
                retryTimer = new Timer();
                // TimerTask runs on the timer's own thread, so the retry is handed to the main thread.
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppUtils.logDebugTag("MyApp", "PlayerService manageConnectionIssue tryPlayLoopTimer");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                manageConnectionIssue();
                            }
                        });
                    }
                }, 3000L);
            }

        } else if (noNetworkAtLastLoop) {
            // This is the first pass with the network back, so it replays the current URL rather
            // than advancing.
            AppUtils.logDebugTag("MyApp", "PlayerService manageConnectionIssue noNetworkAtPreviousPlayLoop");
            noNetworkAtLastLoop = false;
            playLoop();
        } else if (playLoopCount < 10 && this.currentRadio != null && this.currentRadio.urls != null && this.currentRadio.urls.size() > 0) {
            // Online failures step to the next URL while playLoopCount stays below 10. For
            // example, after play resets the count to 0, failures 1 to 9 each advance one URL, and
            // the 10th shows the station error.
            AppUtils.logDebugTag("MyApp", "PlayerService manageConnectionIssue tryPlayLoop()");
            tryPlayLoop();
        } else {
            // This branch is reached at the 10th online failure, or when the station has no URLs.
            AppUtils.logDebugTag("MyApp", "PlayerService manageConnectionIssue # else # toast");
            showRadioNotAvailableToast();
        }
    }

    private void tryPlayLoop() {
        AppUtils.logDebugTag("MyApp", "PlayerService  tryPlayLoop()");
        // Moves to the station's next URL before playLoop reads it.
        currentRadio.nextUrl();
        playLoop();
    }

    private void stopTimers() {
        AppUtils.logDebugTag("MyApp", "PlayerService  stopTimers()");
        if (retryTimer != null) {
            // cancel stops the timer thread and drops its scheduled tasks, and purge clears them
            // from the queue. Nulling the field lets the next offline pass create a new Timer.
            retryTimer.cancel();
            retryTimer.purge();
            retryTimer = null;
        }
    }

    /**
     * StatusListener hook that forwards visibility to the main activity when one is registered.
     */
    @Override
    public void showProgressBars(boolean visible) {
        AppUtils.logDebugTag("MyApp", "PlayerService showProgressBars " + visible);
        MainActivity mainActivity = AppState.mainActivity;
        if (mainActivity != null) {
            mainActivity.showProgressBars(visible);
        }
    }

    /**
     * A stream that fails to load or play goes through the same fallback as a missing URL.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        AppUtils.logDebugTag("MyApp", "PlayerService onPlayerError " + error.getMessage());
        manageConnectionIssue();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        AppUtils.logDebugTag("MyApp", "PlayerService onPlaybackParametersChanged");
    }
}
