package compat;

import android.app.NotificationChannel;

import androidx.annotation.RequiresApi;

/**
 * Builds the notification channel the notifiers post to. The caller sets its sound and registers
 * it with the NotificationManager.
 */
@RequiresApi(26)
public final class ChannelFactory {

    private ChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
