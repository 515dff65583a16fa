package compat;

/**
 * The step the notifiers run before they create their notification channel (API 26+). The
 * platform channel needs no preparation, so there is nothing to do here.
 */
public final class ChannelSetup {

    private ChannelSetup() {
    }

    public static void prepare() {
        // Nothing to prepare: ChannelFactory builds the platform channel directly.
    }
}
