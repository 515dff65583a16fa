/*
 * Checks the unlock screen, purchases through the billing store, ads for non-purchasers and the
 * sleep timer, driving each activity with a Robolectric controller. MainActivity is built in one
 * of two ways: bare, waiting only until billing has answered, or with saved stations loaded from
 * the server. openUnlock and openTimer read the intent MainActivity started for a result and build
 * that activity from it. StoreAccount.own makes the store report SKU as owned, and the tests check
 * the AppEdition flags, BillingManager.alreadyPurchased, view visibility and the ad dates saved in
 * preferences. Purchase state is reset before and after each test, and tearDown also stops any
 * running player and drains the main looper.
 */
package com.garnenor.radio.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.StoreAccount;
import com.google.android.gms.ads.LoadAdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;

import app.AppEdition;
import app.radio.AppState;
import app.radio.BillingManager;
import app.radio.StationList;
import host.AppStart;
import host.SubActivityShadow;

/** Issue 9: the unlock screen and billing, ads for non-purchasers, the sleep timer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SubActivityShadow.class)
public class UnlockAdsTimerJobsTest {

    /**
     * Product id the store reports as owned whenever a test makes a purchase.
     */
    private static final String SKU = "monthly_4_99_7days_20190909";
    /**
     * Static so tests can drive the MainActivity built by withStations through pause, stop,
     * restart and destroy; main() does not set it.
     */
    private static ActivityController<MainActivity> controller;
    /**
     * Set by openUnlock to the unlock screen opened last, so a test can end its lifecycle.
     */
    private static ActivityController<UnlockActivity> unlockController;

    @Before
    public void setUp() throws Exception {
        AppStart.server();
        AppStart.startProviders();
        ShadowChoreographer.setPaused(true);
        AppState.isPlaying = false;
        AppState.adBannerManager = null;
        // Clears purchases before the screen version is chosen, so each test starts unpaid with
        // ads on.
        reset();
        // Screen version used by the first unlock test, which later switches to another version
        // whose layout hides the close cross.
        AppState.unlockScreenVersion = "16_13i7optimpromo";
    }

    @After
    public void tearDown() {
        // Stops playback a test left running so that the player's posts do not spill into the next
        // test.
        if (AppState.playerService != null) {
            AppState.playerService.stopPlayer();
        }
        // Runs whatever is still queued on the main looper before the static state is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        reset();
    }

    private static void reset() {
        StoreAccount.clear();
        BillingManager.alreadyPurchased = false;
        // Chained assignment sets all three edition flags to false.
        AppEdition.fullVersion = AppEdition.isPaid = AppEdition.hideAds = false;
    }

    /** MainActivity as Android starts it, once billing has answered. */
    private static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ready once the sku details have loaded and either the purchase is known or the banner is
        // showing, within 20 s.
        assertTrue(AppStart.settleUntil(() -> BillingManager.skuDetailsMap != null && (BillingManager.alreadyPurchased
                || main.findViewById(R.id.relativeLayoutAdMob3).getVisibility() == View.VISIBLE), 20000));
        AppStart.settle(500);
        return main;
    }

    /** A later run: MainActivity with the saved stations, refreshed from the server, in the grid. */
    private static MainActivity withStations(int... ids) throws Exception {
        AppStart.saveFavorites(ids);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waits until main.radios holds the add slot plus one entry per saved id, and the first
        // station has its URLs, which shows the server refresh has arrived. The following 3 s lets
        // delayed startup work run, after which the app-open ad date is set for non-purchasers.
        assertTrue(AppStart.settleUntil(() -> main.radios != null && main.radios.size() == ids.length + 1
                && ((StationList) main.radios.get(1)).urls != null, 30000));
        AppStart.settle(3000);
        return main;
    }

    private static UnlockActivity openUnlock(MainActivity main) {
        // Takes the next activity MainActivity started for a result; it must be UnlockActivity,
        // started with request code 100.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UnlockActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        unlockController = Robolectric.buildActivity(UnlockActivity.class, started.intent).setup();
        return unlockController.get();
    }

    private static TimerActivity openTimer(MainActivity main) {
        // This bottom-bar view starts TimerActivity for a result; its intent is used to build the
        // timer screen.
        main.findViewById(R.id.RelativeLayoutbottom6).performClick();
        return Robolectric.buildActivity(TimerActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a station in the grid; Android runs the player service the app starts. */
    private static PlayerService tap(MainActivity main, int position) throws Exception {
        GridView grid = main.findViewById(R.id.gridView1);
        // Position 0 of the grid is the add slot, so the saved stations start at position 1.
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppStart.settle(300);
        // Runs the service the tap started and returns it as the PlayerService.
        return (PlayerService) AppStart.runStartedServices();
    }

    /**
     * Ad dates are stored as longs, and 0 means none has been saved yet.
     */
    private static long pref(String key) {
        return AppState.preferences.getLong(key, 0);
    }

    @Test
    public void unlockScreenShowsThePriceStartsTheFlowStaysUnpaidAndCloses() throws Exception {
        // With the first screen version, the badge and the 4.99 price are shown. With nothing
        // owned, the main button does not make a purchase and the screen stays open.
        MainActivity main = main();
        main.findViewById(R.id.full_version_button2).performClick();
        UnlockActivity unlock = openUnlock(main);

        assertEquals(View.VISIBLE, unlock.findViewById(R.id.badge_new_text2).getVisibility());
        assertTrue(text(unlock, R.id.free_test_text).contains("4.99"));
        assertTrue(text(unlock, R.id.first_radio_button).contains("4.99"));
        unlock.findViewById(R.id.main_button).performClick();
        AppStart.settle(500);
        assertFalse(BillingManager.alreadyPurchased);
        assertFalse(unlock.isFinishing());

        unlock.findViewById(R.id.close_end_cross).performClick();
        assertTrue(unlock.isFinishing());

        // This version hides the close cross, and tapping the no-thanks text closes the screen
        // instead.
        AppState.unlockScreenVersion = "13_h2";
        main.findViewById(R.id.full_version_button2).performClick();
        unlock = openUnlock(main);
        assertEquals(View.GONE, unlock.findViewById(R.id.close_end_cross).getVisibility());
        unlock.findViewById(R.id.no_thanks_text).performClick();
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void purchaseHidesTheAdsAndClosesTheUnlockScreen() throws Exception {
        MainActivity main = withStations(101);
        View banner = main.findViewById(R.id.relativeLayoutAdMob3);
        assertEquals(View.VISIBLE, banner.getVisibility());
        long appOpenAdShown = pref("lastAppOpenAdDate");
        assertTrue(appOpenAdShown > 0);
        main.findViewById(R.id.full_version_button2).performClick();
        UnlockActivity unlock = openUnlock(main);

        // Owning SKU before the tap makes the flow report a purchase. That sets the billing and
        // edition flags, hides the banner and the full-version button, and finishes the unlock
        // screen.
        StoreAccount.own(SKU);
        unlock.findViewById(R.id.main_button).performClick();
        AppStart.settle(500);

        assertTrue(BillingManager.alreadyPurchased);
        assertTrue(AppEdition.fullVersion && AppEdition.hideAds);
        assertTrue(unlock.isFinishing());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.full_version_button2).getVisibility());

        // Android ends the finished screen; back in the foreground, the app-open ad no longer shows.
        unlockController.pause().stop().destroy();
        controller.pause().stop();
        AppStart.settle(1500);
        controller.restart().start().resume();
        AppStart.settle(500);

        // The saved app-open date is unchanged, which shows that no app-open ad was shown on
        // return for a purchaser.
        assertEquals(appOpenAdShown, pref("lastAppOpenAdDate"));
    }

    @Test
    public void nonPurchasersGetBannerAppOpenAdAndInterstitial() throws Exception {
        MainActivity main = withStations(101, 102);
        ViewGroup banner = main.findViewById(R.id.relativeLayoutAdMob3);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        // The banner holds one child, the primary ad view kept by AppState.adBannerManager.
        assertSame(AppState.adBannerManager.adViewPrimary, banner.getChildAt(0));
        // A failed load is tried again on the same banner.
        AppState.adBannerManager.adViewPrimary.getAdListener().onAdFailedToLoad(new LoadAdError());
        // The app-open ad was shown at startup, but no interstitial has been shown yet; the first
        // station tap shows one and saves its date.
        assertTrue(pref("lastAppOpenAdDate") > 0);
        assertEquals(0, pref("lastIntersticialDate"));

        assertNotNull(tap(main, 1));
        assertTrue(pref("lastIntersticialDate") > 0);
    }

    @Test
    public void appOpenAdShowsOnTheLiveScreenOnly() throws Exception {
        // The screen is closed, and opened again more than 300 s after the last app-open ad.
        MainActivity gone = withStations(101);
        Object goneAd = gone.appOpenAdManager.appOpenAd;
        // The first screen is stopped and destroyed, and the last app-open date is moved back 301
        // s, past the 300 s gap.
        controller.pause().stop();
        AppStart.settle(1500);
        controller.destroy();
        AppState.preferencesEditor.putLong("lastAppOpenAdDate", System.currentTimeMillis() - 301000).commit();
        withStations(101);
        // The new screen saved a fresh date within the last minute, while the closed screen still
        // holds the same ad object, so it was not used again.
        assertTrue(pref("lastAppOpenAdDate") > System.currentTimeMillis() - 60000);
        assertSame(goneAd, gone.appOpenAdManager.appOpenAd);
    }

    @Test
    public void paidSleepTimerStartsPlaybackAndStopsItAtZero() throws Exception {
        // Owned before the build, so startup already reports the full edition.
        StoreAccount.own(SKU);
        MainActivity main = withStations(102);
        assertTrue(AppEdition.fullVersion);
        TimerActivity timer = openTimer(main);
        ((SeekBar) timer.findViewById(R.id.seekBarAlarmTime)).setProgress(13);
        assertEquals("05:00", text(timer, R.id.timerAlarmTime));
        assertFalse(AppState.isPlaying);

        timer.findViewById(R.id.startButton).performClick();
        PlayerService service = (PlayerService) AppStart.runStartedServices();
        // Waits up to 30 s for ExoPlayer to be playing; imageView10 is visible while a station
        // plays.
        assertTrue(AppStart.settleUntil(() -> service.exoPlayer != null && service.exoPlayer.isPlaying(), 30000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView10).getVisibility());
        // Three minutes into the five-minute countdown, playback continues. Three more minutes
        // pass zero, which stops and releases the player and hides imageView10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(AppState.isPlaying);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("05:00", text(timer, R.id.timerAlarmTime)); // back to the slider's time
        assertFalse(AppState.isPlaying);
        assertNull(service.exoPlayer);
        assertEquals(View.GONE, main.findViewById(R.id.imageView10).getVisibility());

        timer.findViewById(R.id.startButton).performClick(); // a second run counts from there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds after a second start, the countdown is still running, shown by the visible
        // Stop button.
        assertEquals(View.VISIBLE, timer.findViewById(R.id.stopButton).getVisibility());
        timer.findViewById(R.id.stopButton).performClick();
    }

    @Test
    public void timerSliderStepsEditionCheckAndStop() throws Exception {
        MainActivity main = main();
        TimerActivity timer = openTimer(main);
        SeekBar bar = timer.findViewById(R.id.seekBarAlarmTime);
        TextView time = timer.findViewById(R.id.timerAlarmTime);
        assertSame(AppState.lcdFont, time.getTypeface());
        // Each pair is a slider progress and the minutes expected. Minutes reach 20 at progress 50
        // (3 gives 1, 25 gives 10, 49 gives 19); past that every value is a multiple of five (53
        // still gives 20, 57 gives 25, 94 gives 55), up to 60 at 100.
        int[][] steps = {{0, 0}, {3, 1}, {25, 10}, {49, 19}, {50, 20}, {53, 20}, {57, 25}, {63, 30}, {94, 55}, {100, 60}};
        for (int[] step : steps) {
            bar.setProgress(step[0]);
            // Minutes are shown with two digits, followed by ":00".
            assertEquals("progress " + step[0], String.format("%02d:00", step[1]), time.getText().toString());
        }

        // Without the full edition, Start opens the unlock screen and no countdown starts.
        bar.setProgress(57);
        // The hidden Stop button shows that no countdown started without the full edition.
        timer.findViewById(R.id.startButton).performClick();
        assertEquals(View.GONE, timer.findViewById(R.id.stopButton).getVisibility());
        UnlockActivity unlock = openUnlock(main);
        // Buying from the unlock screen that Start opened unlocks the timer screen that is already
        // open.
        StoreAccount.own(SKU);
        unlock.findViewById(R.id.main_button).performClick();
        AppStart.settle(500);

        timer.findViewById(R.id.startButton).performClick();
        // Nothing is started for a result this time, and the countdown runs.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.stopButton).getVisibility());
        // Ten seconds into a 25-minute countdown the label reads 24 and some seconds. After Stop,
        // the label stays frozen while the looper moves on, and Start is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        timer.findViewById(R.id.stopButton).performClick();
        String stoppedAt = time.getText().toString();
        assertTrue(stoppedAt, stoppedAt.startsWith("24:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(stoppedAt, time.getText().toString());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.startButton).getVisibility());
    }

    @Test
    public void interstitialTimeLimit() throws Exception {
        MainActivity main = main();
        // With no saved date an interstitial is due. Dates 10 s and 30 s ago are too recent, while
        // 32 s ago is due, so the limit lies between 30 and 32 s.
        assertTrue(AppState.isInterstitialDue());
        AppState.preferencesEditor.putLong("lastIntersticialDate", System.currentTimeMillis() - 10000).commit();
        assertFalse(AppState.isInterstitialDue());
        AppState.preferencesEditor.putLong("lastIntersticialDate", System.currentTimeMillis() - 30000).commit();
        assertFalse(AppState.isInterstitialDue());
        long now = System.currentTimeMillis();
        AppState.preferencesEditor.putLong("lastIntersticialDate", now - 32000).commit();
        assertTrue(AppState.isInterstitialDue());

        // Showing an interstitial saves the current time as its date. A date 20 s old blocks the
        // next one, so that date is not rewritten.
        main.showInterstitial();
        long shown = pref("lastIntersticialDate");
        assertTrue(shown >= now);
        AppState.preferencesEditor.putLong("lastIntersticialDate", shown - 20000).commit();
        main.showInterstitial();
        assertEquals(shown - 20000, pref("lastIntersticialDate"));
    }

    @Test
    public void noAdsStationHidesTheBannerWhileCurrent() throws Exception {
        MainActivity main = withStations(103, 101);
        View banner = main.findViewById(R.id.relativeLayoutAdMob3);
        // While station 103 is current the banner is INVISIBLE rather than GONE; tapping station
        // 101 makes it visible again.
        tap(main, 1);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        tap(main, 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void purchasersGetNoAdsAndTheTesterUnlockKeepsItsDate() throws Exception {
        StoreAccount.own(SKU);
        MainActivity paid = main();
        ViewGroup banner = paid.findViewById(R.id.relativeLayoutAdMob3);
        // A purchaser's banner is hidden and empty, showInterstitial saves no date, and the
        // full-version button starts nothing.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        paid.showInterstitial();
        assertEquals(0, pref("lastIntersticialDate"));
        paid.findViewById(R.id.full_version_button2).performClick();
        assertNull(shadowOf(paid).getNextStartedActivityForResult());

        // Five taps on settings unlock only before the cutoff date, which has passed.
        reset();
        MainActivity main = main();
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.RelativeLayout2).performClick();
        }
        // Lets the posts from the taps run before the purchase flag and the banner are checked.
        AppStart.settle(300);
        assertFalse(BillingManager.alreadyPurchased);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutAdMob3).getVisibility());
    }
}
