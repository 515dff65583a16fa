/*
 * Robolectric tests for the settings dialog opened from the main screen, the in-app review,
 * AlertsManager's timed alerts and RatingActivity's branches for each star count. Most checks read
 * what the code leaves behind: the intent a tap starts, a toast, or a key in the "RadioPrefsFile"
 * preferences. setUp and tearDown reset static flags in AppState and BillingManager, and setUp
 * also clears the consent SDK singleton, because static state lasts across tests in one JVM. tap()
 * drains earlier started activities, clicks, runs the main looper, then returns the one intent
 * that click started, so each assertion sees only its own effect.
 */
package com.garnenor.radio.fm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sfbx.appconsentv3.ConsentAnswer;
import com.sfbx.appconsentv3.ui.AppConsentSDK;

import app.radio.AlertsManager;
import app.radio.AppState;
import app.radio.BillingManager;
import host.AppStart;

/** Issue 8: the settings dialog, in-app review, AlertsManager's alerts and RatingActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRatingJobsTest {

    /**
     * One hour in milliseconds; the timing test backdates stamps by 19 and 21 hours to fall either
     * side of the 20-hour wait.
     */
    private static final long HOUR = 3600_000L;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppStart.server();
        app = RuntimeEnvironment.getApplication();
        AppState.notificationsAllowed = true;
        AppState.isDebug = false;
        BillingManager.alreadyPurchased = false;
        // A new process: the consent SDK starts uninitialised, so this test's launcher gets the
        // notice's answers.
        java.lang.reflect.Field sdk = AppConsentSDK.class.getDeclaredField("instance");
        // The field is private, so it must be made accessible before the static instance can be
        // set to null.
        sdk.setAccessible(true);
        sdk.set(null, null);
    }

    @After
    public void tearDown() {
        AppState.isDebug = false;
        BillingManager.alreadyPurchased = false;
        AppState.notificationsAllowed = true;
        ConsentAnswer.set(false);
    }

    private SharedPreferences prefs() {
        // The preferences file the tests seed and read; the name must match the one the app
        // writes, or every preference check reads defaults.
        return app.getSharedPreferences("RadioPrefsFile", Context.MODE_PRIVATE);
    }

    private void offline() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void idle() {
        // Runs the tasks posted to the main looper, such as work that a click schedules instead of
        // doing at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops started activities up to the first of class cls, returned (null: drops all). */
    private Intent started(Class<?> cls) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as choosers or URL views, are skipped; every
            // intent looked at is removed from the queue whether or not it matches.
            if (cls != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog openSettings(MainActivity main) {
        main.findViewById(R.id.RelativeLayout2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.notifications_toggle) != null);
        return dialog;
    }

    /** Taps the view; returns the activity that tap started, if any. */
    private Intent tap(View view) {
        // Draining first means the intent returned below comes from this click alone, and null
        // means the click started nothing.
        started(null);
        view.performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent click(Dialog dialog, int id) {
        return tap(dialog.findViewById(id));
    }

    private AlertDialog shownAlert(int titleId) {
        String title = app.getString(titleId);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private Intent tapOk(AlertDialog alert) {
        return tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String page(Intent intent) {
        // Building GdprActivity from the intent shows that the intent's extra picks the page,
        // which the title then reveals.
        return text(Robolectric.buildActivity(GdprActivity.class, intent).setup().get(), R.id.gdpr_title);
    }

    @Test
    public void settingsEntriesEachDoTheirJob() throws Exception {
        MainActivity main = AppStart.launch();
        // A location is accepted and the app is given time to settle, so later taps are not
        // interrupted by startup prompts.
        AppStart.acceptLocation(48.85, 2.35);
        AppStart.settle(2500);
        Dialog dialog = openSettings(main);

        Button toggle = dialog.findViewById(R.id.notifications_toggle);
        assertTrue(toggle.getText().toString().endsWith(": ON"));
        toggle.performClick();
        assertTrue(toggle.getText().toString().endsWith(": OFF"));
        // The toggle writes the preference at once; the default true in getBoolean makes the check
        // fail if nothing was written.
        assertFalse(prefs().getBoolean("notificationsAllowed", true));

        Intent contact = click(dialog, R.id.email_button);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        Intent mail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent is wrapped in a chooser, and its mailto selector limits the choice to
        // mail apps.
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals("contact@radio-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent share = click(dialog, R.id.recommend_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Super app!", share.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals("https://www.facebook.com/examplestation",
                click(dialog, R.id.facebook_button).getDataString());
        assertEquals("https://twitter.com/examplestation", click(dialog, R.id.twitter_button).getDataString());
        assertEquals("market://search?q=pub:Example%20Publisher",
                click(dialog, R.id.our_apps_button).getDataString());
        assertEquals("https://play.google.com/store/account/subscriptions",
                click(dialog, R.id.subscriptions_button).getDataString());
        Intent permissions = click(dialog, R.id.permissions_button);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        assertEquals("package:" + app.getPackageName(), permissions.getDataString());

        // Privacy policy and terms open GdprActivity on the page the extra names.
        assertEquals(app.getString(R.string.gdpr_privacy_title), page(click(dialog, R.id.home_button)));
        assertEquals(app.getString(R.string.gdpr_terms_title), page(click(dialog, R.id.terms_hyperlink)));

        // Privacy settings: the consent notice again; the launcher saves the new answer (accept
        // all: 2) and opens the main screen.
        assertEquals(1, prefs().getInt("sharingPersoDataAllowed", 0));
        ConsentAnswer.set(true);
        assertEquals(MainActivity.class.getName(), click(dialog, R.id.privacy_button).getComponent().getClassName());
        assertEquals(2, prefs().getInt("sharingPersoDataAllowed", 0));
        // Without network only a toast.
        offline();
        // Offline, the tap starts no activity and only a toast explains why.
        assertNull(click(dialog, R.id.privacy_button));
        assertEquals("Internet connection required to modify the privacy settings.",
                ShadowToast.getTextOfLatestToast());

        // Without a mail app the contact e-mail explains it in a toast.
        shadowOf(app).checkActivities(true);
        assertNull(click(dialog, R.id.email_button));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There are no email clients installed."));
        shadowOf(app).checkActivities(false);

        click(dialog, R.id.dismiss_button);
        assertFalse(dialog.isShowing());

        // The unlock entry shows only while the app offers it (canUnlock) to a non-purchaser.
        assertEquals(View.GONE, dialog.findViewById(R.id.full_version_button).getVisibility());
        main.canUnlock = true;
        // The dialog is opened again because the unlock entry's visibility is read when the dialog
        // is built.
        dialog = openSettings(main);
        assertEquals(UnlockActivity.class.getName(),
                click(dialog, R.id.full_version_button).getComponent().getClassName());
        assertFalse(dialog.isShowing());

        dialog = openSettings(main);
        click(dialog, R.id.manage_button);
        assertFalse(dialog.isShowing());
        // The manage entry closes the dialog and shows the relativeLayoutSplashScreen2 layer on
        // the main screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutSplashScreen2).getVisibility());
    }

    @Test
    public void notificationsChoiceIsWhatARestartReads() throws Exception {
        MainActivity main = AppStart.launch();
        // Turning notifications off in the dialog updates both AppState and the stored preference.
        openSettings(main).findViewById(R.id.notifications_toggle).performClick();
        assertFalse(AppState.notificationsAllowed);

        AppState.notificationsAllowed = true; // a new process starts with the field's default
        main = AppStart.launch();
        // The relaunch reads the stored false back, replacing the static field's default of true.
        assertFalse(AppState.notificationsAllowed);
        Button toggle = openSettings(main).findViewById(R.id.notifications_toggle);
        assertTrue(toggle.getText().toString().endsWith(": OFF"));
        toggle.performClick();
        // The getBoolean default is false here, so the check passes only if the toggle wrote true.
        assertTrue(prefs().getBoolean("notificationsAllowed", false));
    }

    @Test
    public void inAppReviewMarksRatedAndOpensUnlock() throws Exception {
        AppState.isDebug = true; // the code picks FakeReviewManager
        // With fullVersionDisplayed already set, startup skips the first pass that only records
        // that flag and goes straight to the review.
        prefs().edit().putBoolean("fullVersionDisplayed", true).commit();
        AppStart.launch();
        AppStart.settle(500);
        assertTrue(prefs().getBoolean("applicationRated", false));
        // A successful review marks the app rated and stamps the time of this rating prompt.
        assertTrue(prefs().getLong("dateLastRatingAlert", 0) > 0);
        assertNotNull(started(UnlockActivity.class));
    }

    @Test
    public void withoutPlayTheReviewRequestFailsQuietly() throws Exception {
        prefs().edit().putBoolean("fullVersionDisplayed", true).commit();
        MainActivity main = AppStart.launch();
        AppStart.settle(500);
        main.displayGoogleRatingAlert();
        idle();
        assertFalse(prefs().getBoolean("applicationRated", false));
        // lastAlertDate stays 0, so a failed review does not count as an alert having been shown.
        assertEquals(0, prefs().getLong("lastAlertDate", 0));
        assertNull(started(UnlockActivity.class));
    }

    @Test
    public void alertsShowWhenTheirRulesSaySo() throws Exception {
        // Promo: once rated, the next due alert offers our apps; its answer is kept.
        AppState.isDebug = true;
        prefs().edit().putBoolean("fullVersionDisplayed", true).putBoolean("applicationRated", true).commit();
        AppStart.launch();
        AppStart.settle(300);
        // Because the app is already rated, the next due alert is the catalogue offer; OK opens a
        // store search and the acceptance is stored.
        assertEquals("market://search?q=pub:Example%20Studio", tapOk(shownAlert(R.string.our_apps)).getDataString());
        assertTrue(prefs().getBoolean("catalogAlertAccepted", false));

        // No internet at start: an alert whose OK closes the app.
        offline();
        MainActivity main = AppStart.launch();
        tapOk(shownAlert(R.string.no_internet_alert_title));
        // OK on the no-internet alert finishes the main activity.
        assertTrue(main.isFinishing());

        // Power saver, checked on resume for purchasers.
        BillingManager.alreadyPurchased = true;
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Power saver mode is reported as on, so the resume check for purchasers shows its alert.
        shadowOf(pm).setIsPowerSaveMode(true);
        // Built through a controller so the activity can be paused, stopped and destroyed at the
        // end of the test.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("com.samsung.android.sm.ui.battery.BatteryActivity",
                tapOk(shownAlert(R.string.saver_mode_alert_title)).getComponent().getClassName());
        assertTrue(prefs().getLong("lastPowerSaveAlertDate", 0) > 0);
        // Tears the activity down so it does not stay resumed after the test.
        c.pause().stop().destroy();
    }

    @Test
    public void alertTimingRules() throws Exception {
        AppState.isDebug = true;
        MainActivity main = AppStart.launch();
        AppStart.settle(300);
        // First pass only records fullVersionDisplayed; the next comes after more than 20 hours.
        assertTrue(prefs().getBoolean("fullVersionDisplayed", false));
        long now = System.currentTimeMillis();
        // 19 hours have passed, which is under the 20-hour wait, so manageAlerts shows nothing and
        // the app stays unrated.
        prefs().edit().putLong("lastAlertDate", now - 19 * HOUR).commit();
        AlertsManager.manageAlerts();
        idle();
        assertFalse(prefs().getBoolean("applicationRated", false));
        // At 21 hours the wait has passed, so the review runs, marks the app rated and restamps
        // lastAlertDate to now or later.
        prefs().edit().putLong("lastAlertDate", now - 21 * HOUR).commit();
        AlertsManager.manageAlerts();
        idle();
        assertTrue(prefs().getBoolean("applicationRated", false));
        assertTrue(prefs().getLong("lastAlertDate", 0) >= now);

        // The rating prompt: the first call only stamps, then it waits 20 hours; rated ends it.
        prefs().edit().putBoolean("applicationRated", false).remove("dateLastRatingAlert").commit();
        assertFalse(AlertsManager.showRatingAlertIfNecessary(main));
        assertTrue(prefs().getLong("dateLastRatingAlert", 0) > 0);
        // Called again at once, almost no time has passed since the stamp, so it still returns
        // false.
        assertFalse(AlertsManager.showRatingAlertIfNecessary(main));
        prefs().edit().putLong("dateLastRatingAlert", now - 21 * HOUR).commit();
        // Backdated by 21 hours, the prompt is shown and the call returns true; idling lets the
        // review finish and mark the app rated.
        assertTrue(AlertsManager.showRatingAlertIfNecessary(main));
        idle();
        assertTrue(prefs().getBoolean("applicationRated", false));
        prefs().edit().putLong("dateLastRatingAlert", now - 21 * HOUR).commit();
        // The stamp is just as old, but the app is now rated, so the prompt is not shown again.
        assertFalse(AlertsManager.showRatingAlertIfNecessary(main));
    }

    private RatingActivity rate(float stars) {
        // Each call builds a new RatingActivity from an explicit intent, sets the stars, then
        // presses the rate button and runs the looper.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class,
                new Intent(app, RatingActivity.class)).setup().get();
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(stars);
        rating.findViewById(R.id.rateus).performClick();
        idle();
        return rating;
    }

    @Test
    public void ratingActivityStarsLeadToStoreThanksOrEmail() throws Exception {
        AppStart.launch();
        assertEquals(0x7f0d0021, R.layout.activity_rating);

        RatingActivity five = rate(5);
        // Five stars turn the screen into a thank-you step without leaving it.
        assertEquals(app.getString(R.string.you_are_great), text(five, R.id.title));
        assertEquals("market://details?id=" + app.getPackageName(),
                tap(five.findViewById(R.id.rateus)).getDataString());
        assertTrue(prefs().getBoolean("applicationRated", false));
        five.onBackPressed();
        assertEquals(app.getString(0x7f1200a4), ShadowToast.getTextOfLatestToast());

        prefs().edit().putBoolean("applicationRated", false).commit();
        RatingActivity none = rate(0);
        // Zero stars only shows a toast asking for a rating, leaves the app unrated and keeps the
        // screen open.
        assertEquals(app.getString(R.string.please_give_rating), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("applicationRated", false));
        assertFalse(none.isFinishing());
        RatingActivity four = rate(3.5f);
        assertEquals(app.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
        // 3.5 stars thanks the user by toast, closes the screen and marks the app rated.
        assertTrue(four.isFinishing());
        assertTrue(prefs().getBoolean("applicationRated", false));

        RatingActivity two = rate(2);
        // Two stars turn the screen into an e-mail step.
        assertEquals(app.getString(R.string.send_problem_email), text(two, R.id.title));
        // The second press opens an e-mail chooser to the contact address and then closes the
        // screen.
        Intent mail = tap(two.findViewById(R.id.rateus)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@radio-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(two.isFinishing());

        // Built without an intent and with no stars chosen, so back shows a toast instead of
        // closing the screen.
        RatingActivity fresh = Robolectric.buildActivity(RatingActivity.class).setup().get();
        fresh.onBackPressed();
        assertEquals(app.getString(0x7f1201a6), ShadowToast.getTextOfLatestToast());
        assertFalse(fresh.isFinishing());
    }
}
