/*
 * Builds and posts the player notification for one station, with play or pause, next and previous
 * buttons that send actions to NotificationService. The display methods store the station in the
 * shared radio field, then displayNotification takes one of two paths. It either posts a
 * LoadImageTask to the main thread, whose Picasso callback fills logoBitmap and later calls
 * showNotification, or it uses the station's placeholder bitmap and shows at once.
 * showNotification draws the custom layout and buildNotification adds the channel and builder
 * settings. The result becomes the player service's foreground notification or is posted through
 * NotificationManager, under ID 3 either way.
 */
package app.notify;

import app.radio.AppUtils;
import app.radio.AppState;
import app.radio.StationList;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.garnenor.radio.fm.MainActivity;
import com.garnenor.radio.fm.NotificationService;
import com.garnenor.radio.fm.R;

public class PlayerNotifier {
    /**
     * The current station, shared with LoadImageTask and ImageCallback, which read it again when
     * the logo arrives; every display call or startup lookup replaces it, so a late callback draws
     * whatever station is set by then.
     */
    StationList radio;
    /**
     * The ID the channel is created under and the builder posts to. ServiceNotifier also relies
     * on it, so renaming it affects both notifiers.
     */
    public static String channelId = "Radio FM";
    /**
     * Used for the channel by both notifiers; it only takes effect when the channel is first
     * created.
     */
    public static int channelImportance = NotificationManager.IMPORTANCE_LOW;

    private Context context;

    public PlayerNotifier(Context context) {
        this.context = context;
    }

    /**
     * Lets ImageCallback reach the private context through the notifier its task holds.
     */
    static Context getContext(PlayerNotifier notifier) {
        return notifier.context;
    }

    /**
     * Shows a notification only when notifications are allowed and enabled for the app. Otherwise
     * nothing is posted and the current notification stays as it is.
     */
    private void displayNotification(String playOrPauseString) {
        AppUtils.logDebugTag("MyApp"," MyFirebaseMessagingService displayNotification playOrPauseString "+playOrPauseString);

        boolean notificationsEnabled = AppUtils.areNotificationsEnabled(context);

        // The app-wide allowed flag is checked first; when it is false a blocked action is logged
        // and nothing is posted, even if the system setting allows notifications.
        if (!AppState.notificationsAllowed){
            AppUtils.logSimpleAction("MsgService", "dispNotifBLOCKED", "!notifsAllowed");
            return;
        }

       if (notificationsEnabled) {
            // A non-empty image URL always takes the asynchronous path, even when a placeholder
            // exists, so this method returns before anything is shown and the notification appears
            // only once Picasso reports success or failure.
            if (context != null && radio != null && radio.imageUrl != null && radio.imageUrl.length() > 0) {
                AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService radio.bm == null #1");
                // Load the station logo on the main thread, then show the notification
                new Handler(Looper.getMainLooper()).post( new LoadImageTask(this,playOrPauseString));

                AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService radio.bm == null #1a");
            } else if (radio != null && radio.placeholderBitmap != null) {
                AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService radio.bm != null #2");

                radio.logoBitmap = radio.placeholderBitmap;
                showNotification(playOrPauseString);
            }
        }
    }

    /**
     * Rebuilds a station from preferences. The keys for the current time-of-day slot are tried
     * first, then the AM, PM and AMPM keys, and the first non-empty name wins, with its image URL
     * taken from the same slot. For example, with no name stored for the current slot or for AM
     * but one under PM, the PM name and PM URL are used.
     */
    private StationList getLastListenedRadio() {
        StationList radio = new StationList();
        String todsStr = MainActivity.getTimeOfDayKey();
        String lastListenedRadioName = AppState.preferences.getString("lastListenedRadioName" + todsStr, "");
        String lastListenedRadioImageURL = AppState.preferences.getString("lastListenedRadioImageURL" + todsStr, "");

        if (lastListenedRadioName.length() == 0) {
            lastListenedRadioName = AppState.preferences.getString("lastListenedRadioNameAM", "");
            lastListenedRadioImageURL = AppState.preferences.getString("lastListenedRadioImageURLAM", "");
        }

        if (lastListenedRadioName.length() == 0) {
            lastListenedRadioName = AppState.preferences.getString("lastListenedRadioNamePM", "");
            lastListenedRadioImageURL = AppState.preferences.getString("lastListenedRadioImageURLPM", "");
        }

        if (lastListenedRadioName.length() == 0) {
            lastListenedRadioName = AppState.preferences.getString("lastListenedRadioNameAMPM", "");
            lastListenedRadioImageURL = AppState.preferences.getString("lastListenedRadioImageURLAMPM", "");
        }

        if (lastListenedRadioName.length() == 0) {
            // With no stored name at all, the default station name and the app icon are used, and
            // the empty URL sends displayNotification down the placeholder path.
            lastListenedRadioName = context.getResources().getString(R.string.default_radio_station);
            radio.logoBitmap = radio.placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            lastListenedRadioImageURL = "";
        }

        radio.name = lastListenedRadioName;
        radio.imageUrl = lastListenedRadioImageURL;

        AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService lastListenedRadioName " + lastListenedRadioName + " lastListenedRadioImageURL " + lastListenedRadioImageURL);
        return radio;
    }

    public void showNotification(String playOrPauseString) {
        AppUtils.logEvent("MsgService_dispNotif2");
        AppUtils.logSimpleAction("MsgService", "dispNotif2", playOrPauseString);

        AppUtils.logDebugTag("MyApp"," MyFirebaseMessagingService ddisplayNotification2 playOrPauseString) "+playOrPauseString);

        // A new RemoteViews is built on every call, so each posting replaces the whole layout
        // rather than patching the previous one.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);

        int cBlue = Color.parseColor("#0078a4");
        contentView.setTextColor(R.id.notification_station_name2, cBlue);
        contentView.setTextColor(R.id.notification_genres, cBlue);

        float defaultTextViewSize = (new TextView(context)).getTextSize();
        AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService defaultTextViewSize " + defaultTextViewSize);
        // Sizes scale from a plain TextView's default size in pixels and are truncated: with a 42
        // px default the smaller labels get 35 px (42 × 0.85 = 35.7) and the station name gets 50
        // px (42 × 1.2 = 50.4).
        contentView.setTextViewTextSize(R.id.notification_genres, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 0.85));
        contentView.setTextViewTextSize(R.id.notification_channelnumber, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 0.85));
        contentView.setTextViewTextSize(R.id.notification_station_name2, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 0.85));
        contentView.setTextViewTextSize(R.id.notification_station_name, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 1.2));

        AppUtils.logDebug("playOrPauseString = " + playOrPauseString);

        if (radio != null) {
            contentView.setImageViewBitmap(R.id.notification_image, radio.logoBitmap);
            contentView.setViewVisibility(R.id.notification_station_name, View.VISIBLE);
            contentView.setTextViewText(R.id.notification_station_name, radio.name);
            AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService radio.title " + radio.name);
        }

        // Without a main activity the three player buttons are hidden, leaving only the logo and
        // name.
        if (AppState.mainActivity == null) {
            AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService mainActivity == null");
            contentView.setViewVisibility(R.id.notification_next, View.INVISIBLE);
            contentView.setViewVisibility(R.id.notification_prev, View.INVISIBLE);
            contentView.setViewVisibility(R.id.notification_pause, View.INVISIBLE);
        } else {
            AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService mainActivity != null");
            contentView.setViewVisibility(R.id.notification_next, View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_prev, View.VISIBLE);
            contentView.setImageViewBitmap(R.id.notification_prev, AppUtils.renderHtmlBitmap(context, "&#xf048;", "#FFFFFF"));
            contentView.setImageViewBitmap(R.id.notification_next, AppUtils.renderHtmlBitmap(context, "&#xf051;", "#FFFFFF"));
            // Only the exact string "pause" selects the first glyph; "play" or any other value
            // draws the second.
            if (playOrPauseString.equals("pause")) {
                contentView.setImageViewBitmap(R.id.notification_pause, AppUtils.renderHtmlBitmap(context, "&#xf04c;", "#FFFFFF"));
            } else {
                contentView.setImageViewBitmap(R.id.notification_pause, AppUtils.renderHtmlBitmap(context, "&#xf04b;", "#FFFFFF"));
            }
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = buildNotification(contentView);

        notification.contentIntent = pendingIntent;

        Intent mediaIntent = new Intent(context, NotificationService.class);
        // The play/pause button sends back the same string this notification was shown with.
        mediaIntent.putExtra("do_action", playOrPauseString);
        // The three service intents differ only in their extras, which PendingIntent matching
        // ignores, so the distinct request codes 1, 2 and 3 keep them from collapsing into one
        // PendingIntent with a single action.
        PendingIntent ppIntent = PendingIntent.getService(context, 1, mediaIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.notification_pause, ppIntent);

        Intent nextIntent = new Intent(context, NotificationService.class);
        nextIntent.putExtra("do_action", "next");
        PendingIntent ppNextIntent = PendingIntent.getService(context, 2, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.notification_next, ppNextIntent);

        // Add next/previous buttons:
        Intent prevIntent = new Intent(context, NotificationService.class);
        prevIntent.putExtra("do_action", "previous");
        PendingIntent ppPrevIntent = PendingIntent.getService(context, 3, prevIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.notification_prev, ppPrevIntent);

        // The click intents are attached after build, so the view is assigned again here as the
        // collapsed layout.
        notification.contentView = contentView;

        // No default sound, vibration or lights.
        notification.defaults = 0;

        // When the player service exists it is promoted to the foreground with this notification.
        // Otherwise the notification is posted directly, and a failure there is logged and
        // reported instead of thrown. ID 3 keeps it apart from ServiceNotifier's ID 2.
        if (AppState.playerService != null) {
            AppState.playerService.startForeground(3, notification);
        } else {
            NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                notManager.notify(3, notification);
            }catch (Exception ex){
                ex.printStackTrace();
                AppUtils.reportException(ex);
            }
        }
        AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService displayNotification2 END");
    }


    public void displayPauseNotification(StationList radio) {
        AppUtils.logDebugTag("MyApp"," MyFirebaseMessagingService displayNotificationPAUSE(Radio aRadio)");

        this.radio = radio;
        displayNotification("pause");
    }

    public void displayPlayNotification(StationList radio) {
        AppUtils.logDebugTag("MyApp"," MyFirebaseMessagingService displayNotificationPLAY(Radio aRadio)");

        this.radio = radio;
        displayNotification("play");
    }

    /**
     * Chooses the station for an initial notification in this order: the activity's current
     * station, then the second entry of its list, then the station saved in preferences when there
     * is no activity or it has no station data.
     */
    public void displayStartupNotification() {
        MainActivity mainActivity = AppState.mainActivity;
        if (mainActivity != null && (mainActivity.currentRadio != null || mainActivity.radios != null)) {
            AppUtils.logDebugTag("MyApp", " MyFirebaseMessagingService displayStartupNotif2() #1");

            if (mainActivity.currentRadio != null) {
                radio = mainActivity.currentRadio;
            } else if (mainActivity.radios != null && mainActivity.radios.size() > 1) {
                radio = (StationList) mainActivity.radios.get(1);
            }

            // While playing, startup shows the pause state, otherwise the play state.
            if (AppState.isPlaying) {
                displayPauseNotification(radio);
            } else {
                displayPlayNotification(radio);
            }
        } else {
            AppUtils.logDebugTag("MyApp", " MyFirebaseMessagingService displayStartupNotif2() #2");
            radio = getLastListenedRadio();
            // Without a main activity the play state is always used, whatever the playing flag.
            if (AppState.mainActivity != null && AppState.isPlaying) {
                displayPauseNotification(radio);
            } else {
                displayPlayNotification(radio);
            }
        }
    }

    /**
     * Prepares the channel and builder around a finished custom view and runs for every
     * notification; recreating an existing channel does not change its importance. Ongoing status
     * comes from the notifications_ongoing Remote Config flag and stays false when no config is
     * loaded.
     */
    public Notification buildNotification(RemoteViews contentView) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels are required on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, "Quick Player", channelImportance);

            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        boolean hasOngoing = false;

        com.google.firebase.remoteconfig.FirebaseRemoteConfig firebaseRemoteConfig = AppState.remoteConfig;
        if (firebaseRemoteConfig != null) {
            hasOngoing = firebaseRemoteConfig.getBoolean("notifications_ongoing");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppState.appContext, channelId)
                .setSmallIcon(R.drawable.smallicon)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentView)
                // Set ongoing status
                .setOngoing(hasOngoing);

        return builder.build();

    }

}
