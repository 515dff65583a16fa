/*
 * Runs the main screen of a radio player: a grid of stations whose slot 0 is an "add" placeholder,
 * playback controls, edit modes for the grid, settings, ads and local notifications. Playback
 * itself runs in PlayerService, started in the foreground after the station list, current station
 * and index are copied into AppState statics. Startup is split in two: a 2000 ms splash timer sets
 * appVisible, and populateRadios sets radiosLoaded once a station list arrives; completeStartup
 * does its work only after both. A separate billing answer reaches updateUi through
 * refreshUiAsync, which sets uiUpdated, and the banner, app-open ad and interstitials wait on that
 * flag. Grid edits are made on the adapter and copied back into radios and FavoritesStore only
 * when OK is chosen.
 */
package com.garnenor.radio.fm;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.radio.AdBannerManager;
import app.radio.AlertsManager;
import app.radio.AppOpenAdManager;
import app.radio.AppUtils;
import app.radio.BillingManager;
import app.radio.EmailManager;
import app.radio.FavoritesStore;
import app.radio.GpsLocator;
import app.radio.HomeKeyWatcher;
import app.radio.ActionCallback;
import app.radio.NotificationHelper;
import app.radio.PrivacyHelper;
import app.radio.AppState;
import app.radio.RadioServerConnector;
import app.radio.StationAdapter;
import app.radio.StationList;
import app.radio.StatusListener;
import app.radio.TenjinTracker;

import app.notify.NotificationScheduler;
import app.notify.PlayerNotifier;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.ArrayUtils;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.askerov.dynamicgrid.DynamicGridView;

import com.google.android.gms.ads.AdView;

/**
 * The main screen and the settings dialog share one click handler, onClick, which switches on the
 * view id. The StatusListener callbacks (onItemsLoaded, showProgressBars, onStatusChanged) let
 * other components deliver a station list and toggle progress bars on this screen.
 */
public class MainActivity extends Activity implements StatusListener, View.OnClickListener
{
	/**
	 * Index into radios of the current station. It starts at 1 because populateRadios puts the
	 * add-station placeholder at index 0.
	 */
	private int currentIndex = 1;
    private SeekBar volumeSeekBar;
    /**
     * Station that is selected or playing. It is compared to other stations by idRadio, and
     * streamWithPlayerService copies it into AppState.currentRadio.
     */
    public StationList currentRadio;
    private Dialog settingsDialog;
    /**
     * Before populateRadios this holds the favourites as read from FavoritesStore, with no
     * placeholder. Afterwards index 0 is the add slot and stations follow from index 1.
     */
    public ArrayList radios;
    /**
     * Last station for which a play notification was requested. showPlayNotification uses it to
     * skip a repeat for the same name.
     */
    private StationList lastPlayedRadio;
    /**
     * Last station for which a pause notification was requested. showPauseNotification uses it to
     * skip a repeat for the same name.
     */
    private StationList lastPausedRadio;
    /**
     * Static, so it is shared by every instance of this screen. cancelTimer cancels it, purges it
     * and sets it back to null.
     */
    private static Timer sharedTimer;
    public TextView titleText;
    private ImageButton playButton;
    private ImageButton searchButton;
    private ImageButton editModeButton;
    /**
     * Request code passed to startActivityForResult when the search screen is opened.
     */
    private int searchRequestCode = 1;
    private TextView okText;
    private TextView cancelText;
    public ProgressBar mainProgressBar;
    private DynamicGridView gridView;
    /**
     * True while the grid is in delete mode, where a tap removes a station instead of playing it.
     * It is false in move (drag) mode and outside edit mode.
     */
    private boolean deleteMode;
    /**
     * Set during startup when no network is available and the no-connection alert has been shown.
     */
    public boolean noInternetAlertShown = false;
    private RelativeLayout animContainer;
    private RelativeLayout setupBar;

    /**
     * When true, the back key goes straight to the home screen without asking about playback.
     */
    boolean locationStarted = false;
    private GpsLocator locationHelper;
    private WifiManager.WifiLock wifiLock;
    /**
     * Static and re-created on each initActivity call.
     */
    private static PhonecallManager phonecallManager;
    public AppOpenAdManager appOpenAdManager;
    private ImageButton fullVersionButton;
    private InterstitialAd interstitial;
    /**
     * Set in onStart and onResume and cleared in onPause. showInterstitial returns at once while
     * this is false.
     */
    private boolean resumed = false;
    private int launchCount = 0;
    private StationAdapter adapter;
    private RelativeLayout adMobLayout;
    private View adMobLayoutBottom;
    private AudioManager audioManager = null;
    public Button notificationsToggle;
    /**
     * The full-version button in the settings dialog is hidden unless this is true and nothing has
     * been purchased.
     */
    boolean canUnlock = false;
    /**
     * Set by handleNotifAction so that the next showInterstitialIfAllowed call skips the
     * interstitial once, and then clears the flag.
     */
    private boolean notifActionPending = false;
    /**
     * Set when the launch intent carries launchMode "notificationService". populateRadios then
     * runs handleNotifAction("play") and clears the flag through it.
     */
    private boolean launchFromNotif = false;
    private String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private HomeKeyWatcher homeButtonWatcher;
    private ImageView animatedImage;
    private int animStartX;
    private Dialog confirmDialog;
    private boolean wasPaused = false;
    /**
     * Cleared by notification actions so that stopOnStationError stays silent. onResume sets it
     * back to true.
     */
    private boolean showToasts = true;
    /**
     * Set only by updateUi. Until then, the app-open ad, the interstitial and the banner call in
     * scheduleSplashHide are held back.
     */
    private boolean uiUpdated = false;
    /**
     * Holds at most one pending delayed play. schedulePlay cancels the previous timer before it
     * creates a new one.
     */
    private Timer playDelayTimer;
    private com.google.android.play.core.review.ReviewManager mReviewManager;
    private boolean autoPlayPending = true;
    /**
     * Set by the splash timer. Together with radiosLoaded it gates completeStartup.
     */
    private boolean appVisible = false;
    public AdView bannerAdView;
    private boolean gridSetupDone;
    /**
     * Set by populateRadios once the grid has a list and an adapter.
     */
    private boolean radiosLoaded;
    /**
     * Counts taps on the settings button. From the fifth tap on, onClick checks the cutoff date on
     * every tap.
     */
    private int setupTapCount;
    private ImageView playingIndicatorImage;
    /**
     * Top of the first grid child, captured once in updateHintPosition and then used as the gap
     * between rows in its arithmetic. If the captured top is 0, it is read again on the next call.
     */
    private int gridOffset = 0;
    private boolean pendingLocationAlert = false;
    /**
     * Result of the review-flow request in requestGoogleRating. It stays null until that request
     * succeeds, and displayGoogleRatingAlert does nothing while it is null.
     */
    private com.google.android.play.core.review.ReviewInfo reviewInfo;
    /**
     * Reset to 0 by stopPlayback and stopOnStationError.
     */
    private int connectionFailures;
    /**
     * On connect, it only reacts when the binder is PlayerService's own binder type. Neither
     * callback keeps a reference to the service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof PlayerService.PlayerBinder) {
                Toast.makeText(MainActivity.this, "onServiceConnected called", Toast.LENGTH_SHORT).show();
                if (AppState.isDebug) {
                    AppUtils.showAppToast("Connected to service...");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Toast.makeText(MainActivity.this, "onServiceDisconnected called", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Makes the hardware volume keys control the music stream. On tablet layouts it also links the
     * seek bar one-to-one with stream volume steps. Any exception is logged and reported rather
     * than thrown, so completeStartup carries on after a failure here.
     */
    private void configureVolumeControl() {
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            this.volumeSeekBar = this.findViewById(R.id.volumeSeekBar);

            this.volumeSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            this.volumeSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            // On phone layouts the bar is hidden, but the code below still sets it up.
            if (!AppUtils.isTabletLayout())
            {
                this.volumeSeekBar.setVisibility(View.GONE);
            }

            // INITIALISATION
            this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Resets the music volume to a quarter of its maximum, using integer division. For
            // example, a maximum of 15 gives 15 / 4 = 3.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 4, 0);
            // The maximum equals the stream's maximum, so each progress value is exactly one
            // volume step.
            this.volumeSeekBar.setMax(maxVolume);
            this.volumeSeekBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A flags value of 0 changes the volume without showing the system volume
                    // panel.
                    MainActivity.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.handleError(AppState.appContext, e);
            AppUtils.reportException(e);
        }
    }


    /**
     * Only year, month and day are set on the cutoff, so its hour and minutes keep the current
     * time. The comparison therefore turns on the calendar day.
     */
    private boolean isBeforeReleaseCutoff() {
        Calendar currentDate = Calendar.getInstance();
        Calendar cutoff = Calendar.getInstance();

        cutoff.set(Calendar.YEAR, 2023);
        cutoff.set(Calendar.MONTH, Calendar.DECEMBER);       // 0-11, donc 11 = Décembre
        cutoff.set(Calendar.DAY_OF_MONTH, 28);

        if (currentDate.before(cutoff)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Called by stopPlayback and onDestroy. The Wi-Fi lock is released only if it is held, and the
     * player is stopped only if AppState holds a service reference.
     */
    private void releaseResources()
    {
        if (wifiLock != null && wifiLock.isHeld())
        {
            wifiLock.release();
        }
        if(AppState.playerService != null)
        {
            AppState.playerService.stopPlayer();
        }
    }


    /**
     * After the delay, marks the screen as visible and completes startup if the list is already
     * loaded; otherwise populateRadios completes it once the list is loaded. The banner and the
     * unlock button are set here only if the billing answer has already arrived.
     */
    private void scheduleSplashHide(int delayMillis) {
        // The handler is built on the calling thread's looper. initActivity calls this from the
        // main thread, so the inner runOnUiThread runs its body at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appVisible = true;
                        completeStartup();

                        // If the billing answer has not arrived yet, the banner is set later by
                        // updateUi through setBannerAndFullButton.
                        if (uiUpdated) {
                            setBannerAndFullButton(!BillingManager.alreadyPurchased);
                        }
                    }
                });
            }
        }, delayMillis);
    }


    /**
     * A background thread sleeps for 100 ms and then hands initAdsIfNeeded to the UI thread. An
     * interrupt only cuts the delay short.
     */
    private void initAdsAfterDelay() {
        // asynchrone pour ne pas bloquer l'interface utilisateur.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Delay for 100 ms
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdsIfNeeded();
                    }
                });
            }
        };
        thread.start();
    }


    /**
     * Skipped when the app is already purchased. The banner manager is stored in AppState, where
     * attachAdLayout later reads adViewPrimary. The interstitial starts loading right after it.
     */
    private void initAdsIfNeeded() {
        if (!BillingManager.alreadyPurchased) {
            AppUtils.logDebug("onCreate #6a0");
            AppUtils.logDebug("onCreate #6a1");
            AppUtils.logDebug("onCreate #6a");
            AppState.adBannerManager = new AdBannerManager();
            AppState.adBannerManager.loadAds();
            AppUtils.logDebug("onCreate #6b");
            loadInterstitial();
        }
    }


    /**
     * Debug builds use the Play review library's FakeReviewManager, and other builds get the real
     * one from ReviewManagerFactory. The review flow can only be launched later with the
     * ReviewInfo this request returns.
     */
    private void requestGoogleRating() {

        // Create ReviewManager instance
        if (AppState.isDebug) {
            mReviewManager = new com.google.android.play.core.review.testing.FakeReviewManager(this);
        } else {
            mReviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(this);
        }
        // Request review flow
        mReviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AppUtils.logDebug("GoogleRating loadGoogleRatingInfo Successful");
                AppUtils.logEvent("google_rating_ok");
                this.reviewInfo = task.getResult();
                if (this.reviewInfo != null) {
                    AppUtils.logDebug("GoogleRating loadGoogleRatingInfo Successful reviewInfo.toString() " + this.reviewInfo.toString());
                    // Only a non-null ReviewInfo leads to AlertsManager.manageAlerts, so the
                    // rating alert is not offered without one.
                    AlertsManager.manageAlerts();
                }
            } else {
                AppUtils.logDebug("GoogleRating loadGoogleRatingInfo NotSuccessful");
                AppUtils.logEvent("google_rating_nok");
                this.reviewInfo = null;
            }
        });
    }

    /**
     * Called in onCreate before initActivity.
     */
    private void initInAppBilling() {
        AppUtils.logAction("MainActivity", "InApp", "loadInapp");
        BillingManager.initBilling(this, this);
    }


    /**
     * Loads the interstitial that showInterstitial shows; interstitial stays null until it arrives.
     */
    private void loadInterstitial() {
        InterstitialAd.load(this, interstitialAdUnitId, AdBannerManager.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitial = ad;
            }
        });
    }


    /**
     * With stored favourites, the list is requested from RadioServerConnector through
     * getTopRadiosFromPreferences. With none, the locate dialog is shown, and its outcome leads
     * either to location tracking or to the server's top list.
     */
    private void loadSavedRadios() {
        if (this.radios != null && this.radios.size() > 0) {
            getTopRadiosFromPreferences();
        } else {
            this.showLocateDialog();
        }
    }


    private void openSearch() {
        AppUtils.logAction("MainActivity", "openSearchActivity()", "0");
        new ViewPressAnimator(this.searchButton).animatePress();
        Intent intent = new Intent(this, SearchActivity.class);
        this.startActivityForResult(intent, this.searchRequestCode);
    }


    /**
     * Builds a new dialog on each call and sends every button to onClick by id.
     * notificationsToggle is kept as a field so updateSetupText can relabel it. updateSetupText
     * runs after show, once the toggle exists.
     */
    private void showSetupDialog() {
        AppUtils.logAction("MainActivity", "openSetupAlert()", "0");

        this.settingsDialog = new Dialog(this);
        this.settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.settingsDialog.setContentView(R.layout.dialog_settings);
        this.notificationsToggle = settingsDialog.findViewById(R.id.notifications_toggle);
        Button homeButton = settingsDialog.findViewById(R.id.home_button);
        Button ourAppsButton = settingsDialog.findViewById(R.id.our_apps_button);
        Button facebookButton = settingsDialog.findViewById(R.id.facebook_button);
        Button twitterButton = settingsDialog.findViewById(R.id.twitter_button);
        Button subscriptionsButton = settingsDialog.findViewById(R.id.subscriptions_button);
        Button emailButton = settingsDialog.findViewById(R.id.email_button);
        Button fullVersionButton = settingsDialog.findViewById(R.id.full_version_button);
        Button lockScreenButton = settingsDialog.findViewById(R.id.lock_screen_button);
        Button dismissButton = settingsDialog.findViewById(R.id.dismiss_button);
        Button recommendButton = settingsDialog.findViewById(R.id.recommend_button);
        Button manageButton = settingsDialog.findViewById(R.id.manage_button);
        Button permissionsButton = settingsDialog.findViewById(R.id.permissions_button);
        Button privacyButton = settingsDialog.findViewById(R.id.privacy_button);
        Button termsButton = settingsDialog.findViewById(R.id.terms_hyperlink);

        if (BillingManager.alreadyPurchased || !canUnlock) {
            fullVersionButton.setVisibility(View.GONE);
        }

        this.notificationsToggle.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        ourAppsButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        subscriptionsButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        fullVersionButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        permissionsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        this.settingsDialog.show();
        this.updateSetupText();

        // For purchased users the "our apps" button is hidden after the dialog is already on
        // screen.
        if (BillingManager.alreadyPurchased) {
            ourAppsButton.setVisibility(View.GONE);
        }
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing TimerActivity to the front instead of
     * stacking a new one.
     */
    private void openTimerActivity() {
        AppUtils.logAction("MainActivity", "openTimerActivity", "0");

        RelativeLayout timerButton = findViewById(R.id.RelativeLayoutbottom6);

        new ViewPressAnimator(timerButton).animatePress();
        Intent intent = new Intent(this,  TimerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        this.startActivity(intent);
    }

    /**
     * On a home key press: closes the unlock screen started with request code 100 by
     * openFullVersion, dismisses the locate dialog, and stops listening for the home key. It then
     * posts the reminder notification if no station was ever played.
     */
    private void onHomeButtonAction() {
        this.finishActivity(100);
        this.dismissConfirmDialog();
        homeButtonWatcher.unregister();
       showNoListenNotification();
    }


    /**
     * Called from onCreate after setContentView, so every findViewById below resolves.
     * AppState.setup and AppState.mainActivity come first because later steps read AppState
     * statics.
     */
    private void initActivity() {

        AppUtils.logDebug("onCreate #1");
        // AppState.setup runs before AppState.mainActivity is set and before any AppState field is
        // read below.
        phonecallManager = new PhonecallManager();
        AppState.setup(this);
        AppState.mainActivity = this;
        this.appOpenAdManager = new AppOpenAdManager(this.getApplicationContext());

        // RevenueCat is configured only when personal-data consent has been given and the stored
        // flag shouldRunRevenueCat is true.
        if (PrivacyHelper.hasPersonalDataConsent())
        {
            boolean shouldRunRevenueCat = AppState.preferences.getBoolean("shouldRunRevenueCat", false);
            if (shouldRunRevenueCat) {
                Purchases.setDebugLogsEnabled(AppState.isDebug);
                Purchases.configure(new PurchasesConfiguration.Builder(this, "YOUR_REVENUECAT_API_KEY").build());
                Purchases.getSharedInstance().collectDeviceIdentifiers();
                AppUtils.logEvent("rcat_run");
            } else {
                AppUtils.logEvent("rcat_no_run");
            }
        }

        this.requestGoogleRating();
        this.mainProgressBar = this.findViewById(R.id.progressBarMain);
        showProgressBars(true);
        AppUtils.logDebug("onCreate #2");
        AppUtils.logActionWithIndex("MainActivity", "onCreate", "0", 0);

        // The splash hides after 2000 ms at the earliest. completeStartup still waits for the
        // station list.
        this.scheduleSplashHide(2000);
        if (!AppUtils.isNetworkAvailable()) {
            this.noInternetAlertShown = true;
            AlertsManager.showNoInternetConnectionAlert(this);
        }

        AppUtils.logDebug("onCreate #4");
        final Intent intent = this.getIntent();
        if (intent != null) {
            AppUtils.logDebugTag("MyApp", "MainActivity onCreate intent != null");
            // The launch mode is read as a serializable extra and cast to String. Only the value
            // "notificationService" marks a launch from the player notification.
            String action = (String) intent.getSerializableExtra("launchMode");
            AppUtils.logDebugTag("MyApp", "MainActivity onCreate launchMode " + action);
            if (action != null && action.equals("notificationService")) {
                this.launchFromNotif = true;
                AppUtils.logDebugTag("MyApp", "MainActivity onCreate isLaunchedFromScratchFromNotif = true");
                AppUtils.logSimpleAction("MainActivity", "launchedFromScratchFromNotif", "");
            }

            // Set by the intent built in showNoListenNotification. Here it is only logged.
            boolean launchedFromNotifNoListen = intent.getBooleanExtra("launchedFromNotifNoListen", false);

            if (launchedFromNotifNoListen) {
                AppUtils.logEvent("MainActivity_launchedFromNotifNoListen");
                AppUtils.logDebug("MainActivity_launchedFromNotifNoListen");
            }
        }
        AppUtils.logDebug("onCreate #5");
        AppUtils.logDebug("onCreate #6");
        AppUtils.logDebug("onCreate #7");
        AppUtils.logDebug("onCreate #8");
        AppUtils.logDebug("onCreate #8a");
        AppUtils.logDebug("onCreate #9");
        AppUtils.logDebug("onCreate #10");
        AppUtils.emptyActivityHook(this);
        AppUtils.logDebug("onCreate #10a");
        this.searchButton = this.findViewById(R.id.imageButtonBottom3);
        this.searchButton.setOnClickListener(this);
        this.playButton = this.findViewById(R.id.play_button);
        this.playButton.setOnClickListener(this);
        AppUtils.logDebug("onCreate #10a1");
        AppUtils.logDebug("onCreate #10a2");
        this.fullVersionButton = this.findViewById(R.id.full_version_button2);
        this.fullVersionButton.setOnClickListener(this);
        AppUtils.logDebug("onCreate #10b");
        this.findViewById(R.id.RelativeLayout2).setOnClickListener(this);
        this.findViewById(R.id.imageButtonBottom0).setOnClickListener(this);
        this.editModeButton = this.findViewById(R.id.edit_mode_button3);
        this.editModeButton.setOnClickListener(this);
        this.okText = this.findViewById(R.id.okText);
        this.okText.setOnClickListener(this);
        AppUtils.logDebug("onCreate #10c");
        this.cancelText = this.findViewById(R.id.cancelText);
        this.cancelText.setOnClickListener(this);
        RelativeLayout timerButton = findViewById(R.id.RelativeLayoutbottom6);
        timerButton.setOnClickListener((v) -> openTimerActivity());
        this.gridView = this.findViewById(R.id.gridView1);
        AppUtils.logDebug("onCreate #10d");
        this.titleText = this.findViewById(R.id.titleMainActivity3);
        AppUtils.logDebug("onCreate #11");

        // Initialiser la liste des radios après l'UI
        radios = FavoritesStore.getFavoritesStations();

        loadSavedRadios();

        AppUtils.logDebug("onCreate #11a");
        // Each scroll moves the hint finger so it stays over the current station's cell.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateHintPosition();
                    }
                });
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
            }
        });
        AppUtils.logDebug("onCreate #11b");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Position 0 is the add slot. In delete mode it acts like OK and commits the edits
            // through applyGridEdits. Other taps there remove the station from the adapter only,
            // which Cancel can undo.
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                if (MainActivity.this.deleteMode) {
                    if (pos == 0) {
                        MainActivity.this.applyGridEdits();
                        AppUtils.logSimpleAction("MainActivity", "ClickOKOrQuit", "");
                        return;
                    }
                    StationList radio = (StationList) MainActivity.this.adapter.getItems().get(pos);
                    MainActivity.this.adapter.remove(radio);
                    AppUtils.logSimpleAction("MainActivity", "remove radio", "");
                } else {
                    // Outside delete mode, a station tap starts playback and a tap on slot 0 opens
                    // search.
                    if (pos > 0) {
                        StationList clickedRadio = (StationList) MainActivity.this.radios.get(pos);

                        MainActivity.this.currentIndex = pos;

                        MainActivity.this.setOverlayVisibility(false);

                        StationList current = MainActivity.this.currentRadio;
                        // idRadio is used as station identity throughout this class. If nothing
                        // is playing, or the ids differ, control falls through and the clicked
                        // station is streamed directly.
                        if (clickedRadio == null || current == null || clickedRadio.idRadio == current.idRadio) {
                            // Here both stations exist and share an idRadio. If the current
                            // station's urls are known, the service is asked to stream again. If
                            // not, the clicked station becomes current and a counterPlus1 request
                            // is sent to RadioServerConnector, with no streaming started at this
                            // point.
                            if (current != null) {
                                int clickedId = clickedRadio.idRadio;
                                if (clickedId == current.idRadio && current.urls != null) {
                                    MainActivity.this.streamWithPlayerService();
                                    return;
                                }
                                MainActivity.this.currentRadio = clickedRadio;
                                new RadioServerConnector(AppState.mainActivity, "counterPlus1", clickedId, false);
                                return;
                            }
                        }
                        // Reached when nothing is current or the ids differ: the clicked station
                        // becomes current and is streamed at once.
                        MainActivity.this.currentRadio = clickedRadio;
                        MainActivity.this.streamWithPlayerService();
                    } else {
                        MainActivity.this.openSearch();
                        AppUtils.logAction("MainActivity", "Click on plus button", "0");
                    }
                }
            }
        });
        AppUtils.logDebug("onCreate #11c");
        // The drag listener only logs position changes. Reordering is kept in the adapter until
        // OK.
        this.gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                AppUtils.logDebugTag("MyApp", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }

            @Override
            public void onDragStarted(int position) {
                AppUtils.logDebugTag("MyApp", "drag started at position " + position);
            }
        });
        AppUtils.logDebug("onCreate #11d");
        // A long press enters edit mode in move sub-mode (switchDeleteMode(false)), which starts
        // dragging and the wobble.
        this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                AppUtils.logDebugTag("MyApp", "enter edit mode");
                MainActivity.this.setEditMode(true);
                return true;
            }
        });
        AppUtils.logDebug("onCreate #12");
        // Ads load 100 ms later on a background-timed path, so the views set up above exist first.
        this.initAdsAfterDelay();
        AppUtils.logDebug("onCreate #13");
        this.initHomeButtonWatcher();
        AppUtils.logDebug("onCreate #14");
    }


    /**
     * Stores name, image URL, index and hour under keys suffixed by the time-of-day bucket. For
     * example, at 14:00 the keys end in "AMPM". commit writes synchronously, so
     * getLastListenedIndex can read the values at once.
     */
    public static void saveLastListenedRadio(StationList radio, int index) {
        String timeKey = MainActivity.getTimeOfDayKey();
        AppState.preferencesEditor.putString("lastListenedRadioName" + timeKey, radio.name);
        // The key without bucket tells showNoListenNotification that a station was listened to.
        AppState.preferencesEditor.putString("lastListenedRadioName", radio.name);
        AppState.preferencesEditor.putString("lastListenedRadioImageURL" + timeKey, radio.imageUrl);
        AppState.preferencesEditor.putInt("lastListenedRadioIndex" + timeKey, index);
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Hour in 24-hour form (0-23), taken from the device's local time.
        AppState.preferencesEditor.putInt("lastListenedRadioTime" + timeKey, hour);
        AppState.preferencesEditor.commit();
    }


    /**
     * Creating NotificationScheduler does the scheduling. onPostResume reaches this either
     * directly or after the remote config fetch ends.
     */
    private void scheduleLocalNotifications() {
        AppUtils.logDebug("scheduleLocalNotifications");
        new NotificationScheduler(this);
    }


    /**
     * Spacing scales with screen width. With a 1080 px width and 4 columns, a tablet layout gives
     * 1080/13 = 83 horizontal and 41 vertical; other layouts give 1080/21 = 51 for both.
     */
    private void applyGridSpacing(int column) {
        int screenWidth = AppUtils.getScreenWidth();
        int horizontalSpacing,verticalSpacing;

        if (AppState.isTabletLayout) {
            horizontalSpacing = screenWidth / (3 * column + 1);
            verticalSpacing = horizontalSpacing / 2;
        } else {
            horizontalSpacing = screenWidth / (5 * column + 1);
            verticalSpacing = horizontalSpacing;
        }
        this.gridView.setHorizontalSpacing(horizontalSpacing);
        this.gridView.setVerticalSpacing(verticalSpacing);
        // Padding matches the spacing on the left, top and right, with none at the bottom. Turning
        // off clipToPadding lets cells scroll under the padding.
        this.gridView.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
        this.gridView.setClipToPadding(false);
    }


    /**
     * Does nothing for purchased users. Otherwise, on the UI thread, the shared banner view is
     * moved into adMobLayout. It is detached from any previous parent first, because Android
     * throws when a view that already has a parent is added again.
     */
    private void attachAdLayout() {
        if (BillingManager.alreadyPurchased) {
            return;
        }

        this.runOnUiThread(() -> {
                    if (AppState.adBannerManager != null) {

                        View adView = AppState.adBannerManager.adViewPrimary;

                        if (adView != null) {
                            if (adView.getParent() != null) {
                                ((ViewGroup)AppState.adBannerManager.adViewPrimary.getParent()).removeView(AppState.adBannerManager.adViewPrimary);
                            }

                            this.adMobLayout.addView(AppState.adBannerManager.adViewPrimary);
                        }
                }
                // The layout is made visible even when no banner view exists yet.
                if (this.adMobLayout != null) {
                    AppUtils.logDebug("adMobLayout.setVisibility(View.VISIBLE) #1");
                    this.adMobLayout.setVisibility(View.VISIBLE);
                    adMobLayoutBottom.setVisibility(View.VISIBLE);
                }
        });
    }

    /**
     * true attaches and shows the banner and the full-version button. false hides both banner
     * containers and the button.
     */
    private void setBannerAndFullButton(boolean visible) {
        AppUtils.logDebug("showBannerAndFullVersionButton " + visible);

        if (visible) {
            attachAdLayout();
            if (this.fullVersionButton != null) {
                this.fullVersionButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (adMobLayout != null) {
                AppUtils.logDebug("adMobLayout.setVisibility(View.GONE); #1");
                adMobLayout.setVisibility(View.GONE);
                adMobLayoutBottom.setVisibility(View.GONE);
            }
            if (this.fullVersionButton != null) {
                this.fullVersionButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Places a finger image over the current station's cell in animContainer. The image repeatedly
     * fades out and scales up in 2000 ms cycles. If reading the cell throws, for example on an
     * out-of-range index, cellView stays null and nothing is shown.
     */
    private void showHintAnimation() {
        if (gridView == null) {
            return;
        }
        View cellView = null;
        try {
            final StationList radio = (StationList) this.radios.get(this.currentIndex);
            cellView = radio.itemView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cellView != null) {
            int internalPadding = 0;

            int animationWidth = cellView.getMeasuredWidth();
            int animationHeight = cellView.getMeasuredHeight();
            int left = cellView.getLeft() + internalPadding;
            // Page is the first visible position divided by the column count. For example, first
            // visible item 8 with 4 columns gives page 2.
            int currentPage = this.gridView.getFirstVisiblePosition() / this.getColumnCount();
            int top = currentPage * animationHeight + cellView.getTop() + internalPadding;
            this.animatedImage = new ImageView(this);

            Picasso.get()
                    .load(R.drawable.finger2)
                    .into(this.animatedImage);

            this.animContainer = this.findViewById(R.id.relativeLayoutAni);
            this.animContainer.removeAllViews();
            // The image view is laid out at 1 x 1 px. Its visible size comes from the scale
            // animation, which scales by three times the cell width.
            ViewGroup.LayoutParams relativeParams = new RelativeLayout.LayoutParams(1, 1);
            this.animContainer.addView(this.animatedImage, relativeParams);
            this.animatedImage.setTranslationX((float) (animationWidth / 2 + left));
            this.animatedImage.setTranslationY((float) (top + animationHeight / 2));
            this.animatedImage.requestLayout();

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this.animatedImage, "alpha", 0);
            alphaAnim.setDuration(2000);
            // The very large repeat count keeps the animation running for as long as the view
            // stays in place.
            alphaAnim.setRepeatCount(1000000000);
            alphaAnim.start();

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", (float)(animationWidth * 3));
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", (float)(animationWidth * 3));
            ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(this.animatedImage, scaleX, scaleY);

            scaleAnim.setDuration(2000);
            scaleAnim.setRepeatCount(1000000000);
            scaleAnim.start();

            this.animStartX = left;

            // The overlay is shown, then updateHintPosition corrects the vertical position for the
            // grid's current scroll.
            setOverlayVisibility( true);
            updateHintPosition();
        }
    }


    /**
     * Posts to the UI thread, so other threads can call it. It has no effect until
     * showHintAnimation has found animContainer.
     */
    private void setOverlayVisibility(boolean visible) {
        this.runOnUiThread(() -> {

                if(animContainer!=null)
            {
                if (visible) {
                    animContainer.setVisibility(View.VISIBLE);
                } else {
                    animContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Toggles the adapter's selection mode, which shows or hides the per-cell delete controls, and
     * redraws the grid.
     */
    private void showDeleteButtons(boolean visible) {
        AppUtils.logAction("MainActivity", "showDeleteButtons()", "0");
        if (this.adapter != null) {
            this.adapter.setSelectionMode(visible);
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Copies the adapter's items into a new list, so later adapter edits no longer change radios.
     * The stations after the add slot are saved, and only when at least one is left.
     */
    private void applyGridEdits() {
        if (this.adapter != null) {
            List items = this.adapter.getItems();
            this.radios = new ArrayList<>(items);
        }
        this.setEditMode(false);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // For example, radios [add, A, B] saves [A, B]. If only the add slot is left,
        // FavoritesStore is not changed.
        if (this.radios != null && this.radios.size() > 1) {
            FavoritesStore.replaceFavorites(new ArrayList<>(this.radios.subList(1, this.radios.size())));
        }
    }


    /**
     * Skips the interstitial once after handleNotifAction sets notifActionPending, and clears it.
     */
    private void showInterstitialIfAllowed() {
        AppUtils.logDebug("showIntersticial #0");
        if (!this.notifActionPending) {
            showInterstitial();
        }
        this.notifActionPending = false;
    }


    /**
     * Short and long home presses both lead to onHomeButtonAction. The watcher is registered here
     * and unregistered in onHomeButtonAction and onDestroy.
     */
    private void initHomeButtonWatcher() {
        this.homeButtonWatcher = new HomeKeyWatcher(this);
        this.homeButtonWatcher.setCallback(new ActionCallback() {
            @Override
            public void onHomeLongPressed() {
                AppUtils.logDebug("onHomeLongPressed()");
                MainActivity.this.onHomeButtonAction();
            }

            @Override
            public void onHomePressed() {
                AppUtils.logDebug("onHomePressed()");
                MainActivity.this.onHomeButtonAction();
            }
        });
        this.homeButtonWatcher.register();
    }


    private void createNotificationChannel() {
        // Notification channels exist only from API 26 on. Creating a channel whose id already
        // exists updates its name and description rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.channel_name);
            String description = name.toString();
            int importance = PlayerNotifier.channelImportance;
            NotificationChannel channel = new NotificationChannel(PlayerNotifier.channelId, name, importance);
            channel.setDescription(description);
            // A null sound makes notifications on this channel silent.
            channel.setSound(null, null);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }


    /**
     * "Yes" confirms the refusal and falls back to the server's top list. "No" asks for the
     * location permission again through displayGpsSystemAlert.
     */
    private void displayAreYouSureNoGpsAuthAlert(Context context) {
        AppUtils.logDebugTag("MyApp", "displayAreYouSureNoGpsAuthAlert()");
        new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.gps_alert_title))
                .setMessage(context.getResources().getString(R.string.gps_alert_message))
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.displayDefinitelyRefusedGpsAlert();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.displayGpsSystemAlert();
                    }
                }).show();
        AppUtils.logActionWithIndex("MainActivity", "displayAreYouSureNoGpsAuthAlert", "0", 0);
    }


    /**
     * Lets non-UI threads update the playing indicator.
     */
    private void showPlayingIndicatorOnUi(boolean visible) {
        this.runOnUiThread(() -> this.showPlayingIndicator(visible));
    }


    /**
     * The dialog cannot be cancelled by tapping outside it. "Keep playing" only leaves for the
     * home screen, so the service keeps streaming. "Stop" stops playback first. The neutral button
     * only closes the dialog.
     */
    private void showBackPressedAlert() {
        AppUtils.logDebugTag("MyApp", "MainActivity displayBackPressedAlert() ");
        new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.back_alert_title).setMessage("")
                .setPositiveButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.goToHomeScreen();
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(R.string.stop_playing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.stopPlayback();
                        MainActivity.this.goToHomeScreen();
                    }
                }).show();
    }


    /**
     * When visible, flags only the station whose idRadio matches currentRadio. When hidden,
     * clears every flag, including currentRadio's, which may not be in the list.
     */
    private void showPlayingIndicator(boolean visible) {
        if (visible) {
            if (this.playingIndicatorImage != null) {
                this.playingIndicatorImage.setVisibility(View.VISIBLE);
            }
            if (this.radios != null && this.radios.size() > 0) {
                for (int i = 0; i < this.radios.size(); i++) {
                    StationList radio = (StationList) this.radios.get(i);
                    // Matching is by idRadio, so a copy of the playing station elsewhere in the
                    // list is flagged as well.
                    if (this.currentRadio != null && radio.idRadio == this.currentRadio.idRadio) {
                        radio.isSelected = true;
                    } else {
                        radio.isSelected = false;
                    }
                }
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            if (this.playingIndicatorImage != null) {
                this.playingIndicatorImage.setVisibility(View.INVISIBLE);
            }
            if (this.radios != null) {
                for (int i = 0; i < this.radios.size(); i++) {
                    ((StationList) this.radios.get(i)).isSelected = false;
                }
            }
            if (this.currentRadio != null) {
                this.currentRadio.isSelected = false;
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Saves the refusal as definitelyRefusedGps and then loads the server's top list, which
     * fetchTopRadiosFromServer skips if favourites already exist.
     */
    private void displayDefinitelyRefusedGpsAlert() {
        AppUtils.logDebugTag("MyApp", "displayDefinitelyRefusedGpsAlert");
        if (AppState.preferencesEditor != null) {
            AppState.preferencesEditor.putBoolean("definitelyRefusedGps", true);
            AppState.preferencesEditor.commit();
        }
        fetchTopRadiosFromServer();
        AppUtils.logActionWithIndex("MainActivity", "displayDefinitelyRefusedGpsAlert", "0", 0);
    }


    /**
     * Only for users who have not purchased and have never played a station, which shows as an
     * empty lastListenedRadioName. The top list is also requested, and the channel is ensured
     * before posting.
     */
    private void showNoListenNotification() {
        String lastStationName = AppState.preferences.getString("lastListenedRadioName", "");
        if (!BillingManager.alreadyPurchased && lastStationName.length() == 0) {
            AppUtils.logEvent("MainActivity_showNotifNoListen");
            fetchTopRadiosFromServer();
            createNotificationChannel();
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK makes a tap restart the task with a fresh MainActivity,
            // which reads launchedFromNotifNoListen in initActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("launchedFromNotifNoListen", true);
            // Android 12 and later require an explicit mutability flag on a PendingIntent. Request
            // code 1 separates this one from other PendingIntents to this activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
            String title = getResources().getString(R.string.notif_no_listen_title);
            String text = getResources().getString(R.string.notif_no_listen_text);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PlayerNotifier.channelId)
                    .setSmallIcon(R.drawable.play)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(Color.parseColor("#0078a4"))
                    .setContentIntent(pendingIntent);
            // Id 2: posting again with the same id replaces the earlier notification instead of
            // adding one.
            NotificationManagerCompat.from(this).notify(2, builder.build());
        }
    }


    /**
     * With neither location permission granted, both are requested under code 99, which
     * onRequestPermissionsResult handles. Otherwise tracking starts at once.
     */
    private void displayGpsSystemAlert() {
        AppUtils.logDebugTag("MyApp", "displayGpsSystemAlert()");
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    99);
            return;
        }
        startLocationTracking();
    }


    /**
     * If no notifier exists yet, one is created and stored in AppState, and this call returns
     * without showing anything. The next call shows the notification.
     */
    private void showPauseNotification(StationList radio) {
        // Skips a repeat for the same station name while AppState.isPlaying is true.
        if (this.lastPausedRadio != null && radio != null && this.lastPausedRadio.name.equals(radio.name) && AppState.isPlaying) {
            return;
        }
        this.lastPausedRadio = radio;
        if (AppState.playerNotifier == null) {
            AppUtils.logDebug("MyApp.myFirebaseMessagingService == null initFirebaseMessagingService()");
            AppState.playerNotifier = new PlayerNotifier(this);
            return;
        }
        AppUtils.logDebug("MyApp.myFirebaseMessagingService != null displayNotificationPAUSE");
        AppState.playerNotifier.displayPauseNotification(radio);
    }


    private void cancelTimer() {
        if (sharedTimer != null) {
            sharedTimer.cancel();
            sharedTimer.purge();
            sharedTimer = null;
        }
    }


    /**
     * Like showPauseNotification, when no notifier exists it only creates one and returns.
     */
    private void showPlayNotification(StationList radio) {
        // Mirrors showPauseNotification, but skips the repeat only while AppState.isPlaying is
        // false.
        if (this.lastPlayedRadio != null && radio != null && this.lastPlayedRadio.name.equals(radio.name) && !AppState.isPlaying) {
            return;
        }
        this.lastPlayedRadio = radio;
        if (AppState.playerNotifier == null) {
            AppUtils.logDebug("MyApp.myFirebaseMessagingService == null initFirebaseMessagingService()");
            AppState.playerNotifier = new PlayerNotifier(this);
            return;
        }
        AppUtils.logDebug("MyApp.myFirebaseMessagingService != null displayNotificationPLAY");
        AppState.playerNotifier.displayPlayNotification(radio);
    }


    /**
     * The pause notification is requested first, so the notification offers pause while the
     * delayed play is pending.
     */
    private void playRadio(StationList radio) {
        showPauseNotification(radio);
        this.autoPlayPending = false;
        schedulePlay(radio);
    }


    /**
     * Playback starts 1000 ms later, on the timer thread and then the UI thread. Quick next or
     * previous presses restart the delay, so only the last station chosen is streamed.
     */
    private void schedulePlay(StationList radio) {
        if (this.playDelayTimer != null) {
            this.playDelayTimer.cancel();
            this.playDelayTimer.purge();
            this.playDelayTimer = null;
        }
        this.playDelayTimer = new Timer();
        this.playDelayTimer.schedule(new PlayDelayTask(this, radio), 1000);
    }


    /**
     * Enabling shows the setup bar and enters move sub-mode. Disabling clears deleteMode, hides
     * the bar and the delete controls, and stops the grid's drag mode.
     */
    private void setEditMode(boolean enabled) {
        if (enabled) {
            if (this.setupBar != null) {
                this.setupBar.setVisibility(View.VISIBLE);
            }
            switchDeleteMode(false);
            return;
        }
        this.deleteMode = false;
        if (this.setupBar != null) {
            this.setupBar.setVisibility(View.GONE);
        }
        showDeleteButtons(false);
        if (this.gridView != null) {
            this.gridView.stopEditMode();
        }
    }


    /**
     * Success and failure both schedule local notifications, so they are scheduled once the fetch
     * ends either way. With no remote config instance, nothing is fetched or scheduled here. The
     * listener is tied to this activity, so it is removed if the activity stops first.
     */
    private void fetchRemoteConfig() {
        AppUtils.logDebug("RemoteConfig fetchRemoteConfigData()");
        AppUtils.logActionWithIndex("RemoteConfig", "fetchRemoteConfigData()", "0", 0);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = AppState.remoteConfig;
        if (remoteConfig != null) {
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    AppUtils.logDebug("RemoteConfig fetchRemoteConfigData() onComplete");
                    if (task.isSuccessful()) {
                        AppUtils.logDebug("RemoteConfig fetchRemoteConfigData() onComplete OK");
                        AppUtils.logActionWithIndex("RemoteConfig", "onComplete()", "OK", 0);
                        if (AppState.isDebug) {
                            Toast.makeText(MainActivity.this, "Fetch Succeeded", Toast.LENGTH_SHORT).show();
                        }
                        MainActivity.this.scheduleLocalNotifications();
                        return;
                    }
                    AppUtils.logDebug("RemoteConfig fetchRemoteConfigData() onComplete NOK");
                    AppUtils.logActionWithIndex("RemoteConfig", "onComplete()", "NOK", 0);
                    MainActivity.this.scheduleLocalNotifications();
                }
            });
        }
    }


    /**
     * true enters delete mode: the settings dialog closes, the icon becomes "done", dragging
     * stops, and delete controls appear. false enters move mode: the icon becomes "edit", the
     * controls hide, dragging starts, and the wobble begins 100 ms later. The hint is also hidden.
     */
    private void switchDeleteMode(boolean enabled) {
        AppUtils.logAction("MainActivity", "switchDeleteMode()", "0");
        if (enabled) {
            this.deleteMode = true;
            if (this.settingsDialog != null) {
                this.settingsDialog.dismiss();
            }
            this.editModeButton.setImageResource(R.drawable.done);
            this.gridView.stopEditMode();
            showDeleteButtons(enabled);
            return;
        }
        this.deleteMode = false;
        this.editModeButton.setImageResource(R.drawable.edit);
        showDeleteButtons(enabled);
        this.gridView.startEditMode();
        // The wobble starts on a timer thread and is posted back to the UI thread by
        // GridRefreshTask.
        new Timer().schedule(new GridRefreshTask(this), 100);
        setOverlayVisibility(false);
    }


    /**
     * Buckets by local hour: 0-10 gives "AM", 11-15 gives "AMPM", 16-23 gives "PM". For example,
     * 15:59 is AMPM and 16:00 is PM.
     */
    public static String getTimeOfDayKey() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 11) {
            return "AM";
        }
        if (hour >= 11 && hour <= 15) {
            return "AMPM";
        }
        return "PM";
    }


    /**
     * Recomputes the hint's vertical position from the current index, the row height and the
     * scroll. For example, gap 20, height 200, 4 columns, index 9, first visible 0, first child
     * top 20: scrollOffset is -20, so Y = 20 + 2*220 - (-20 + 20) + 100 = 560.
     */
    private void updateHintPosition() {
        if (this.gridView.getChildCount() != 0) {
            if (this.radios != null && this.currentIndex <= this.radios.size() - 1) {
                if (this.gridOffset == 0) {
                    this.gridOffset = this.gridView.getChildAt(0).getTop();
                }
                int columnCount = getColumnCount();
                View cellView = ((StationList) this.radios.get(this.currentIndex)).itemView;
                if (cellView != null) {
                    cellView.getLeft();
                    View firstChild = this.gridView.getChildAt(0);
                    int height = firstChild.getHeight();
                    int currentPage = this.gridView.getFirstVisiblePosition() / getColumnCount();
                    int scrollOffset = -firstChild.getTop() + currentPage * height;
                    int offset = this.gridOffset;
                    int translationY = offset + this.currentIndex / columnCount * (height + offset)
                            - (scrollOffset + (currentPage + 1) * offset) + height / 2;
                    if (this.animatedImage != null) {
                        this.animatedImage.setTranslationY(translationY);
                    }
                }
            }
        }
    }


    /**
     * Tries the current bucket first, then AM, PM and AMPM. A stored 0 counts as missing, since 0
     * is the add slot. A value outside the list falls back to 1, and an empty list gives 0. For
     * example, stored 7 with 5 entries returns 1.
     */
    private int getLastListenedIndex() {
        String timeKey = getTimeOfDayKey();
        int index = AppState.preferences.getInt("lastListenedRadioIndex" + timeKey, 0);
        if (index == 0) {
            index = AppState.preferences.getInt("lastListenedRadioIndexAM", 0);
        }
        if (index == 0) {
            index = AppState.preferences.getInt("lastListenedRadioIndexPM", 0);
        }
        if (index == 0) {
            index = AppState.preferences.getInt("lastListenedRadioIndexAMPM", 0);
        }
        if (this.radios != null && this.radios.size() != 0) {
            if (index < this.radios.size() && index != 0) {
                return index;
            }
            return 1;
        }
        return 0;
    }


    /**
     * The logo is hidden in landscape and shown in portrait. The grid is then redrawn with the
     * column count for the new orientation.
     */
    private void onOrientationChanged() {
        int orientation = getResources().getConfiguration().orientation;
        ImageView logo = findViewById(R.id.imageViewLogo);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.logDebug("onConfigurationChanged Landscape");
            AppUtils.logEvent("onConfigurationChanged_landscape");
            logo.setVisibility(View.GONE);
        } else {
            AppUtils.logDebug("onConfigurationChanged_portrait");
            AppUtils.logEvent("onConfigurationChanged_portrait");
            logo.setVisibility(View.VISIBLE);
        }
        requestGridRedraw();
    }


    /**
     * Tablets use 5 columns in portrait and phones 4; both use 7 in landscape.
     */
    private int getColumnCount() {
        if (AppUtils.isTabletLayout()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return 7;
            }
            return 5;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 7;
        }
        AppUtils.getScreenWidth();
        return 4;
    }


    /**
     * AppState.isPlaying is true while setPlayingState last ran with stopped false. In that state
     * a press stops playback; otherwise it starts.
     */
    public void onPlayClicked() {

        if(AppState.isPlaying)
        {
            AppUtils.logSimpleAction("MainActivity", "ClickPlay3", "");
            stopPlayback();
        }
        else
        {
            AppUtils.logSimpleAction("MainActivity", "ClickPlay4", "");

            // Sets the playing state before the stream starts: processing icon, playing indicator,
            // AppState.isPlaying true and the pause notification.
            setPlayingState(false);
            if (this.currentRadio == null) {
                AppUtils.logDebugTag("MyApp", "!self.currentRadio");
                // A size above 1 means at least one real station exists after the add slot, so
                // index 1 is used when nothing is current.
                if (this.radios != null && this.radios.size() > 1) {
                    AppUtils.logSimpleAction("MainActivity", "ClickPlay5", "");
                    AppUtils.logDebugTag("MyApp", "[self.radios count] > 0");
                    this.currentRadio = (StationList) this.radios.get(1);
                } else {
                    AppUtils.logSimpleAction("MainActivity", "ClickPlay6", "");
                    AppUtils.logDebugTag("MyApp", "[self.radios count] vide");
                    return;
                }
            }
            streamWithPlayerService();
        }
    }


    /**
     * "next" and "previous" step through the list, and "open" only sets the flags below. Any other
     * action resumes the station last played in this time-of-day bucket. The interstitial skip and
     * silent errors are set before any of these run.
     */
    public void handleNotifAction(String action) {
        AppUtils.logDebug("manageNotifAction " + action);
        this.notifActionPending = true;
        this.showToasts = false;
        if (action.equals("next")) {
            this.playNextRadio();
        } else if (action.equals("previous")) {
            this.playPreviousRadio();
        } else {
            if (action.equals("open")) {
                return;
            }
            this.currentIndex = getLastListenedIndex();
            // Index 0, the add slot, and out-of-range indexes are rejected, so nothing plays
            // without a real station.
            if (this.radios != null && this.radios.size() > 0 && this.currentIndex >= 1 && this.currentIndex < this.radios.size()) {
                this.currentRadio = (StationList) this.radios.get(this.currentIndex);

                if (this.launchFromNotif) {
                    this.launchFromNotif = false;
                }

                // onPlayClicked toggles: if AppState.isPlaying is already true, this stops
                // playback instead of restarting it.
                this.onPlayClicked();
            }
        }
    }


    /**
     * Purchased users never reach the unlock screen. Request code 100 lets updateUi and
     * onHomeButtonAction close it with finishActivity(100).
     */
    public void openFullVersion(Activity activity) {
        if (BillingManager.alreadyPurchased) {
            return;
        }

        Intent intent = new Intent(activity, UnlockActivity.class);
        intent.putExtra("unlockVersion", 9);
        startActivityForResult(intent, 100);
    }

    /**
     * When addFavorite returns false, existing grid entries with the same idRadio are removed
     * first. The station is then inserted at index 1, right after the add slot, and the whole list
     * is handed to the adapter.
     */
    public void addRadio(StationList radio) {
        AppUtils.logAction("MainActivity", "addRadioToGridView()", "0");
        boolean isNewFavorite = FavoritesStore.addFavorite(radio);

        if (!isNewFavorite) {
            // A false result from addFavorite triggers removal of any grid entry with the same
            // idRadio before it is reinserted.
            for (int i = 0; i < this.radios.size(); i++) {
                if (((StationList) this.radios.get(i)).idRadio == radio.idRadio) {
                    this.radios.remove(i);
                }
            }
        }

        this.radios.add(1, radio);
        this.adapter.set(this.radios);
    }

    public void showHintAnimationOnUi() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showHintAnimation();
            }
        });
    }


    /**
     * isRunning true hides the play icon and shows the stop and sleep icons; false does the
     * reverse. The sleep icon is loaded with Glide on every call.
     */
    public void setPlayerIcons(boolean isRunning) {
        ImageView playIcon = this.findViewById(R.id.imageView8);
        ImageView stopIcon = this.findViewById(R.id.imageView9);
        ImageView zzzIcon = this.findViewById(R.id.imageView10);

        Glide.with(getApplicationContext())
                .load(R.drawable.zzzz)
                .into(zzzIcon);
        if (isRunning) {
            playIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.VISIBLE);
            zzzIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
            zzzIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Each check stops the interstitial: not resumed, purchased, no ad loaded, rating alert shown
     * or interstitial not yet due, or billing answer not yet received.
     */
    public void showInterstitial() {
        AppUtils.logDebug("showIntersticial #1  aabbcc");
        if (!resumed) {
            return;
        }

        AppUtils.logDebug("showIntersticial #2  aabbcc");
        if (BillingManager.alreadyPurchased) {
            return;
        }

        AppUtils.logDebug("showIntersticial #3  aabbcc");
        if (this.interstitial == null) {
            AppUtils.logDebug("showIntersticial #8");
            // With no ad loaded, loading starts and this call returns, so the ad can only show on
            // a later call.
            loadInterstitial();
            return;
        }

        AppUtils.logDebug("showIntersticial #4  aabbcc");
        // A shown rating alert takes the place of the interstitial for this call.
        if (AlertsManager.showRatingAlertIfNecessary(this) || !AppState.isInterstitialDue()) {
            return;
        }

        AppUtils.logDebug("showIntersticial #5  aabbcc");
        if(!uiUpdated)
        {
            AppUtils.logEvent("inappResponseReceived_NOK_inter");
            AppUtils.logDebug("showIntersticial #7");
            return;
        }
        AppUtils.logDebug("showIntersticial #6  aabbcc");

        AppUtils.logAction("MyApp", "showInterstitial()", "0");
        Date today = new Date(System.currentTimeMillis());
        // The show time is stored in milliseconds under lastIntersticialDate and committed before
        // the ad appears.
        AppState.preferencesEditor.putLong("lastIntersticialDate", today.getTime());
        AppState.preferencesEditor.commit();
        this.interstitial.show(this);
        AppUtils.logEvent("inappResponseReceived_OK_inter");
    }


    /**
     * stopped true shows the play icon and clears the playing indicator. AppState.isPlaying always
     * ends as !stopped.
     */
    public void setPlayingState(boolean stopped) {

        // Both branches also request the matching notification for currentRadio.
        if (stopped) {
            this.playButton.setImageResource(R.drawable.play);
            this.showPlayingIndicatorOnUi(false);
            this.showPlayNotification(this.currentRadio);
        } else {
            this.playButton.setImageResource(R.drawable.processing);
            this.showPlayingIndicatorOnUi(true);
            this.showPauseNotification(this.currentRadio);
        }
        AppState.isPlaying = !stopped;
    }

    /**
     * With a ReviewInfo, the Play in-app review flow is launched. Its task completes whether or
     * not a review was left. On completion the time is recorded, applicationRated is saved as
     * true, and the unlock screen is opened.
     */
    public void displayGoogleRatingAlert() {
        AppUtils.logEvent("AlertsManager_displayAlert #0 aabbcc");
        if (reviewInfo != null) {
            AppUtils.logEvent("AlertsManager_displayAlert #1 aabbcc");
            AppUtils.logDebug("GoogleRating displayGoogleRatingAlert reviewInfo != null");
            mReviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
                AppUtils.logEvent("AlertsManager_displayAlert_Completed");
                AppUtils.logDebug("GoogleRating displayGoogleRatingAlert Completed aabbcc");
                AppUtils.recordTimestamp("dateLastRatingAlert");

                if (AppState.preferencesEditor != null) {
                    AppState.preferencesEditor.putBoolean("applicationRated", true);
                    AppState.preferencesEditor.commit();
                }
                this.openFullVersion(this);
            });
        } else {
            AppUtils.logDebug("GoogleRating displayGoogleRatingAlert reviewInfo == null aabbcc");
        }
    }


    /**
     * Stops playback and resets the failure count. A toast follows only when showToasts is true,
     * so notification-driven actions fail silently.
     */
    public void stopOnStationError() {
        AppUtils.logDebugTag("MyApp", "######### manageConnectionIssue() else playLoop > 7");
        this.stopPlayback();
        this.connectionFailures = 0;
        if (!this.showToasts) {
            return;
        }
        String message = this.getResources().getString(R.string.error_station);
        AppUtils.showAppToast(message);
    }


    /**
     * Cancels timers and releases the player before setPlayingState(true), which clears
     * AppState.isPlaying.
     */
    public void stopPlayback() {
        // The title text is reset to the current station's name when one is known.
        AppUtils.logDebugTag("MyApp", "stop()");
        AppUtils.logAction("MainActivity", "stop()", "0");
        this.cancelTimer();
        setOverlayVisibility(false);
        this.showProgressBars(false);
        if (this.titleText != null && this.currentRadio != null && this.currentRadio.name != null) {
            this.titleText.setText(this.currentRadio.name);
        }
        this.releaseResources();
        setPlayingState(true);
        this.connectionFailures = 0;
    }

    /**
     * Moves forward and wraps from the last entry back to 1, skipping the add slot. For example,
     * with size 5 (slot plus 4 stations), index 4 goes to 1.
     */
    public void playNextRadio() {
        if (this.radios == null || this.radios.size() == 0) {
            return;
        }

        if (this.currentIndex + 1 < this.radios.size()) {
            this.currentIndex += 1;
        } else {
            this.currentIndex = 1;
        }

        this.currentRadio = (StationList) this.radios.get(this.currentIndex);
        this.playRadio(this.currentRadio);
    }


    /**
     * The dialog appears after 1500 ms and cannot be cancelled. It is kept in confirmDialog so a
     * home press can dismiss it. "Yes" starts the permission request; "No" opens the confirmation
     * alert.
     */
    public void showLocateDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String title = MainActivity.this.getResources().getString(R.string.locate_title);
                String message = MainActivity.this.getResources().getString(R.string.locate_message);
                String yes = MainActivity.this.getResources().getString(R.string.yes);
                String no = MainActivity.this.getResources().getString(R.string.no);
                MainActivity.this.confirmDialog = new AlertDialog.Builder(AppState.appContext).setCancelable(false)
                        .setTitle(title).setMessage(message)
                        .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.goLocate();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.displayAreYouSureNoGpsAuthAlert(MainActivity.this);
                                dialog.dismiss();
                            }
                        }).create();
                MainActivity.this.confirmDialog.show();
            }
        }, 1500);
    }


    /**
     * Moves backward and wraps from 1 to the last entry. For example, with size 5, index 1 goes to
     * 4.
     */
    public void playPreviousRadio() {
        if (this.radios == null || this.radios.size() == 0) {
            return;
        }
        if (this.currentIndex - 1 >= 1) {
            this.currentIndex -= 1;
        } else {
            this.currentIndex = this.radios.size() - 1;
        }
        this.currentRadio = (StationList) this.radios.get(this.currentIndex);
        this.playRadio(this.currentRadio);
    }


    /**
     * The list, current station and index are handed over through AppState statics before the
     * service starts. A foreground-started service must call startForeground shortly after
     * starting.
     */
    public void streamWithPlayerService() {
        AppUtils.logDebug("streamWithPlayerService");

        Intent intent = new Intent(this, PlayerService.class).putExtra("inputExtra", "Radio FM");
        // The service reads these statics, so they are set before it is started.
        AppState.radios = radios;
        AppState.currentRadio = currentRadio;
        AppState.currentIndex=currentIndex;
        ContextCompat.startForegroundService(this, intent);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppUtils.logDebug("onAttachedToWindow");
    }


    @Override
    public void onBackPressed() {
        // Edit mode is left first, as Cancel leaves it; playback is asked about only when the
        // player reports it is playing.
        if (this.deleteMode || this.gridView.isEditMode()) {
            this.onClick(this.cancelText);
        } else if (this.locationStarted) {
            this.goToHomeScreen();
        } else if (AppState.playerService != null && AppState.playerService.exoPlayer != null && AppState.playerService.exoPlayer.isPlaying()) {
            this.showBackPressedAlert();
        } else {
            this.goToHomeScreen();
        }
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.home_button: {
                AppUtils.logAction("HomeViewController openInfo", "", "");
                AppUtils.openPrivacyPolicy(this);
                break;
            }
            case R.id.dismiss_button: {
                this.settingsDialog.dismiss();
                AppUtils.logSimpleAction("Settings panel", "Cancel", "");
                break;
            }
            // radios still holds the list from before the edit, because applyGridEdits did not
            // run. Resetting the adapter to it drops removals and reordering.
            case R.id.cancelText: {
                if (this.adapter != null) {
                    this.adapter.set(this.radios);
                    this.adapter.notifyDataSetChanged();
                }
                this.setEditMode(false);
                AppUtils.logSimpleAction("SetupBar", "ClickCancel", "");
                break;
            }
            case R.id.email_button: {
                AppUtils.logAction("HomeViewController openContactEmail", "", "");
                EmailManager.openContactEmail();
                break;
            }
            case R.id.facebook_button: {
                AppUtils.logAction("HomeViewController openFacebook", "", "");
                AppUtils.openFacebook(this);
                break;
            }
            case R.id.full_version_button: {
                AppUtils.logAction("ask fullVersion HomeViewController from sheet", "", "");
                this.settingsDialog.dismiss();
                this.openFullVersion(this);
                break;
            }
            case R.id.full_version_button2: {
                AppUtils.logAction("MainActivity", "Click on FullVersion button tab bar", "0");
                this.openFullVersion(this);
                break;
            }
            case R.id.manage_button: {
                this.settingsDialog.dismiss();
                this.setEditMode(true);
                AppUtils.logSimpleAction("Settings panel", "Click on manageButton", "");
                break;
            }
            case R.id.imageButtonBottom0: {
                final ImageButton manageButton = this.findViewById(R.id.imageButtonBottom0);
                new ViewPressAnimator(manageButton).animatePress();
                this.setEditMode(true);
                AppUtils.logAction("MainActivity", "Click on manage button", "0");
                break;
            }
            // Toggles between the move and delete sub-modes of edit mode.
            case R.id.edit_mode_button3: {
                AppUtils.logSimpleAction("SetupBar", "ClickMoveOrDelete", "");
                this.switchDeleteMode(!this.deleteMode);
                break;
            }
            case R.id.notifications_toggle: {
                AppUtils.logAction("HomeViewController notificationsButton", "", "");
                NotificationHelper.toggleNotifications(this);
                break;
            }
            case R.id.okText: {
                this.applyGridEdits();
                AppUtils.logSimpleAction("SetupBar", "ClickOK", "");
                break;
            }
            case R.id.our_apps_button: {
                AppUtils.logAction("HomeViewController openOurApps", "", "");
                AppUtils.openPublisherCatalog(this);
                break;
            }
            case R.id.permissions_button: {
                AppUtils.logSimpleAction("Settings panel", "Click on permissions", "");
                AppUtils.openAppSettings(this);
                break;
            }
            case R.id.play_button: {
                AppUtils.logAction("MainActivity", "Click on Play button", "0");
                new ViewPressAnimator(this.playButton).animatePress();
                this.onPlayClicked();
                break;
                    }
            case R.id.privacy_button: {
                AppUtils.logEvent("menu_privacySettings");
                if (AppState.gdprActivity != null && AppState.gdprActivity.appConsent != null) {
                    if (AppUtils.isNetworkAvailable()) {
                        AppState.gdprActivity.appConsent.tryToDisplayNotice(true);
                    } else {
                        AppUtils.showAppToast("Internet connection required to modify the privacy settings.");
                    }
                }
                break;
            }
            case R.id.recommend_button: {
                AppUtils.logAction("HomeViewController recommendButton", "", "");
                EmailManager.openRecommendEmail();
                break;
            }
            case R.id.imageButtonBottom3: {
                this.openSearch();
                AppUtils.logAction("MainActivity", "Click on Search button", "0");
                break;
            }
            // Opens settings and counts the tap. From the fifth tap on, if the date is before the
            // cutoff, BillingManager.alreadyPurchased is set and refreshUiAsync runs updateUi,
            // which hides the ads. Otherwise a toast is shown.
            case R.id.RelativeLayout2: {
                final ImageButton btnSettings = this.findViewById(R.id.RelativeLayout2);
                new ViewPressAnimator(btnSettings).animatePress();
                this.showSetupDialog();
                this.setupTapCount += 1;
                AppUtils.logAction("MainActivity", "Click on Settings button", "0");
                if (this.setupTapCount >= 5) {
                    if(isBeforeReleaseCutoff())
                    {
                        AppUtils.logEvent("subscriptionLogged_testers");
                        AppUtils.showAppToast("App unlocked for the great Google Review Team!");
                        BillingManager.alreadyPurchased = true;
                        refreshUiAsync();
                    }
                    else
                    {
                        AppUtils.showAppToast("App released more than 5 days ago. Please contact developer.");
                    }
                }
                break;
            }
            case R.id.subscriptions_button: {
                AppUtils.logEvent("HomeViewController openSubs");
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions")));
                break;
            }
            case R.id.terms_hyperlink: {
                AppUtils.logEvent("menu_terms");
                AppUtils.openTerms(this);
                break;
            }
            case R.id.twitter_button: {
                AppUtils.logAction("HomeViewController openTwitter", "", "");
                AppUtils.openTwitter(this);
                break;
            }
        }
    }

    /**
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged();
    }


    /**
     * Called when the activity is first
     * created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must come before initActivity so its view lookups resolve. Billing starts
        // first so its answer can arrive while the rest loads.
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("onCreate #-1");

        this.setContentView(R.layout.fullscreen_layout);

        Window window = this.getWindow();
        // Keeps the display on while this screen is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.logDebugTag("MyApp", "MainActivity onCreate");

        initInAppBilling();

        AppUtils.logDebug("onCreate #0");
        initActivity();
        AppUtils.logDebug("onCreate #fin");
        this.adMobLayoutBottom = this.findViewById(R.id.ad_adAppOpenAd3);
        this.adMobLayout = this.findViewById(R.id.relativeLayoutAdMob3);

        // Sets the banner container's height to the banner size's pixel height on this device,
        // matching the parent's width.
        int adHeight = AdBannerManager.buildAdSize().getHeightInPixels(this);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                adHeight
        );
        this.adMobLayout.setLayoutParams(adParams);

        AppUtils.logDebugTag("MyApp", "MainActivity onCreate FIN");
    }


    @Override
    public void onDestroy() {
        // Releases the Wi-Fi lock and the player, stops the service and clears its AppState
        // reference, then cancels notifications and the home key watcher.
        this.releaseResources();
        if (AppState.playerService != null) {
            AppState.playerService.stopSelf();
            AppState.playerService = null;
        }
        NotificationHelper.cancelNotifications(this);
        this.homeButtonWatcher.unregister();
        // The app-open ad manager holds this screen: it no longer hears the app come to the
        // foreground, so it never shows an ad on this screen once it is gone.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this.appOpenAdManager);
        super.onDestroy();
    }

    @Override
    public void onItemsLoaded(final ArrayList loadedRadios) {
        // May be called off the UI thread, so the list is applied on it. A posted layout and
        // redraw follow once the new adapter is set.
        this.runOnUiThread(() -> {
            populateRadios(loadedRadios);
            MainActivity.this.gridView.post(() -> {
                MainActivity.this.gridView.requestLayout();
                gridView.invalidate();
            });
        });
    }


    @Override
    public void showProgressBars(final boolean visible) {
        // Also toggles the search results screen's progress bar when that screen is registered in
        // AppState.
        this.runOnUiThread(() -> {
            if (visible) {
                // isShown is false for a bar that is hidden or sits in a hidden parent, so setting
                // VISIBLE is skipped only when the bar is already on screen.
                if ((this.mainProgressBar != null) && (!this.mainProgressBar.isShown())) {
                    this.mainProgressBar.setVisibility(View.VISIBLE);
                }

                if(AppState.searchResultsActivity!=null)
                {
                    if ( AppState.searchResultsActivity.progressBar != null)
                    {
                        AppState.searchResultsActivity.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (this.mainProgressBar != null) {

                    this.mainProgressBar.setVisibility(View.GONE);
                }

                if(AppState.searchResultsActivity!=null)
                {
                    if ( AppState.searchResultsActivity.progressBar != null)
                    {
                        AppState.searchResultsActivity.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Opens the home screen; falls back to the default back handling if that fails.
     */
    public void goToHomeScreen()
    {
        // Starting the home intent sends this task to the background without finishing it, so
        // playback in the service continues.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

        } catch (Exception exception) {
            exception.printStackTrace();
            super.onBackPressed();
            if (AppState.gdprActivity != null)
            {
                AppState.gdprActivity.onBackPressed();
            }
        }
    }


    public void refreshUiAsync() {
        this.runOnUiThread(() -> updateUi());
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        AppUtils.logDebugTag("MyApp", "MainActivity onPause");
        // Cleared so showInterstitial returns while the screen is paused.
        resumed = false;

        if(bannerAdView!=null)
        {
            bannerAdView.pause();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * Remote config is fetched only when personal data is allowed. Either path ends by scheduling
     * local notifications.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        AppUtils.logDebug("MainActivity onPostResume");

           if(AppState.personalDataAllowed )
           {
               this.fetchRemoteConfig();
           }
           else
           {
               this.scheduleLocalNotifications();
           }
    }

   @Override
    public void onPostCreate(Bundle savedInstanceState) {
       super.onPostCreate(savedInstanceState);
       AppUtils.logDebug("onPostCreate");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // Any granted entry, fine or coarse, starts location tracking. On denial the
                // confirmation alert appears 500 ms later.
                if (ArrayUtils.contains(grantResults, PackageManager.PERMISSION_GRANTED)) {

                    // permission was granted, yay!
                    AppUtils.logDebugTag("MyApp", "onRequestPermissionsResult permission was granted, yay!");
                    startLocationTracking();
                } else {

                    // permission denied, boo!
                    AppUtils.logDebugTag("MyApp", "onRequestPermissionsResult permission denied, boo!");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            displayAreYouSureNoGpsAuthAlert(MainActivity.this);
                        }
                    }, 500);
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        AppUtils.logDebugTag("MyApp", "MainActivity.java onResume() ");

        AppUtils.logAction("MainActivity", "onResume()", "0");
        TenjinTracker.connectTenjin(this);

        // Set once on the first resume and never cleared in this class.
        if (!gridSetupDone) {
            gridSetupDone = true;
        }
        // Re-enables error toasts that notification actions turned off.
        this.showToasts = true;
        this.wasPaused = false;

        if(bannerAdView!=null)
        {
            bannerAdView.resume();
        }
        AppUtils.logDebugTag("MyApp", "MainActivity.java onResume() #1");
        AppUtils.logDebugTag("MyApp", "MainActivity.java onResume() #2");
        AppUtils.logDebugTag("MyApp", "MainActivity.java onResume() #3");
        // Resyncs the play icon with AppState.isPlaying, since playback runs in the service while
        // this screen is away.
        updatePlayButton();
        AppUtils.logDebugTag("MyApp", "MainActivity.java onResume() #4");

        // The power-save check runs only for purchased users.
        if (BillingManager.alreadyPurchased) {
            AlertsManager.checkPowerSaveMode(AppState.mainActivity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the screen as resumed as early as onStart, before onResume.
        this.resumed = true;
        AppUtils.logDebug("onStart");
        AppUtils.logActionWithIndex("MainActivity", "onStart()", "0", 0);
    }


    private int stopCount = 0;
    @Override
    public void onStop() {
        super.onStop();

        AppUtils.logDebug("MainActivity onStop");
        AppUtils.logActionWithIndex("MainActivity", "onStop()", "0", 0);
        stopCount = 0;
    }


    @Override
    public void onStatusChanged(final StationList radio, final boolean shouldAdd) {
    }

    /**
     * Does nothing before the settings dialog has set notificationsToggle. The "OFF" branch also
     * cancels posted notifications.
     */
    public void updateSetupText() {
        if (this.notificationsToggle != null) {

            if (AppState.notificationsAllowed) {
                this.notificationsToggle.setText(this.getResources().getString(R.string.notifications) + ": ON");
            } else {
                this.notificationsToggle.setText(this.getResources().getString(R.string.notifications) + ": OFF");
                NotificationHelper.cancelNotifications(this);
            }
        }
    }


    /**
     * Has fine or coarse location permission been granted?
     */
    public boolean hasLocationPermission() {
        boolean fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either permission is enough.
        return (fineLocation || coarseLocation);
    }


    public void goLocate() {
        AppUtils.logDebug("MainActivity goLocate()");
        AppUtils.logDebug("MainActivity goLocate() #1");
        AppUtils.logActionWithIndex("MainActivity", "goLocate", "SDK>23", 0);
        this.displayGpsSystemAlert();
    }


    /**
     * A new GpsLocator is created on each call.
     */
    public void startLocationTracking() {
        AppUtils.logDebug("MainActivity goLocateAtStartup() #1");
        locationHelper = new GpsLocator(this);
        AppUtils.logDebug("MainActivity goLocateAtStartup() #2");
        locationHelper.locate();
    }

    /**
     * Purchased users get both banner containers hidden. A station flagged noAds makes them
     * INVISIBLE, which keeps their space. Otherwise an interstitial may be shown and the banner is
     * made visible.
     */
    public void updateAdVisibility() {
        if (BillingManager.alreadyPurchased) {
            adMobLayout.setVisibility(View.GONE);
            adMobLayoutBottom.setVisibility(View.GONE);
            return;
        }

        if (adMobLayout == null) {
            return;
        }
        if (currentRadio != null && currentRadio.noAds) {
            AppUtils.logDebug("adMobLayout.setVisibility(View.INVISIBLE); #2");
            adMobLayout.setVisibility(View.INVISIBLE);
            adMobLayoutBottom.setVisibility(View.INVISIBLE);
        } else {
            showInterstitialIfAllowed();
            AppUtils.logDebug("adMobLayout.setVisibility VISIBLE #0");
            adMobLayout.setVisibility(View.VISIBLE);
            adMobLayoutBottom.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Posts to the UI thread, so it is safe to call from loaders and configuration changes.
     */
    public void requestGridRedraw()
    {
        this.runOnUiThread(()-> this.updateGridLayout());
    }
    /**
     * Fetch the top radios from the server.
     */
    public void fetchTopRadiosFromServer() {
        // Does nothing when favourites exist. Otherwise a RadioServerConnector request for the
        // server's top list is started.
        AppUtils.logDebug("getTopRadiosFromServer()");

        ArrayList<StationList> favorites = FavoritesStore.getFavoritesStations();

        if(favorites!=null && favorites.size()>0)
        {
            AppUtils.logDebug("getTopRadiosFromServer() #0");
            return;
        }

        AppUtils.logDebug("getTopRadiosFromServer() #1");
        new RadioServerConnector(this, "getTopRadiosFromServer");
    }

    /**
     * Runs on a Timer thread, so the wobble is posted to the UI thread.
     */
    class GridRefreshTask extends TimerTask {
        MainActivity self;
        GridRefreshTask(MainActivity self)
        {
            this.self=self;
        }
        public void run() {

            self.runOnUiThread(() -> {
                   self.gridView.startWobbleAnimation();
            });
        }
    }

    /**
     * Timer task created by schedulePlay. It carries the chosen station and hands playback to the
     * UI thread through StartPlaybackRunnable.
     */
    class PlayDelayTask extends TimerTask {
        final MainActivity activity;
        final StationList station;

        PlayDelayTask(final MainActivity mainActivity, final StationList stationList) {
            this.activity = mainActivity;
            this.station = stationList;
        }

        @Override
        public void run() {
                this.activity.runOnUiThread(new StartPlaybackRunnable(this));
        }
    }

    /**
     * Start playback of the station
     */
    private class StartPlaybackRunnable implements Runnable {
        final PlayDelayTask task;

        StartPlaybackRunnable(PlayDelayTask task) {
            this.task = task;
        }

        /**
         * The station is made current in the activity and in AppState before streaming, so the
         * delayed play uses the station chosen when the timer was set.
         */
        public void run() {
            this.task.activity.currentRadio = this.task.station;
            AppState.currentRadio = this.task.activity.currentRadio;
            this.task.activity.streamWithPlayerService();
        }
    }

    /**
     * Starts a RadioServerConnector request with getTopRadiosFromPreferences only when radios
     * already holds favourites.
     */
    private void getTopRadiosFromPreferences() {
        AppUtils.logDebug("getTopRadiosFromPreferences()");

        if (this.radios != null && this.radios.size() > 0) {
            AppUtils.logDebug("getTopRadiosFromPreferences() #1");
            new RadioServerConnector(AppState.mainActivity, "getTopRadiosFromPreferences");
        }
    }

    /**
     * Column count, spacing and adapter refresh follow the current orientation and layout. Called
     * through requestGridRedraw.
     */
    private void updateGridLayout() {

        int numColumns = getColumnCount();
        this.applyGridSpacing(numColumns);
        if (this.gridView != null) {
            this.gridView.setNumColumns(numColumns);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        AppUtils.logDebug("updateGridView: Demande de requestLayout pour gridView.");
        this.gridView.requestLayout();
    }

    /**
     * Resyncs the play icon and the playing indicator with AppState.isPlaying without starting or
     * stopping anything.
     */
    private void updatePlayButton()
    {
        if (AppState.isPlaying)
        {
            this.playButton.setImageResource(R.drawable.processing);
            this.showPlayingIndicatorOnUi(true);
        }
        else
        {
            this.playButton.setImageResource(R.drawable.play);
            this.showPlayingIndicatorOnUi(false);
        }
    }

    /**
     * Takes ownership of the given list and inserts the add slot at index 0, so the caller's list
     * is changed. A new adapter is built on it and startup continues through completeStartup.
     */
    private void populateRadios(ArrayList loadedRadios) {
        this.radios = loadedRadios;
        AppUtils.logAction("MainActivity", "updateUI", "0");
        StationList addButtonSlot = new StationList();
        addButtonSlot.placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.add2);
        addButtonSlot.lookForMP3 = true;
        this.radios.add(0, addButtonSlot);
        int spanCount = getColumnCount();
        this.adapter = new StationAdapter(this, this.radios, spanCount);
        this.gridView.setAdapter(this.adapter);
        this.requestGridRedraw();

        ArrayList<StationList> favoritesRadios = FavoritesStore.getFavoritesStations();

        // Favourites are seeded from the loaded list only when the store exists but is empty.
        if (favoritesRadios != null && favoritesRadios.size() == 0) {
            // Walks from the last station down to index 1, leaving out the add slot.
            for (int i = this.radios.size() - 1; i >= 1; --i) {
                StationList radio = (StationList) this.radios.get(i);
                FavoritesStore.addFavorite(radio);

            }
        }

        this.showProgressBars(false);
        AppUtils.logDebugTag("MyApp", "mainProgressBar.setVisibility(View.GONE) #11");
        this.radiosLoaded = true;
        this.completeStartup();
        // A launch from the player notification resumes the last-played station once the list is
        // ready.
        if (this.launchFromNotif) {
            this.handleNotifAction("play");
        }
        String lastStationName = AppState.preferences.getString("lastListenedRadioName", "");
        // Users who have not purchased and have never played a station get the startup
        // notification.
        if (!BillingManager.alreadyPurchased && lastStationName.length() == 0) {
            AppState.playerNotifier = new PlayerNotifier(this);
            AppState.playerNotifier.displayStartupNotification();
        }
    }

    /**
     * Called from both the splash timer and populateRadios. It proceeds only once both appVisible
     * and radiosLoaded are true, so the later of the two does the work.
     */
    private void completeStartup() {
        AppUtils.logDebug("AppOpenAdManager #0");
        if (!appVisible || !radiosLoaded) {
            AppUtils.logDebug("AppOpenAdManager #1");
            return;
        }

        // The app-open ad is shown only after the billing answer has arrived, for users who have
        // not purchased, and only if an ad is already loaded.
        if(uiUpdated) {
            if (!BillingManager.alreadyPurchased) {

                if(this.appOpenAdManager.appOpenAd  != null)
                {
                    AppUtils.logDebug("AppOpenAdManager #2");
                    this.appOpenAdManager.showAdIfAvailable( this);
                }
            }
        }

        logExoPlayerUse();
        configureVolumeControl();
        this.setupBar = this.findViewById(R.id.relativeLayoutSplashScreen2);
        this.setupBar.setVisibility(View.GONE);
        this.playingIndicatorImage = this.findViewById(R.id.floatingLogo);
        Glide.with(getApplicationContext())
                .load(R.drawable.baseline_music_note_24)
                .into(playingIndicatorImage);
        playingIndicatorImage.setVisibility(View.INVISIBLE);
        showProgressBars(false);
        RelativeLayout wrapper = this.findViewById(R.id.relativeLayoutSplashScreen);
        // The splash layer is hidden 500 ms after the rest of startup has finished.
        wrapper.postDelayed(() -> wrapper.setVisibility(View.GONE), 500);
    }

    private void updateUi() {

        // uiUpdated gates the app-open ad, interstitials, and the banner call in
        // scheduleSplashHide.
        this.uiUpdated = true;
        AppUtils.logDebug("updateUi()");
        boolean alreadyPurchased = BillingManager.alreadyPurchased;
        AppUtils.logSimpleAction("Inapp", "hasPaid", "" + alreadyPurchased);
        if (alreadyPurchased) {
            // Once purchased, any open unlock screen started with request code 100 is closed.
            finishActivity(100);
            if (PrivacyHelper.hasPersonalDataConsent()) {
                boolean shouldRun = AppState.preferences.getBoolean("shouldRunRevenueCat", false);
                if (shouldRun) {
                    Purchases.getSharedInstance().syncPurchases();
                }
            }
            this.setBannerAndFullButton(false);
            // The subscription event is logged only once, guarded by the subscriptionLogged
            // preference.
            boolean logged = AppState.preferences.getBoolean("subscriptionLogged", false);
            if (!logged) {
                AppState.preferencesEditor.putBoolean("subscriptionLogged", true);
                AppState.preferencesEditor.commit();
                AppUtils.logTwoParams("subscriptionLogged", "sku_name", AppState.preferences.getString("inappSku", "unknown"), "unlockScreenVersion", "" + AppState.unlockScreenVersion);
            }
        } else {
            AppUtils.logEvent("inappResponseReceived_OK_banner");
            boolean premiumDisplayed = AppState.preferences.getBoolean("premiumLaunchScreenDisplayed", false);
            boolean applicationRated = AppState.preferences.getBoolean("applicationRated", false);
            this.setBannerAndFullButton( true);
        }
    }

    private void dismissConfirmDialog()
    {
        if ((confirmDialog != null) && (confirmDialog.isShowing())) {
            confirmDialog.dismiss();
        }
    }

    private void logExoPlayerUse()
    {
        AppUtils.logSimpleAction("MainActivity", "useExoPlayer", "");
    }
}
