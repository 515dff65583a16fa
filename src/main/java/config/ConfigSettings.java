package config;

/**
 * Settings handed to the remote config (AppState.initRemoteConfig): how long fetched values stay
 * cached before a new fetch is allowed.
 */
public class ConfigSettings {
    /** Minimum time between two fetches, in seconds. */
    public final long minimumFetchIntervalInSeconds;

    private ConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 3600;

        public Builder setMinimumFetchInterval(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum fetch interval must be >= 0: " + seconds);
            }
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(this);
        }
    }
}
