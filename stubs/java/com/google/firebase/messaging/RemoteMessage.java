// Stand-in for Firebase Messaging (not rebuilt): RemoteMessage, the extras of a received message.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** The sender. */
    public String getFrom() {
        return bundle.getString("from");
    }
}
