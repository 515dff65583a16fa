// Stand-in for Firebase Remote Config (not rebuilt): FirebaseRemoteConfigSettings and its Builder.
package com.google.firebase.remoteconfig;

/**
 * Settings handed to the remote config (AppState.initRemoteConfig): how long fetched values stay
 * cached before a new fetch is allowed.
 */
public class FirebaseRemoteConfigSettings {
    /** Minimum time between two fetches, in seconds. */
    public final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 3600;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum fetch interval must be >= 0: " + seconds);
            }
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
