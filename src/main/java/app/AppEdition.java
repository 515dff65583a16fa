package app;

/**
 * Edition flags. The full edition is the one the subscription unlocks, so all three start off and
 * only BillingManager turns them on when it learns of a purchase.
 */
public abstract class AppEdition {
    /** Full edition features (e.g. the sleep timer) are unlocked. */
    public static boolean fullVersion = false;
    /** The user pays for the app (reported in contact e-mails). */
    public static boolean isPaid = false;
    /** Ads are hidden. */
    public static boolean hideAds = false;
}
