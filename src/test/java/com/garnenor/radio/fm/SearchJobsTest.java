/*
 * Robolectric tests that walk the search flow from the main screen to SearchActivity (categories,
 * typed text or voice) and on to SearchResultsActivity, all against the in-process RadioApiServer
 * that AppStart provides. Each test gets a fresh server, an empty category cache and two saved
 * favourites before MainActivity is built. Helpers take the next intent the launching activity
 * started, check its target, build that screen from the intent, then wait with
 * AppStart.settleUntil until a progress view is gone or an adapter changes. The server's call
 * counts and last query maps show what each screen sent.
 */
package com.garnenor.radio.fm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.radio.AppState;
import app.radio.StationList;

import host.AppStart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Records each API call, so tests read server.count and server.lastQuery to check how often a
     * method ran and with which parameters.
     */
    private RadioApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
        AppStart.startProviders();
        // A null cache makes SearchActivity fetch categories from the server instead of reusing a
        // list left by an earlier test.
        AppState.cachedItems = null;
        // A later run: the grid holds the user's saved stations.
        AppStart.saveFavorites(201, 401);
        // MainActivity is built only after the favourites are saved, so its grid starts loading
        // those two stations during setup.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The user taps the main screen's search button; Android starts the screen it asks for. */
    private SearchActivity openSearch() throws Exception {
        main.findViewById(R.id.imageButtonBottom3).performClick();
        // next() checks that the click asked for SearchActivity, and the screen is built from that
        // same intent so it sees any extras the main screen added.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(main, SearchActivity.class)).setup().get();
        // The test fails if the progress bar is still visible when the 20000 bound passed to
        // settleUntil runs out.
        assertTrue(AppStart.settleUntil(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE, 20000));
        return search;
    }

    /** The saved stations, refreshed from the server, fill the grid after its add slot. */
    private void gridLoaded() throws Exception {
        // Three entries: the add slot at position 0 plus the two favourites (201 and 401) saved in
        // setUp.
        assertTrue(AppStart.settleUntil(() -> main.radios.size() == 3, 20000));
    }

    private static Intent next(Activity from, Class<?> wanted) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each click can be
        // matched only once; a second call for the same click fails with "no screen opened".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        // Compares class names, so a screen that opened the wrong activity fails here rather than
        // later when it is built.
        assertEquals(wanted.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private SearchResultsActivity openResults(Activity from) throws Exception {
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, next(from, SearchResultsActivity.class)).setup().get();
        assertTrue(AppStart.settleUntil(() -> results.progressBar.getVisibility() == View.GONE, 20000));
        return results;
    }

    /** The user taps a segment; the search runs again and refills the list. */
    private static void tap(SearchResultsActivity results, int segment) throws Exception {
        ListView list = results.findViewById(R.id.results_list);
        // Holds the adapter object so the wait below can tell when the rerun search has installed
        // a new one.
        Object before = list.getAdapter();
        results.findViewById(segment).performClick();
        // This relies on each rerun setting a new adapter; if the results screen reused the old
        // adapter, the wait would run out and fail.
        assertTrue(AppStart.settleUntil(() -> list.getAdapter() != before, 20000));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Result rows are StationList objects and category rows are maps with a "category"
            // key; any other item type throws ClassCastException.
            names.add(item instanceof StationList ? ((StationList) item).name : (String) ((Map<?, ?>) item).get("category"));
        }
        return names;
    }

    private void search(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        search.findViewById(R.id.searchOKbutton).performClick();
    }

    @Test
    public void categoriesComeFromTheServerWithIconsAreCachedAndOpenTheirStations() throws Exception {
        // An empty list is treated like no cache, so the server is still asked; asked is read
        // first so the check below counts only this test's calls.
        AppState.cachedItems = new ArrayList(); // an empty cache counts as none
        int asked = server.count("getSmartCategories");
        SearchActivity search = openSearch();
        ListView list = search.findViewById(R.id.listView);
        assertEquals(List.of("Pop", "News", "Sports", "Electronic", "Talk", "Rock", "Jazz", "Classical"), names(list));
        // The fetched categories are also stored in AppState.cachedItems, which the second visit
        // below reads.
        assertEquals(8, AppState.cachedItems.size());
        // getView builds row 5 afresh; "Rock" shows that rows follow the server's order and not an
        // alphabetical sort.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("Rock", ((TextView) row.findViewById(R.id.category)).getText().toString());
        // The category icon loads asynchronously, so time is allowed before its drawable is
        // checked.
        AppStart.settle(300);
        assertNotNull(((ImageView) row.findViewById(R.id.category_icon)).getDrawable());
        assertEquals(View.GONE, search.findViewById(R.id.speakButton).getVisibility()); // no recognizer here

        // A second visit lists the cached categories without asking the server again.
        assertEquals(8, names((ListView) openSearch().findViewById(R.id.listView)).size());
        // One call in total: the first openSearch fetched the list and the second was served from
        // AppState.cachedItems.
        assertEquals(asked + 1, server.count("getSmartCategories"));

        shadowOf(list).performItemClick(5);
        SearchResultsActivity results = openResults(search);
        Map<String, String> q = server.lastQuery("searchByCategoryID");
        // Row 5 sends category id "3", so the id comes from the server's data and not from the
        // list position.
        assertEquals("3", q.get("q"));
        // With no language or country segment chosen, both parameters go out as the literal
        // "undefined".
        assertEquals("undefined", q.get("language"));
        assertEquals("undefined", q.get("country"));
        assertEquals(List.of("Windy City Rock", "Atlantique Rock"), names(results.findViewById(R.id.results_list)));
    }

    @Test
    public void theGridsAddSlotOpensSearch() throws Exception {
        gridLoaded();
        GridView grid = main.findViewById(R.id.gridView1);
        // Position 0 of the grid is the add slot, which opens search instead of playing a station.
        shadowOf(grid).performItemClick(0);
        next(main, SearchActivity.class);
    }

    @Test
    public void textSearchByKeyboardSearchKeyOrOk() throws Exception {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.searchEditText);
        // Without a recognizer the box still lies between Back and OK, which sits at the right.
        View ok = search.findViewById(R.id.c_ok_frame);
        assertTrue(box.getWidth() > 0 && box.getLeft() >= search.findViewById(R.id.c_back_frame).getRight() && ok.getLeft() >= box.getRight());
        // OK's right edge equals the parent's width minus its right padding, so OK sits flush
        // against the parent's content edge.
        assertEquals(((View) ok.getParent()).getWidth() - ((View) ok.getParent()).getPaddingRight(), ok.getRight());
        box.setText("jazz");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME_ACTION_DONE starts nothing; only IME_ACTION_SEARCH below submits the text.
        assertNull(shadowOf(search).getNextStartedActivity());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultsActivity results = openResults(search);
        assertEquals(List.of("Lakeside Jazz", "Lyon Jazz Club"), names(results.findViewById(R.id.results_list)));
        assertEquals("jazz", server.lastQuery("search").get("q"));

        // The same SearchActivity runs a second search; the previous results intent was already
        // taken by next(), so the new one is found.
        search(search, "welle");
        assertEquals(List.of("Spree Welle Berlin", "Welle Süd"), names(openResults(search).findViewById(R.id.results_list)));

        search(search, "Rock & Roll");
        openResults(search);
        // The ampersand reaches the server intact inside q and does not split the query into
        // separate parameters.
        assertEquals("Rock & Roll", server.lastQuery("search").get("q"));
    }

    @Test
    public void emptyTextIsSentAsIs() throws Exception {
        SearchActivity search = openSearch();
        search(search, "");
        // peekNextStartedActivity leaves the intent queued, so openResults can still take it
        // afterwards.
        Intent intent = shadowOf(search).peekNextStartedActivity();
        assertEquals("", ((Map<?, ?>) intent.getSerializableExtra("searchedRecipeMap")).get("searchedRecipe"));
        SearchResultsActivity results = openResults(search);
        assertEquals("", server.lastQuery("search").get("q"));
        // An empty query is passed to the server unchanged, and the server answers with all 23
        // stations.
        assertEquals(23, names(results.findViewById(R.id.results_list)).size());
    }

    @Test
    public void voiceInputFillsTheBoxWhenARecognizerExists() throws Exception {
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognize");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a fake activity that handles RECOGNIZE_SPEECH, so SearchActivity finds a
        // recognizer and shows the speak button.
        pm.addActivityIfNotPresent(recognizer);
        pm.addIntentFilterForActivity(recognizer, new IntentFilter("android.speech.action.RECOGNIZE_SPEECH"));
        SearchActivity search = openSearch();
        View speak = search.findViewById(R.id.speakButton);
        assertEquals(View.VISIBLE, speak.getVisibility());
        assertTrue(search.findViewById(R.id.c_ok_frame).getRight() <= speak.getLeft());
        speak.performClick();
        Intent asked = shadowOf(search).getNextStartedActivity();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", asked.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("lyon jazz", "lion jazz"));
        // Returns two hypotheses; only the first, "lyon jazz", goes into the box.
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", heard));
        assertEquals("lyon jazz", ((EditText) search.findViewById(R.id.searchEditText)).getText().toString());
        // Voice input only fills the box; no results screen is opened until the user submits.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void languageAndAllSegmentsRerunTheSearchWithUndefinedForTheRest() throws Exception {
        SearchActivity search = openSearch();
        search(search, "radio");
        SearchResultsActivity results = openResults(search);
        ListView list = results.findViewById(R.id.results_list);
        Map<String, String> q = server.lastQuery("search");
        assertEquals("undefined", q.get("language"));
        assertEquals("undefined", q.get("country"));
        assertEquals(5, names(list).size());

        // button_two reruns the search with language "en" and country still "undefined", which
        // narrows the 5 results to 1.
        tap(results, R.id.button_two);
        q = server.lastQuery("search");
        assertEquals("en", q.get("language"));
        assertEquals("undefined", q.get("country"));
        assertEquals(List.of("Clyde News Radio"), names(list));

        // button_three sets language back to "undefined", so the full 5 results return.
        tap(results, R.id.button_three);
        assertEquals("undefined", server.lastQuery("search").get("language"));
        assertEquals(5, names(list).size());
    }

    @Test
    public void noResultsShowsTheButtonThatClosesTheScreen() throws Exception {
        SearchActivity search = openSearch();
        // "zzqx" matches no station, so the list stays empty and the close button is shown in its
        // place.
        search(search, "zzqx");
        SearchResultsActivity results = openResults(search);
        assertEquals(0, ((ListView) results.findViewById(R.id.results_list)).getCount());
        View close = results.findViewById(R.id.filterButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.search_results_progress).getVisibility());
        close.performClick();
        assertTrue(results.isFinishing());
    }

    private static int icon(View row) {
        // The shadow reports which drawable resource the play icon was created from, so tests can
        // tell play_2x from pause_2x.
        return shadowOf(((ImageView) row.findViewById(R.id.playImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRowPlaysOrStopsItsStationAndAddsItToTheGrid() throws Exception {
        gridLoaded();
        SearchActivity search = openSearch();
        search(search, "jazz");
        SearchResultsActivity results = openResults(search);
        ListView list = results.findViewById(R.id.results_list);
        // Rows are laid out by Robolectric, and the same row views are reused below to check how
        // their icons change.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        StationList lakeside = (StationList) list.getItemAtPosition(0), lyon = (StationList) list.getItemAtPosition(1);

        first.findViewById(R.id.playImageView).performClick();
        second.findViewById(R.id.playImageView).performClick();
        // Tapping the second row after the first leaves Lyon as the current station both on the
        // main screen and in AppState.
        assertSame(lyon, main.currentRadio);
        assertSame(lyon, AppState.currentRadio);
        assertEquals(PlayerService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.pause_2x, icon(second));
        // Starting one station resets the other row's icon to play.
        assertEquals(R.drawable.play_2x, icon(first));

        // The first row shows play again, so a tap plays its station (not a stop).
        shadowOf(main).clearStartedServices();
        first.findViewById(R.id.playImageView).performClick();
        assertSame(lakeside, main.currentRadio);
        assertNotNull(shadowOf(main).getNextStartedService());
        assertEquals(R.drawable.pause_2x, icon(first));
        assertEquals(R.drawable.play_2x, icon(second));

        first.findViewById(R.id.playImageView).performClick();
        // A tap on the playing row stops it without starting PlayerService, and the main screen's
        // title keeps the station name.
        assertNull(shadowOf(main).getNextStartedService());
        assertEquals("Lakeside Jazz", ((TextView) main.findViewById(R.id.titleMainActivity3)).getText().toString());
        assertEquals(R.drawable.play_2x, icon(first));

        second.findViewById(R.id.addFavoriteImageView).performClick();
        // The added station goes in at index 1, right after the add slot, and the grid grows from
        // 3 to 4 entries.
        assertSame(lyon, main.radios.get(1));
        assertEquals(4, ((GridView) main.findViewById(R.id.gridView1)).getCount());

        // With the main screen gone a tap plays nothing, so the next tap has nothing to stop.
        AppState.mainActivity = null;
        first.findViewById(R.id.playImageView).performClick();
        // With AppState.mainActivity null the tap does not start playback, so the row's station is
        // not marked as playing.
        assertFalse(lakeside.isPlaying);
        // The second tap finds nothing to stop; the test only requires that it returns without
        // throwing.
        first.findViewById(R.id.playImageView).performClick();
    }
}
