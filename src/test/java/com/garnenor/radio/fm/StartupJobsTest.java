/*
 * Drives app startup under Robolectric against a local radio API server. Each job test launches
 * MainActivity through AppStart and answers the location and network prompts by clicking dialogs
 * found by their title. It then waits for the station grid to fill and checks the grid along with
 * the queries the server recorded. The rule tests call RadioServerConnector directly with a
 * Catcher listener and read either the server's last query or the StationList items that come
 * back. Static AppState, BillingManager and Locale state is shared between tests, so setUp clears
 * the main activity and purchase flag and sets the US locale, and tearDown drains delayed posts
 * and clears StoreAccount.
 */
package com.garnenor.radio.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import app.radio.AppState;
import app.radio.BillingManager;
import app.radio.FavoritesStore;
import app.radio.RadioServerConnector;
import app.radio.StationList;
import app.radio.StatusListener;

import com.android.billingclient.api.StoreAccount;

import host.AppStart;
import radioapi.RadioApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4 and the launch job of issue 3: launch, first run, later runs, orientation, no network. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * Handle from AppStart.server(). Tests read its request counts per method and its last query
     * parameters, always against a "before" count taken in the same test, so the checks hold
     * whatever earlier tests sent.
     */
    private RadioApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
        app = RuntimeEnvironment.getApplication();
        // Cleared so that the assertSame after launch proves this launch set the field, not an
        // earlier test.
        AppState.mainActivity = null;
        // The static purchase flag outlives each test; it is reset so ads and the unlock paths
        // start as for a non-purchaser.
        BillingManager.alreadyPurchased = false;
        // The locale supplies the country and language parameters (US and en) and decides which
        // area-limited stations are kept; one test switches to FRANCE, so the locale is set again
        // here and in tearDown.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() throws Exception {
        AppStart.settle(300); // the app's own delayed posts land in this test, not the next
        // Drops any owned products or unavailability set on the billing account, so the next test
        // starts with the default store.
        StoreAccount.clear();
        Locale.setDefault(Locale.US);
    }

    // ---- jobs ----

    @Test
    public void launchSettlesConsentAndOpensMainActivity() throws Exception {
        MainActivity main = AppStart.launch();
        assertSame(main, AppState.mainActivity);
        // the consent stand-in answered and the choice was saved (1 refused, 2 allowed)
        assertTrue(AppState.preferences.getInt("sharingPersoDataAllowed", 0) > 0);
        // no Play services here: the provider install failed and Play services' error dialog
        // shows over the launcher, which stays below MainActivity
        boolean errorDialog = false;
        // Looks through every dialog shown so far for one that is still showing and is owned by
        // the consent activity.
        for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
            errorDialog |= d.isShowing() && d.getOwnerActivity() == AppState.gdprActivity;
        }
        assertTrue(errorDialog);
        assertFalse(AppState.gdprActivity.isFinishing());
    }

    @Test
    public void firstRunLocatesAndFillsTheGridWithStationsNearThere() throws Exception {
        // Counted before launch, so the later check proves this launch sent exactly one
        // getTopRadios request.
        int before = server.count("getTopRadios");
        MainActivity main = AppStart.launch();
        assertNull(AppStart.dialogTitled(R.string.locate_title)); // comes after 1.5 s
        // Grants location at Paris. The query rounds to one decimal, so 48.85 is sent as 48.9 and
        // 2.35 as 2.4.
        AppStart.acceptLocation(48.85, 2.35);
        assertTrue(loaded(main));
        assertEquals(before + 1, server.count("getTopRadios"));
        Map<String, String> q = server.lastQuery("getTopRadios");
        assertEquals("48.9", q.get("lat"));
        assertEquals("2.4", q.get("lon"));
        // Position 0 of main.radios holds id 0. The stations after it must equal, in the same
        // order, what FavoritesStore saved, so the first run stores exactly what it showed.
        List<Integer> grid = ids(main.radios);
        assertEquals(0, (int) grid.get(0)); // the add slot
        assertEquals(201, (int) grid.get(1)); // London's station is the nearest to Paris
        assertEquals(grid.subList(1, grid.size()), ids(FavoritesStore.getFavoritesStations()));
        // The splash hides only after a delay, which is why there is a one-second settle before
        // its visibility is checked.
        AppStart.settle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutSplashScreen).getVisibility());
    }

    @Test
    public void firstRunRefusalAsksAgainThenLoadsTheCountrysTopStations() throws Exception {
        MainActivity main = AppStart.launch();
        // 1.6 s is past the 1.5 s delay, so the locate dialog is on screen by now.
        AppStart.settle(1600);
        click(R.string.locate_title, DialogInterface.BUTTON_NEGATIVE);
        click(R.string.gps_alert_title, DialogInterface.BUTTON_NEGATIVE); // "No": back to the request
        assertEquals(99, shadowOf(main).getLastRequestedPermission().requestCode);
        // Denying the system permission brings the gps alert back after a delay, which the 700 ms
        // settle covers; its positive button then gives up on location.
        AppStart.answerPermissions(main, false);
        AppStart.settle(700);
        click(R.string.gps_alert_title, DialogInterface.BUTTON_POSITIVE);
        assertTrue(loaded(main));
        // The refusal is saved, and the request then carries no lat and sends country and language
        // taken from the US locale instead.
        assertTrue(AppState.preferences.getBoolean("definitelyRefusedGps", false));
        Map<String, String> q = server.lastQuery("getTopRadios");
        assertFalse(q.containsKey("lat"));
        assertEquals("US", q.get("country"));
        assertEquals("en", q.get("language"));
        assertEquals(101, (int) ids(main.radios).get(1)); // the country's most popular first
    }

    @Test
    public void laterRunShowsSavedFavoritesRefreshedInSavedOrder() throws Exception {
        // The saved order 105, 201, 102 must reach the server unchanged in q and come back in that
        // same order after the add slot.
        AppStart.saveFavorites(105, 201, 102);
        StoreAccount.unavailable(); // no billing answer: startup still completes once the list is in
        int before = server.count("getRadios");
        MainActivity main = AppStart.launch();
        assertTrue(loaded(main));
        assertEquals(before + 1, server.count("getRadios"));
        assertEquals("105,201,102", server.lastQuery("getRadios").get("q"));
        assertEquals(Arrays.asList(0, 105, 201, 102), ids(main.radios));
        assertEquals("Lone Star Sports", ((StationList) main.radios.get(1)).name); // refreshed name
        // 2.6 s is well past the 1.5 s locate delay, so the missing dialog shows that a run with
        // saved favorites never asks for location.
        AppStart.settle(2600);
        assertNull(AppStart.dialogTitled(R.string.locate_title));
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutSplashScreen).getVisibility());
    }

    @Test
    public void orientationSetsColumnsAndLogoAndPhoneHasNoVolumeBar() throws Exception {
        // Default qualifiers are a phone in portrait: four columns, logo shown, volume bar gone.
        // Landscape gives seven columns and hides the logo.
        AppStart.saveFavorites(101, 102);
        MainActivity main = AppStart.launch();
        assertTrue(loaded(main));
        AppStart.settle(1000);
        GridView grid = main.findViewById(R.id.gridView1);
        assertEquals(4, grid.getNumColumns());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewLogo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.volumeSeekBar).getVisibility());
        rotate("+land");
        // The same MainActivity stays registered after the change, and the grid fetched before it
        // reports the new column count, so the activity is not rebuilt.
        assertSame(main, AppState.mainActivity);
        assertEquals(7, grid.getNumColumns());
        assertEquals(View.GONE, main.findViewById(R.id.imageViewLogo).getVisibility());
        rotate("+port");
        assertEquals(4, grid.getNumColumns());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewLogo).getVisibility());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    public void tabletShowsVolumeBarAndFiveColumns() throws Exception {
        AppStart.saveFavorites(101, 102);
        MainActivity main = AppStart.launch();
        assertTrue(loaded(main));
        AppStart.settle(1000);
        GridView grid = main.findViewById(R.id.gridView1);
        assertEquals(5, grid.getNumColumns());
        assertEquals(View.VISIBLE, main.findViewById(R.id.volumeSeekBar).getVisibility());
        rotate("+land");
        assertEquals(7, grid.getNumColumns());
    }

    @Test
    public void withoutNetworkTheToastThenTheAlertShow() throws Exception {
        // The network stays up for the launch and is removed only after the locate dialog appears,
        // so the loss hits the top-stations request.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        MainActivity main = AppStart.launch();
        AppStart.settle(1600);
        shadowOf(cm).setActiveNetworkInfo(null); // the network goes away
        int before = server.count("getTopRadios");
        click(R.string.locate_title, DialogInterface.BUTTON_NEGATIVE);
        click(R.string.gps_alert_title, DialogInterface.BUTTON_POSITIVE);
        // The toast text is the two strings joined by a single space. The progress bar ends up
        // hidden, and the unchanged count shows no request was sent.
        assertEquals(app.getString(R.string.no_internet_toast1) + " " + app.getString(R.string.no_internet_toast2),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.progressBarMain).getVisibility());
        assertEquals(before, server.count("getTopRadios"));
        // the next start without network: the alert, whose OK closes the app
        MainActivity second = AppStart.launch();
        click(R.string.no_internet_alert_title, DialogInterface.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
        assertTrue(AppState.gdprActivity.isFinishing());
    }

    // ---- rules ----

    @Test
    public void parsesStreamingUrlsAreaLimitsAndMp3Alternatives() throws Exception {
        // Seven saved ids all reach the server in q, but in the parsed list the device country
        // decides which area-limited stations are kept.
        AppStart.saveFavorites(201, 105, 402, 106, 305, 103, 104);
        String base = server.baseUrl() + "/stream/";
        // getTopRadiosFromPreferences reads the saved favorites and fetches them with one
        // getRadios request, as the q check shows.
        ArrayList stations = request(c -> new RadioServerConnector(c, "getTopRadiosFromPreferences"));
        assertEquals("201,105,402,106,305,103,104", server.lastQuery("getRadios").get("q"));
        // US device: CA-only and BE/FR-only stations are left out, the US-only one stays
        assertEquals(Arrays.asList(201, 105, 402, 103, 104), ids(stations));
        // Each URL entry has the form "label,url". Indexes count into the filtered list, so index
        // 2 is station 402 and index 4 is station 104.
        assertEquals(Arrays.asList("Main," + base + "201.mp3"), urls(stations, 0)); // ogg dropped
        assertEquals(Arrays.asList("created," + base + "aac/105.mp3", "AAC," + base + "aac/105.aac"), urls(stations, 1));
        assertEquals(Arrays.asList("created," + base + "402MP3", "created," + base + "402", "AAC," + base + "402AAC"),
                urls(stations, 2));
        assertTrue(urls(stations, 4).isEmpty()); // no URLs in lists: fetched by id when played
        // In France the area filter swaps: 305 is now kept, while the US-only 103 and the CA-only
        // 106 are dropped.
        Locale.setDefault(Locale.FRANCE);
        stations = request(c -> new RadioServerConnector(c, "getTopRadiosFromPreferences"));
        assertEquals(Arrays.asList(201, 105, 402, 305, 104), ids(stations)); // "BE; FR" matches FR
    }

    @Test
    public void everyKeyedRequestIsAcceptedByTheServer() throws Exception {
        // Sets up AppState.preferences and its editor, which the requests below and
        // topRadiosLocation rely on.
        AppState.initPreferences(app);
        // The server counts the requests it rejects; that count must not change across any of the
        // five requests below.
        int rejected = server.count("rejected");
        assertTrue(ids(request(c -> new RadioServerConnector(c, "searchByRadioName", "Windy City", "en", "US"))).contains(102));
        ArrayList categories = request(c -> new RadioServerConnector(c, "getSmartCategories"));
        // The id of the first category, turned into a string, feeds a category search with empty
        // language and country.
        String category = "" + ((StationList) categories.get(0)).idCategory;
        assertFalse(request(c -> new RadioServerConnector(c, "searchByCategoryID", category, "", "")).isEmpty());
        // getRadioFromID answers through onStatusChanged rather than onItemsLoaded, so it is
        // awaited on c.one instead of through request(). counterPlus1 is awaited on the server's
        // count for id 102.
        Catcher c = new Catcher();
        new RadioServerConnector(c, "getRadioFromID", 104, false);
        assertTrue(AppStart.settleUntil(() -> c.one != null, 20000));
        assertEquals(104, c.one.idRadio);
        assertFalse(c.one.urls.isEmpty());
        int counted = server.count("counterPlus1", 102);
        new RadioServerConnector(c, "counterPlus1", 102, false);
        assertTrue(AppStart.settleUntil(() -> server.count("counterPlus1", 102) == counted + 1, 20000));
        assertEquals(rejected, server.count("rejected"));
    }

    @Test
    public void locationParametersAreRoundedAndLeftOutWithoutAFix() throws Exception {
        AppState.initPreferences(app);
        // Rounding also applies to negative values (-33.87 becomes -33.9). A latitude of 0, or no
        // saved location at all, sends neither lat nor lon, so both read back as null.
        assertEquals("48.9/2.4", topRadiosLocation("48.85", "2.35"));
        assertEquals("-33.9/151.2", topRadiosLocation("-33.87", "151.21"));
        assertEquals("null/null", topRadiosLocation("0", "2.35"));
        assertEquals("null/null", topRadiosLocation(null, null));
        // okPlus1 with id 7 also sends the saved location, rounded (50.85 becomes 50.9), together
        // with the device country.
        AppState.preferencesEditor.putString("lastLatitude", "50.85").putString("lastLongitude", "4.35").commit();
        int ok = server.count("okPlus1");
        new RadioServerConnector("okPlus1", 7);
        assertTrue(AppStart.settleUntil(() -> server.count("okPlus1") == ok + 1, 20000));
        assertEquals("50.9", server.lastQuery("okPlus1").get("lat"));
        assertEquals("US", server.lastQuery("okPlus1").get("country"));
    }

    // ---- helpers ----

    static class Catcher implements StatusListener {
        volatile ArrayList items;
        volatile StationList one;

        public void onItemsLoaded(ArrayList list) {
            items = list;
        }

        public void onStatusChanged(StationList station, boolean shouldAdd) {
            one = station;
        }

        /**
         * Progress bar changes are ignored.
         */
        public void showProgressBars(boolean visible) {
        }
    }

    private interface Request {
        void send(Catcher c);
    }

    /**
     * Sends one request and polls for up to 20 s until the list callback fires. The test fails on
     * timeout; otherwise the list is returned, and it may be empty.
     */
    private static ArrayList request(Request request) throws InterruptedException {
        Catcher c = new Catcher();
        request.send(c);
        assertTrue(AppStart.settleUntil(() -> c.items != null, 20000));
        return c.items;
    }

    /**
     * Saves the given lat and lon, sends a top-stations request and returns the sent values as
     * "lat/lon", with null for any value left out.
     */
    private String topRadiosLocation(String lat, String lon) throws Exception {
        AppState.preferencesEditor.putString("lastLatitude", lat).putString("lastLongitude", lon).commit();
        int before = server.count("getTopRadios");
        new RadioServerConnector(new Catcher(), "getTopRadiosFromServer");
        // Waits on the server's count rather than on the listener, since only the sent query
        // matters here.
        assertTrue(AppStart.settleUntil(() -> server.count("getTopRadios") == before + 1, 20000));
        Map<String, String> q = server.lastQuery("getTopRadios");
        return q.get("lat") + "/" + q.get("lon");
    }


    /**
     * The grid counts as loaded once it has an adapter and more than the add slot alone, within 60
     * s.
     */
    private static boolean loaded(MainActivity main) throws InterruptedException {
        GridView grid = main.findViewById(R.id.gridView1);
        return AppStart.settleUntil(() -> grid.getAdapter() != null && grid.getCount() > 1, 60000);
    }

    /**
     * Fails the test if no dialog with that title is showing. The 200 ms settle lets the posts the
     * click triggers run.
     */
    private static void click(int title, int button) throws InterruptedException {
        AlertDialog dialog = AppStart.dialogTitled(title);
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        AppStart.settle(200);
    }

    /**
     * Sets new resource qualifiers, sends a configuration change through the controller AppStart
     * keeps for MainActivity, then lets the layout posts run.
     */
    private static void rotate(String qualifier) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(qualifier);
        AppStart.mainController.configurationChange();
        AppStart.settle(300);
    }

    /**
     * Maps each StationList to its idRadio, keeping the order; an element of any other type throws
     * ClassCastException.
     */
    private static List<Integer> ids(List stations) {
        List<Integer> ids = new ArrayList<>();
        for (Object s : stations) {
            ids.add(((StationList) s).idRadio);
        }
        return ids;
    }

    private static List urls(List stations, int index) {
        return ((StationList) stations.get(index)).urls;
    }
}
