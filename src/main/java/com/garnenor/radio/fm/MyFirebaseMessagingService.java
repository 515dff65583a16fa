/*
 * Shows a custom player notification for a radio station when a push message arrives, or once at
 * service creation when AppState.pendingStartupNotification is set. Message handling first checks
 * the listening hour saved in preferences. It then hops to the main thread and picks a station:
 * the activity's current one, its second listed one, or one rebuilt from preferences. That station
 * is stored in the static currentRadio. displayNotification either downloads the logo with Picasso
 * and finishes in the callback, or reuses the bundled placeholder. buildAndShowNotification then
 * assembles the RemoteViews, wiring play/pause, next and previous to NotificationService, and
 * posts under id 1 so each post replaces the last.
 */
package com.garnenor.radio.fm;

import app.radio.AppState;
import app.radio.AppUtils;
import app.radio.NotificationHelper;
import app.radio.StationList;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Calendar;

/**
 * Firebase push receiver that also builds the quick player notification, registering itself in
 * AppState.messagingService before it displays anything.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Set to the service itself in onCreate; bitmap decoding and the notification builder read it,
     * so they must not run before onCreate.
     */
    private Context context;
    /**
     * Station the next notification describes; being static, it is shared by every instance, and
     * the Picasso callbacks read it when they fire, not when the load starts.
     */
    private static StationList currentRadio;
    /** Picasso holds its Target weakly, so the latest logo callback is kept here. */
    private static Target logoTarget;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MyApp", "MyFirebaseMessagingService onCreate");
        this.context = this;

        // The service can run in a process where no activity has set up AppState, so app data and
        // preferences are loaded here if missing.
        if (AppState.appContext == null) {
            AppState.init(this);
        }
        if (AppState.preferences == null) {

            AppState.initPreferences(this);
        }


        // The flag is cleared before posting, so one request yields one startup notification even
        // if onCreate runs again.
        if (AppState.pendingStartupNotification) {
            AppState.pendingStartupNotification = false;
            postStartupNotification();

        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyApp", "MyFirebaseMessagingService onReceive");
        AppUtils.logAction("MyFirebaseMessagingService", "onMessageReceived", "0");
        // Registers this instance in AppState before any notification work starts.
        AppState.messagingService = this;

        Log.d("FCM Service", "MyFirebaseMessagingService From: " + remoteMessage.getFrom());


        // Only the timing rule decides whether a message shows anything; the message content
        // itself is only logged.
        if (shouldShowNotification()) {
            postStartupNotification();
        }

        Log.d("MyApp", " MyFirebaseMessagingService onReceive FIN");

    }

    // True one hour before the hour the radio was last listened to, or when always-notify is set.
    private boolean shouldShowNotification() {
        Calendar rightNow = Calendar.getInstance();
        int currentHour24 = rightNow.get(Calendar.HOUR_OF_DAY);

        boolean ret = false;

        // Same prefix-plus-time-of-day-suffix key scheme that loadLastListenedRadio uses for the
        // name and image address.
        String lastListenedRadioTime = "lastListenedRadioTime" + MainActivity.getTimeOfDayKey();

        // The stored value is an hour; the default 0 gives -1, which HOUR_OF_DAY (0 to 23) never
        // equals, so with nothing saved only alwaysNotify can return true. Example: a saved 20
        // matches any time from 19:00 to 19:59, while a saved 0 never matches, because 23 is not
        // checked.
        if (currentHour24 == (AppState.preferences.getInt(lastListenedRadioTime, 0) - 1)) {
            ret = true;
        }

        if (AppState.alwaysNotify) {
            ret = true;
        }
        return ret;
    }

    private void postStartupNotification() {

        // onMessageReceived runs on a background thread, and Picasso's into() must be called from
        // the main thread, so the whole display path is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {


                displayStartupNotification();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void displayStartupNotification() {

        // With no activity, or one holding neither a current station nor a list, the station is
        // rebuilt from preferences; play is offered unless an activity exists and AppState reports
        // playing.
        if (AppState.mainActivity == null || (AppState.mainActivity.currentRadio == null && AppState.mainActivity.radios == null)) {
            Log.d("MyApp", " MyFirebaseMessagingService displayStartupNotif2() #2");
            currentRadio = loadLastListenedRadio();
            if (AppState.mainActivity == null || !AppState.isPlaying) {
                displayPlayNotification(currentRadio);
            } else {
                displayPauseNotification(currentRadio);
            }
        } else {
            Log.d("MyApp", " MyFirebaseMessagingService displayStartupNotif2() #1");

            if (AppState.mainActivity.currentRadio != null) {
                currentRadio = AppState.mainActivity.currentRadio;

            } else if (AppState.mainActivity.radios != null) {
                // With a list but no current station, index 1 is taken, so at least two entries
                // are needed; with fewer, currentRadio keeps whatever it held from an earlier
                // call, which may be null.
                int total = AppState.mainActivity.radios.size();
                if (total > 1) {
                    currentRadio = (StationList) AppState.mainActivity.radios.get(1);
                }

            }
            // The string chosen here is both the icon shown and the do_action extra sent, so while
            // playing the button offers and sends pause.
            if (AppState.isPlaying) {
                displayPauseNotification(currentRadio);
            } else {
                displayPlayNotification(currentRadio);
            }
        }

    }

    /**
     * Tries the name and image address under the current time-of-day suffix, then under AM, PM and
     * AMPM in that order, stopping at the first non-empty name; each step reads the address under
     * the same suffix as the name. If every name is empty, the app name, an empty address and the
     * bundled icon are used.
     */
    private StationList loadLastListenedRadio() {
        StationList radio = new StationList();

        String dayPeriod = MainActivity.getTimeOfDayKey();
        String nameKey = "lastListenedRadioName" + dayPeriod;
        String imageUrlKey = "lastListenedRadioImageURL" + dayPeriod;
        String lastListenedRadioName = AppState.preferences.getString(nameKey, "");
        String lastListenedRadioImageUrl = AppState.preferences.getString(imageUrlKey, "");

        if (lastListenedRadioName.length() == 0) {

            nameKey = "lastListenedRadioNameAM";
            imageUrlKey = "lastListenedRadioImageURLAM";
            lastListenedRadioName = AppState.preferences.getString(nameKey, "");
            lastListenedRadioImageUrl = AppState.preferences.getString(imageUrlKey, "");
        }
        if (lastListenedRadioName.length() == 0) {
            nameKey = "lastListenedRadioNamePM";
            imageUrlKey = "lastListenedRadioImageURLPM";

            lastListenedRadioName = AppState.preferences.getString(nameKey, "");
            lastListenedRadioImageUrl = AppState.preferences.getString(imageUrlKey, "");
        }

        if (lastListenedRadioName.length() == 0) {
            nameKey = "lastListenedRadioNameAMPM";
            imageUrlKey = "lastListenedRadioImageURLAMPM";

            lastListenedRadioName = AppState.preferences.getString(nameKey, "");
            lastListenedRadioImageUrl = AppState.preferences.getString(imageUrlKey, "");
        }
        if (lastListenedRadioName.length() == 0) {
            lastListenedRadioName = getResources().getString(R.string.appName);
            lastListenedRadioImageUrl = "";
            radio.placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon200);
            radio.logoBitmap = radio.placeholderBitmap;
        }

        radio.name = lastListenedRadioName;
        radio.imageUrl = lastListenedRadioImageUrl;
        // With no image address to download from, the bundled icon is shown.
        if (radio.placeholderBitmap == null && lastListenedRadioImageUrl.length() == 0) {
            radio.placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon200);
        }


        Log.d("MyApp", "MyFirebaseMessagingService lastListenedRadioName " + lastListenedRadioName +
                " lastListenedRadioImageURL " + lastListenedRadioImageUrl);
        return radio;


    }

    /**
     * Both entry points differ only in the action string passed on to displayNotification.
     */
    public void displayPauseNotification(StationList aRadio) {
        Log.d("MyApp", " MyFirebaseMessagingService displayNotificationPAUSE(Radio aRadio)");
        currentRadio = aRadio;
        displayNotification("pause");
    }

    public void displayPlayNotification(StationList aRadio) {
        Log.d("MyApp", " MyFirebaseMessagingService displayNotificationPLAY(Radio aRadio)");
        currentRadio = aRadio;
        displayNotification("play");
    }


    private void displayNotification(String playOrPauseString) {


        Log.d("MyApp", " MyFirebaseMessagingService displayNotification playOrPauseString " + playOrPauseString);

        AppState.messagingService = this;

        // The app-level flag in AppState is checked first, then the system setting; if either
        // blocks, the method returns before any download or post.
        boolean notificationsEnabled = NotificationHelper.areNotificationsEnabled(this);

        if (!AppState.notificationsAllowed) {
            AppUtils.logAction("MyFirebaseMessagingService", "displayNotification BLOCKED", "!notificationsAllowed ");
            AppUtils.logSimpleAction("MsgService", "dispNotifBLOCKED", "!notifsAllowed");
            return;
        }
        if (!notificationsEnabled) {
            AppUtils.logAction("MsgService", "dispNotifBLOCKED", "!areNotifsSystemEnabled");
            return;
        }


        // A download starts only when the placeholder is missing or narrower than 10 px and a
        // non-empty address exists. Example: a 1 px placeholder with an address triggers the
        // download, while the same placeholder with an empty address falls to the else branch and
        // is shown as is.
        if (context != null && currentRadio != null && (currentRadio.placeholderBitmap == null || currentRadio.placeholderBitmap.getWidth() < 10) && currentRadio.imageUrl != null && currentRadio.imageUrl.length() > 0) {
            Log.d("MyApp", "MyFirebaseMessagingService radio.bm == null #1");
            Picasso.get()
                    .load(currentRadio.imageUrl)
                    .into(logoTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            Log.i("MyApp", "MyFirebaseMessagingService Picasso - MyThe image was obtained correctly");

                            // currentRadio is read at callback time, so if another station was set
                            // meanwhile, the downloaded logo goes onto that one.
                            if (currentRadio != null) {
                                currentRadio.logoBitmap = bitmap;

                                buildAndShowNotification(playOrPauseString);

                            }
                        }


                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            Log.e("MyApp", "MyFirebaseMessagingService Picasso - The image was not obtained");
                            if (context != null && currentRadio != null) {
                                // On failure the bundled icon becomes the logo and the
                                // notification is still posted, even when currentRadio is null.
                                currentRadio.logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon200);
                            }
                            buildAndShowNotification(playOrPauseString);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            Log.e("MyApp", "MyFirebaseMessagingService Picasso - Getting ready to get the image");
                        }
                    });
            Log.d("MyApp", "MyFirebaseMessagingService radio.bm == null #1a");

        } else {
            // With neither a usable placeholder nor an address, nothing is posted.
            if (currentRadio != null && currentRadio.placeholderBitmap != null) {
                Log.d("MyApp", "MyFirebaseMessagingService radio.bm != null #2");

                currentRadio.logoBitmap = currentRadio.placeholderBitmap;
                buildAndShowNotification(playOrPauseString);
            }

        }

    }

    public void buildAndShowNotification(String playOrPauseString) {
        AppUtils.logAction("MyFirebaseMessagingService", "displayNotification2", playOrPauseString);
        AppUtils.logSimpleAction("MsgService", "dispNotif2", playOrPauseString);


        Log.d("MyApp", " MyFirebaseMessagingService ddisplayNotification2 playOrPauseString) " + playOrPauseString);
        long when = System.currentTimeMillis();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

        int textColor = Color.parseColor("#0078a4");
        remoteViews.setTextColor(R.id.notifAppNameTextView, textColor);
        remoteViews.setTextColor(R.id.notifTimeTextView, textColor);

        // A throwaway TextView gives the platform's default text size in pixels; the small labels
        // get 85% and the station name 120%, truncated to whole pixels, e.g. 42 px gives 35 and
        // 50.
        float defaultTextViewSize = new TextView(context).getTextSize();

        Log.d("MyApp", "MyFirebaseMessagingService defaultTextViewSize " + defaultTextViewSize);
        // RemoteViews.setTextViewTextSize needs API 16, so older devices keep the sizes from the
        // layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            int textSize = (int) (defaultTextViewSize * .85);
            remoteViews.setTextViewTextSize(R.id.notifTimeTextView, TypedValue.COMPLEX_UNIT_PX, textSize);
            remoteViews.setTextViewTextSize(R.id.notifAppNameSizer, TypedValue.COMPLEX_UNIT_PX, textSize);
            remoteViews.setTextViewTextSize(R.id.notifAppNameTextView, TypedValue.COMPLEX_UNIT_PX, textSize);
            textSize = (int) (defaultTextViewSize * 1.20);
            remoteViews.setTextViewTextSize(R.id.notifRadioNameTextView, TypedValue.COMPLEX_UNIT_PX, textSize);
        }


        AppUtils.logDebug("playOrPauseString = " + playOrPauseString);

        // With a null station, the image and name views keep whatever the layout defines.
        if (currentRadio != null) {

            remoteViews.setImageViewBitmap(R.id.notifImageView, currentRadio.logoBitmap);
            remoteViews.setViewVisibility(R.id.notifRadioNameTextView, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notifRadioNameTextView, currentRadio.name);
            Log.d("MyApp", "MyFirebaseMessagingService radio.title " + currentRadio.name);
        }


        // Without an activity, previous and next are hidden and the play/pause slot shows the
        // localized open text instead of an icon; tapping it still sends the play or pause action
        // set below.
        if (AppState.mainActivity == null) {
            Log.d("MyApp", "MyFirebaseMessagingService mainActivity == null");
            remoteViews.setViewVisibility(R.id.notifNextImageView, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.notifPreviousImageView, View.INVISIBLE);
            Bitmap openBitmap = AppUtils.renderHtmlBitmap(context, getResources().getString(R.string.open), "#FFFFFF");
            remoteViews.setImageViewBitmap(R.id.notifPlayPauseImageView, openBitmap);

        } else {
            Log.d("MyApp", "MyFirebaseMessagingService mainActivity != null");
            remoteViews.setViewVisibility(R.id.notifNextImageView, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notifPreviousImageView, View.VISIBLE);
            // Icons are drawn in white as bitmaps from HTML character references by
            // AppUtils.renderHtmlBitmap.
            remoteViews.setImageViewBitmap(R.id.notifPreviousImageView, AppUtils.renderHtmlBitmap(context, "&#xf048;", "#FFFFFF"));
            remoteViews.setImageViewBitmap(R.id.notifNextImageView, AppUtils.renderHtmlBitmap(context, "&#xf051;", "#FFFFFF"));
            if (playOrPauseString.equals("pause")) {
                remoteViews.setImageViewBitmap(R.id.notifPlayPauseImageView, AppUtils.renderHtmlBitmap(context, "&#xf04c;", "#FFFFFF"));

            } else {
                remoteViews.setImageViewBitmap(R.id.notifPlayPauseImageView, AppUtils.renderHtmlBitmap(context, "&#xf04b;", "#FFFFFF"));

            }

        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        // If MainActivity is already at the top of its task, it receives this intent instead of a
        // new instance being started.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = createNotification(remoteViews);
        notification.contentIntent = pendingIntent;

        Intent pauseIntent = new Intent(context, NotificationService.class);
        pauseIntent.putExtra("do_action", playOrPauseString);
        // The three service intents differ only in extras, which PendingIntent matching ignores,
        // so request codes 1, 2 and 3 keep them apart; with one shared code, FLAG_UPDATE_CURRENT
        // would give every button the last action set.
        PendingIntent pendingPauseIntent = PendingIntent.getService(context, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.notifPlayPauseImageView, pendingPauseIntent);


        Intent nextIntent = new Intent(context, NotificationService.class);
        nextIntent.putExtra("do_action", "next");
        PendingIntent pendingNextIntent = PendingIntent.getService(context, 2, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.notifNextImageView, pendingNextIntent);


        Intent previousIntent = new Intent(context, NotificationService.class);
        previousIntent.putExtra("do_action", "previous");
        PendingIntent pendingPreviousIntent = PendingIntent.getService(context, 3, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.notifPreviousImageView, pendingPreviousIntent);


        notification.contentView = remoteViews;
        // Zero turns off the default sound, vibration and lights for this notification.
        notification.defaults = 0;


        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id makes each post replace the earlier player notification instead of adding
        // another.
        int notifyId = 1;
        // Failures from notify are logged and reported, not rethrown, so message handling carries
        // on.
        try {
            mNotificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(e);

        }
        Log.d("MyApp", "MyFirebaseMessagingService displayNotification2 END");


    }


    /**
     * On Android 8 and later, the channel is created with no sound on every call. Creating an
     * existing channel again does not change its sound or importance, so the first call fixes
     * them. The same RemoteViews serve as both the collapsed and the expanded view.
     */
    public Notification createNotification(RemoteViews remoteViews) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("myradios_channel", "Quick Player", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null,null);
            // Register the channel with the system
            mNotificationManager.createNotificationChannel(channel);

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppState.appContext, "myradios_channel")
                .setSmallIcon(R.drawable.icon40)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews);

        return builder.build();
    }


}
