// Stand-in for Firebase Messaging (not rebuilt): FirebaseMessagingService.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * A message started on the service with the action its manifest filter names (MESSAGING_EVENT), the
 * message's data in the extras, reaches onMessageReceived on a worker thread, as with the SDK.
 */
public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        RemoteMessage message = new RemoteMessage(intent.getExtras());
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            onMessageReceived(message);
            mainHandler.post(() -> stopSelf(startId));
        }, "Firebase-Messaging").start();
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
