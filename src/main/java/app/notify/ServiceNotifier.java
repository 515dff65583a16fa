/*
 * Builds the same custom player notification as PlayerNotifier, but for a running Service that it
 * always promotes to the foreground under ID 2. displayPauseNotification is its only display
 * entry: it stores the station and runs displayNotification. That method either starts a Picasso
 * load whose Target fills logoBitmap and calls showNotification, or uses the placeholder bitmap
 * and shows at once. buildNotification supplies the channel, icon and ongoing flag.
 */
package app.notify;

import app.radio.AppUtils;
import app.radio.AppState;
import app.radio.StationList;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.garnenor.radio.fm.MainActivity;
import com.garnenor.radio.fm.NotificationService;
import com.garnenor.radio.fm.R;

public class ServiceNotifier {
    /**
     * The station drawn by showNotification; the logo callbacks read this field when they fire, so
     * a station set in between is the one shown.
     */
    StationList radio;
    /**
     * Must stay equal to PlayerNotifier.channelId, because the channel is created under that
     * ID but the builder posts to this ID.
     */
    public static String channelId = "Radio FM";

    /**
     * Kept for startForeground; the same object also serves as the Context for resources, views
     * and intents.
     */
    private Service service;
    private Context context;
    /** Picasso holds its Target weakly, so the latest logo load is kept here. */
    static Target pendingLogo;

    public ServiceNotifier(Service service) {
        this.service = service;
        this.context = service;
    }

    /**
     * Same allowed and enabled checks as PlayerNotifier. Here Picasso is called directly, so
     * this must run on the main thread.
     */
    private void displayNotification(String playOrPauseString) {
        AppUtils.logDebugTag("MyApp"," MyFirebaseMessagingService displayNotification playOrPauseString "+playOrPauseString);

        // The enabled state is read before the allowed flag is checked but is used only once that
        // check passes.
        boolean notificationsEnabled = AppUtils.areNotificationsEnabled(context);

        if (!AppState.notificationsAllowed){
            AppUtils.logSimpleAction("MsgService", "dispNotifBLOCKED", "!notifsAllowed");
            return;
        }

       // Only when notifications are enabled is anything shown.
       if (notificationsEnabled) {
            // Download the logo only when there is no usable placeholder bitmap
            if (this.context != null && radio != null &&
                    (radio.placeholderBitmap == null || radio.placeholderBitmap.getWidth() < 10) &&
                    radio.imageUrl != null && radio.imageUrl.length() > 0
            ) {
                // Reached when a URL exists and the placeholder is missing or under 10 px wide: a
                // 1 px placeholder with a URL set leads here, while a 64 px one skips the
                // download.
                AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService radio.bm == null #1");

                // The anonymous Target captures this call's play or pause string but reads the
                // radio field only when it fires.
                Picasso.get().load(radio.imageUrl).into(pendingLogo = new Target() {

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Log.e("MyApp", "MyFirebaseMessagingService Picasso - The image was not obtained");
                        // A failed download still shows the notification, with the app icon as the
                        // logo when a context and a station exist.
                        if (context != null && radio != null) {
                            radio.logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                        }

                        showNotification(playOrPauseString);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.e("MyApp", "MyFirebaseMessagingService Picasso - Getting ready to get the image");
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Log.i("MyApp", "MyFirebaseMessagingService Picasso - MyThe image was obtained correctly");
                        // A successful load draws nothing if the station was cleared in the
                        // meantime.
                        if (radio != null) {
                            radio.logoBitmap = bitmap;
                            showNotification(playOrPauseString);
                        }
                    }

                });

                AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService radio.bm == null #1a");
            } else if (radio != null && radio.placeholderBitmap != null) {
                AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService radio.bm != null #2");

                radio.logoBitmap = radio.placeholderBitmap;
                showNotification(playOrPauseString);
            }
        }
    }

    public void showNotification(String playOrPauseString) {
        AppUtils.logEvent("MsgService_dispNotif2");
        AppUtils.logSimpleAction("MsgService", "dispNotif2", playOrPauseString);
        AppUtils.logDebugTag("MyApp"," MyFirebaseMessagingService ddisplayNotification2 playOrPauseString) "+playOrPauseString);

        // The layout, colours, text sizes and button rules below match
        // PlayerNotifier.showNotification step for step.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);

        int cBlue = Color.parseColor("#0078a4");
        contentView.setTextColor(R.id.notification_station_name2,cBlue);
        contentView.setTextColor(R.id.notification_genres,cBlue);

        // Text sizes are truncated pixel multiples of a default TextView size: 40 px gives 34 px
        // for the small labels and 48 px for the station name.
        float defaultTextViewSize = (new TextView(context)).getTextSize();
        AppUtils.logDebugTag("MyApp","MyFirebaseMessagingService defaultTextViewSize "+defaultTextViewSize);

        contentView.setTextViewTextSize(R.id.notification_genres, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 0.85));
        contentView.setTextViewTextSize(R.id.notification_channelnumber, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 0.85));
        contentView.setTextViewTextSize(R.id.notification_station_name2, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 0.85));
        contentView.setTextViewTextSize(R.id.notification_station_name, TypedValue.COMPLEX_UNIT_PX, (int) (defaultTextViewSize * 1.2));

        AppUtils.logDebug("playOrPauseString = " + playOrPauseString);

        if (radio != null) {
            contentView.setImageViewBitmap(R.id.notification_image, radio.logoBitmap);
            contentView.setViewVisibility(R.id.notification_station_name, View.VISIBLE);
            contentView.setTextViewText(R.id.notification_station_name, radio.name);
            AppUtils.logDebugTag("MyApp","MyFirebaseMessagingService radio.title "+radio.name );
        }

        // Without a main activity the player buttons are hidden, though their click intents are
        // still attached below.
        if (AppState.mainActivity == null) {
            AppUtils.logDebugTag("MyApp","MyFirebaseMessagingService mainActivity == null");
            contentView.setViewVisibility(R.id.notification_next, View.INVISIBLE);
            contentView.setViewVisibility(R.id.notification_prev, View.INVISIBLE);
            contentView.setViewVisibility(R.id.notification_pause, View.INVISIBLE);
        } else {
            AppUtils.logDebugTag("MyApp","MyFirebaseMessagingService mainActivity != null");
            contentView.setViewVisibility(R.id.notification_next, View.VISIBLE);
            contentView.setViewVisibility(R.id.notification_prev, View.VISIBLE);
            contentView.setImageViewBitmap(R.id.notification_prev, AppUtils.renderHtmlBitmap(context, "&#xf048;", "#FFFFFF"));
            contentView.setImageViewBitmap(R.id.notification_next, AppUtils.renderHtmlBitmap(context, "&#xf051;", "#FFFFFF"));
            // Only "pause" selects the first glyph; any other string draws the second.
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
        mediaIntent.putExtra("do_action", playOrPauseString);
        // Request codes 1, 2 and 3 keep the three service intents, which differ only in their
        // extras, from matching one another as a single PendingIntent.
        PendingIntent ppIntent = PendingIntent.getService(context, 1, mediaIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.notification_pause, ppIntent);

        Intent nextIntent = new Intent(context, NotificationService.class);
        nextIntent.putExtra("do_action", "next");
        PendingIntent ppNextIntent = PendingIntent.getService(context, 2, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.notification_next, ppNextIntent);

        //Add next/previous buttons:
        Intent prevIntent = new Intent(context, NotificationService.class);
        prevIntent.putExtra("do_action", "previous");
        PendingIntent ppPrevIntent = PendingIntent.getService(context, 3, prevIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.notification_prev, ppPrevIntent);

        // Reassigned after the click intents are attached, which makes this view the collapsed
        // layout.
        notification.contentView = contentView;

        notification.defaults = 0;

        // Always goes through startForeground with ID 2, so each call replaces this service's
        // notification and keeps the service in the foreground.
        service.startForeground(2, notification);

        AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService displayNotification2 END");
    }


    /**
     * Sets the station and shows the pause state; this class has no play counterpart.
     */
    public void displayPauseNotification(StationList radio) {
        AppUtils.logDebugTag("MyApp", "MyFirebaseMessagingService displayNotificationPAUSE(Radio aRadio)");
        this.radio = radio;
        displayNotification("pause");
    }

    /**
     * On API 26 and later, registers the channel under PlayerNotifier's ID and importance. It then
     * builds with the custom view for both sizes, the small icon and the notifications_ongoing
     * flag, which is false when Remote Config is absent.
     */
    public Notification buildNotification(RemoteViews contentView) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels are required on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(PlayerNotifier.channelId, "Quick Player", PlayerNotifier.channelImportance);

            // A null sound keeps the channel silent.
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
