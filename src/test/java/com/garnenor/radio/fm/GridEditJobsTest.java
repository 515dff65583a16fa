/*
 * Robolectric tests that drive MainActivity's station grid with real touch events and clicks, then
 * check three views of the same list: the adapter's cells, the favorites FavoritesStore has saved,
 * and the list main.radios that playback uses. A long press or the bottom edit button opens the
 * setup bar in move mode, where a drag reorders; the edit button switches to delete mode, where a
 * tap removes a cell. OK or a tap on the add slot saves, while Cancel or Back restores. Every test
 * starts from favorites 201, 202 and 203 and waits for the grid to fill. The helpers turn a cell
 * position into MotionEvents at the cell's centre, then advance the paused main looper so timeouts
 * and click handlers run.
 */
package com.garnenor.radio.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

import app.radio.AppState;
import app.radio.BillingManager;
import app.radio.FavoritesStore;
import app.radio.StationAdapter;
import app.radio.StationList;

import host.AppStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Issue 7: editing the station grid. Each test starts MainActivity on a later run (favorites
 * 201, 202, 203 stored as the app stores them, refreshed through getRadios from the API stand-in)
 * and works the grid with touches and clicks on the real views.
 */
@RunWith(RobolectricTestRunner.class)
public class GridEditJobsTest {

    /**
     * Set by start() and replaced on every restart(), so after a restart they always point at the
     * new activity and its grid.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private DynamicGridView grid;

    /**
     * Runs before every test; it resets the static purchase flag so each test begins unpurchased.
     */
    @Before
    public void storeFavorites() throws Exception {
        BillingManager.alreadyPurchased = false;
        // The server is started before MainActivity, because the saved favorites are refreshed
        // from it through getRadios.
        AppStart.server();
        AppStart.startProviders();
        AppStart.saveFavorites(201, 202, 203);
        start();
    }

    /** Starts MainActivity and waits until the grid is filled and the splash cover is gone. */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        grid = main.findViewById(R.id.gridView1);
        // Waits at most 100 rounds of 100 ms for at least two children (the add slot plus one
        // station) and for the splash cover to be gone, because touches would otherwise land on a
        // partly filled grid.
        for (int i = 0; i < 100 && (grid.getChildCount() < 2
                || main.findViewById(R.id.relativeLayoutSplashScreen).getVisibility() != View.GONE); i++) {
            AppStart.settle(100);
        }
        // Fails the test if, after the wait, only the add slot is shown.
        assertTrue("grid filled", grid.getChildCount() > 1);
    }

    private void restart() throws Exception {
        // Runs the whole lifecycle down to destroy, so start() builds a new activity that must
        // read the favorites back from storage.
        controller.pause().stop().destroy();
        start();
    }

    /**
     * Casts every item to StationList, so an adapter holding anything else throws a
     * ClassCastException.
     */
    private static List<Integer> ids(List<?> items) {
        List<Integer> out = new ArrayList<>();
        for (Object item : items) {
            out.add(((StationList) item).idRadio);
        }
        return out;
    }

    /** The cells in the grid; 0 is the add slot. */
    private List<Integer> cells() {
        // Reads the adapter rather than main.radios, because the two can differ while an edit is
        // in progress.
        return ids(((StationAdapter) grid.getAdapter()).getItems());
    }

    /**
     * The persisted favorites; unlike cells(), this list has no add slot at the front.
     */
    private static List<Integer> saved() {
        return ids(FavoritesStore.getFavoritesStations());
    }

    private void touch(int action, int position, long downTime) {
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted; position 3 with row 0 at the top is child 3. A position scrolled out of view
        // yields null and makes the next line throw.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // Aims at the centre of the cell with meta state 0; all events of one gesture share the
        // same downTime.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void longPress(int position) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, position, down);
        // Holds the finger down for 200 ms past the long-press timeout, so the long-press callback
        // fires before the UP arrives.
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        touch(MotionEvent.ACTION_UP, position, down);
        idle(200);
    }

    private void tap(int position) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, position, down);
        // 50 ms is far below the long-press timeout, so the grid sees a click rather than a long
        // press.
        idle(50);
        touch(MotionEvent.ACTION_UP, position, down);
        idle(300);
    }

    private void drag(int from, int to) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, from, down);
        // DOWN, MOVE and UP are sent with no pause, so nothing here starts a drag by itself; the
        // grid must already be in move mode.
        touch(MotionEvent.ACTION_MOVE, to, down);
        touch(MotionEvent.ACTION_UP, to, down);
        idle(300);
    }

    private void click(int id) {
        // Clicks the view directly, with no touch events, then gives the handlers 300 ms to run.
        main.findViewById(id).performClick();
        idle(300);
    }

    private void pressBack() {
        // A Back press is sent as both a key-down and a key-up, since the activity completes Back
        // handling on the key-up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
    }

    private boolean setupBarShown() {
        // The setup bar is the view relativeLayoutSplashScreen2; it counts as shown only when
        // VISIBLE.
        return main.findViewById(R.id.relativeLayoutSplashScreen2).getVisibility() == View.VISIBLE;
    }

    private boolean editIconIs(int drawable) {
        ImageButton button = main.findViewById(R.id.edit_mode_button3);
        // Drawables loaded from the same resource share a ConstantState, so this tells which icon
        // is set without comparing pixels.
        return button.getDrawable().getConstantState() == main.getDrawable(drawable).getConstantState();
    }

    @Test
    public void longPressEntersMoveModeWhereADragReorders() {
        // The add slot, id 0, comes first, followed by the favorites in their stored order.
        assertEquals(Arrays.asList(0, 201, 202, 203), cells());
        longPress(2);
        assertTrue(setupBarShown());
        assertTrue(grid.isEditMode());
        assertTrue(editIconIs(R.drawable.edit));

        // Dropping 203 on position 1 shifts the others right: [0, 201, 202, 203] becomes [0, 203,
        // 201, 202].
        drag(3, 1);
        assertEquals(Arrays.asList(0, 203, 201, 202), cells());
        tap(2);
        assertNull("a tap in move mode plays nothing", main.currentRadio);
        // In move mode a drag changes only the adapter; storage still holds the order it had
        // before.
        assertEquals("nothing saved before OK", Arrays.asList(201, 202, 203), saved());
    }

    @Test
    public void editButtonSwitchesToDeleteModeWhereATapRemovesAndTheAddSlotIsOk() {
        // The bottom button opens the setup bar in move mode; the edit button then switches to
        // delete mode and changes its icon to done.
        click(R.id.imageButtonBottom0);
        assertTrue(setupBarShown());
        click(R.id.edit_mode_button3);
        assertTrue(editIconIs(R.drawable.done));
        assertFalse("no dragging in delete mode", grid.isEditMode());

        // Tapping position 2 removes 202, leaving [0, 201, 203]; it starts no playback.
        tap(2);
        assertEquals(Arrays.asList(0, 201, 203), cells());
        assertNull(main.currentRadio);

        // In delete mode the add slot acts as OK: it closes the bar, saves [201, 203] and copies
        // the edited grid into main.radios.
        tap(0);
        assertFalse(setupBarShown());
        assertEquals(Arrays.asList(201, 203), saved());
        assertEquals(Arrays.asList(0, 201, 203), ids(main.radios));
    }

    @Test
    public void okSavesTheGridInItsOrderAndItComesBackOnTheNextStart() throws Exception {
        longPress(1);
        // [0, 201, 202, 203] becomes [0, 203, 201, 202]; the tap on position 3 in delete mode then
        // removes 202.
        drag(3, 1);
        click(R.id.edit_mode_button3);
        tap(3);
        assertEquals(Arrays.asList(0, 203, 201), cells());
        click(R.id.okText);

        assertFalse(setupBarShown());
        assertFalse(grid.isEditMode());
        assertEquals(Arrays.asList(203, 201), saved());

        // A fresh activity reads the saved order back and puts the add slot in front again.
        restart();
        assertEquals(Arrays.asList(0, 203, 201), ids(main.radios));
        assertEquals(Arrays.asList(0, 203, 201), cells());
    }

    @Test
    public void cancelRestoresTheGridAndSavesNothing() throws Exception {
        // The raw stored string is kept so the check after Cancel can compare it exactly, not just
        // the parsed list.
        String stored = AppState.preferences.getString("favorites", "");
        longPress(1);
        // Dragging position 1 to 3 gives [0, 202, 203, 201]; the tap on position 1 then removes
        // 202, leaving [0, 203, 201].
        drag(1, 3);
        click(R.id.edit_mode_button3);
        tap(1);
        assertEquals(Arrays.asList(0, 203, 201), cells());

        // Cancel must restore both the grid and storage, and the restart then proves nothing was
        // written.
        click(R.id.cancelText);
        assertFalse(setupBarShown());
        assertEquals(Arrays.asList(0, 201, 202, 203), cells());
        assertEquals(stored, AppState.preferences.getString("favorites", ""));

        restart();
        assertEquals(Arrays.asList(0, 201, 202, 203), cells());
    }

    @Test
    public void backLeavesEditModeFirstAndDropsTheEdits() {
        longPress(1);
        // Dragging position 1 to 2 gives [0, 202, 201, 203] before Back is pressed.
        drag(1, 2);
        pressBack();
        assertFalse(grid.isEditMode());
        assertFalse(setupBarShown());
        // After the first Back, the grid must once more match the list that playback uses.
        assertEquals("the grid shows what plays", ids(main.radios), cells());
        assertEquals(Arrays.asList(0, 201, 202, 203), cells());

        click(R.id.imageButtonBottom0);
        click(R.id.edit_mode_button3);
        tap(1);
        pressBack();
        assertFalse(setupBarShown());
        assertEquals(Arrays.asList(0, 201, 202, 203), cells());
        // Drains every activity started so far, so the check after the last Back sees only what
        // that press started; none may be the home screen.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(started.hasCategory(Intent.CATEGORY_HOME));
        }

        // With no edit mode left, Back starts the home screen instead of closing anything in the
        // app.
        pressBack();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue("the second Back leaves the app", home.hasCategory(Intent.CATEGORY_HOME));
    }

    // Rules the jobs rest on.

    @Test
    public void okSavesOnlyStationsAndNeverEmptiesTheFavorites() {
        // The add slot is never dragged and never saved, whatever is dropped on it.
        longPress(1);
        // The cell at position 2 is dropped on the add slot at 0; the order must stay the same.
        drag(2, 0);
        assertEquals(Arrays.asList(0, 201, 202, 203), cells());
        click(R.id.okText);
        assertEquals(Arrays.asList(201, 202, 203), saved());
        // The raw stored value must not begin with the add slot's id 0.
        assertFalse(AppState.preferences.getString("favorites", "").startsWith("0|"));

        // Removing every station and pressing OK keeps the stored favorites.
        click(R.id.imageButtonBottom0);
        // Removes from the end (3, then 2, then 1), so each earlier position still points at a
        // station when its turn comes.
        click(R.id.edit_mode_button3);
        tap(3);
        tap(2);
        tap(1);
        assertEquals(Arrays.asList(0), cells());
        // Pressing the add slot as OK with no stations left closes the bar and leaves the three
        // stored favorites unchanged.
        tap(0);
        assertFalse(setupBarShown());
        assertEquals(Arrays.asList(201, 202, 203), saved());
    }

    @Test
    public void cancelRestoresTheSameStationsThatPlay() {
        click(R.id.imageButtonBottom0);
        // From the bottom button's move mode, dragging 1 to 3 gives [0, 202, 203, 201], which OK
        // then saves.
        drag(1, 3);
        click(R.id.okText);
        assertEquals(Arrays.asList(202, 203, 201), saved());

        // A later Cancel goes back to the last OK, not to the first start.
        longPress(1);
        // Dragging 3 to 1 would give [0, 201, 202, 203]; Cancel must return to the last saved
        // order, not to this one and not to the first start's.
        drag(3, 1);
        click(R.id.cancelText);
        assertEquals(Arrays.asList(0, 202, 203, 201), cells());
        // assertSame requires the restored cells to be the very objects in main.radios, not
        // copies, so state kept on a StationList is the same in the grid and in playback.
        for (int i = 0; i < main.radios.size(); i++) {
            assertSame(main.radios.get(i), grid.getAdapter().getItem(i));
        }
    }
}
