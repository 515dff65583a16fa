/*
 * Listens for the system broadcast that closes system dialogs and forwards home and recent-apps
 * presses to an ActionCallback. Calls must come in this order: constructor, setCallback, register,
 * unregister. register does nothing until setCallback has created the receiver. After unregister
 * the receiver is null, so registering again needs another setCallback.
 */
package app.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into callbacks. The reason "homekey" calls
 * onHomePressed and "recentapps" calls onHomeLongPressed; any other reason is ignored.
 */
public class HomeKeyWatcher {
    private Context context;
    private IntentFilter filter;
    private ActionCallback callback;
    private HomeKeyReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Call before register(): each call creates a new receiver, and unregister() removes only the
     * one held in the field.
     */
    public void setCallback(ActionCallback listener) {
        callback = listener;
        receiver = new HomeKeyReceiver();
    }

    public void register() {
        if (receiver != null) {
            // The receiver is registered as not exported, so apps other than this one and the
            // system cannot send it broadcasts.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Call only after register(). Unregistering a receiver that was never registered throws
     * IllegalArgumentException; a second call does nothing.
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                // Broadcasts without a reason are ignored, and reasons other than homekey and
                // recentapps, including globalactions, reach no callback.
                if (reason != null) {

                    Log.e("hg", "action:" + action + ",reason:" + reason);

                    if (callback != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            callback.onHomePressed();
                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            callback.onHomeLongPressed();
                        }
                    }
                }
            }
        }
    }
}
