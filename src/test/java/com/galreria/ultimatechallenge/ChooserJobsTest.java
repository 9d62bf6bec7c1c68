/*
 * Drives the exercise chooser screen through Robolectric the way the main screen launches it, then
 * checks both the views and what the User singleton stores. Each test resets shared app state with
 * AppTestSupport before and after, builds TabChooserActivity from an intent carrying
 * argMyActivities and related extras, and idles the main looper after every action so posted work
 * runs before the assertions. Rows are read through the RecyclerView's view holders by adapter
 * position, and drag and swipe are fed straight into the activity's private touch callback.
 * Results are handed back to a parent activity with receiveResult, so one test can chain parent,
 * chooser and child chooser in order.
 */
package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Jobs C1-C9: "My Activities" and the group choosers, started as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class ChooserJobsTest {

    /**
     * The Robolectric application of the running test, fetched again in every setUp because each
     * test gets a fresh one.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resetting before the test means a test never sees user data or singletons left by the
        // previous one.
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting again afterwards leaves nothing behind for tests in other classes that share
        // the same state.
        AppTestSupport.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so adapter updates, layout passes and result
        // delivery finish before a test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private User user() {
        // Re-read on each call so that assertions see the current User values after the chooser
        // has changed them.
        return User.get(app);
    }

    /** As the drawer's nav_exercises and the toolbar's chooser button start it. */
    private ActivityController<TabChooserActivity> myActivities() {
        Intent intent = new Intent(app, TabChooserActivity.class);
        // With argMyActivities set to true the chooser shows the user's tracked list, not a group
        // list; c7 expects the child request to carry false instead.
        intent.putExtra("argMyActivities", true);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // RecyclerView is attached and can lay out its rows.
        ActivityController<TabChooserActivity> c = Robolectric.buildActivity(TabChooserActivity.class, intent).setup();
        // Idling here lets the first layout finish, so findViewHolderForAdapterPosition can find
        // the rows in every test that follows.
        idle();
        return c;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.tab_chooser_recycler_view);
    }

    private static View row(Activity a, int position) {
        // Only rows that have been laid out have a view holder; a position that is off screen or
        // past the end returns null.
        RecyclerView.ViewHolder holder = list(a).findViewHolderForAdapterPosition(position);
        // The message names the position, so a missing row fails with a readable error instead of
        // a NullPointerException on the next line.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static SwitchCompat rowSwitch(Activity a, int position) {
        return row(a, position).findViewById(R.id.tabs_checkbox);
    }

    private static String rowName(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.exercise_name)).getText().toString();
    }

    private static void clickRowSwitch(Activity a, int position) {
        // performClick goes through the switch's own listener, so the chooser reacts just as it
        // would to a tap.
        rowSwitch(a, position).performClick();
        // The chooser may post list changes after the click, so the looper is drained before the
        // caller reads rows or counts.
        idle();
    }

    /** The drag-and-swipe callback the chooser attaches to its list. */
    private static ItemTouchHelper.SimpleCallback touchCallback(TabChooserActivity a) throws Exception {
        // The callback is read by reflection from a private field, which lets tests call onMove
        // and onSwiped directly without simulating a touch gesture.
        Field f = TabChooserActivity.class.getDeclaredField("simpleItemTouchCallback");
        f.setAccessible(true);
        return (ItemTouchHelper.SimpleCallback) f.get(a);
    }

    /**
     * Back goes through the OnBackPressedDispatcher, so any callbacks the activity has registered
     * run in the same way a real Back press would run them.
     */
    private static void back(Activity a) {
        ((androidx.activity.ComponentActivity) a).getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** C1: My Activities lists the tracked exercises, the active ones first and switched on. */
    @Test
    public void c1_myActivitiesListsTrackedExercises() {
        TabChooserActivity a = myActivities().get();
        User user = user();

        // The adapter has exactly one row per tracked activity, and row i holds the icon that
        // getActiveIcon(i) returns.
        assertEquals(user.getTrackedActivities(), list(a).getAdapter().getItemCount());
        for (int i = 0; i < user.getTrackedActivities(); i++) {
            assertEquals(user.getExerciseNameStr(user.getActiveIcon(i)), rowName(a, i));
            // Only the first getActiveExercises rows are switched on. For example, with 3 active
            // out of 5 tracked, rows 0 to 2 are checked and rows 3 and 4 are not.
            assertEquals(i < user.getActiveExercises(), rowSwitch(a, i).isChecked());
        }
    }

    /** C2: switching a row on moves it into the active block; switching one off moves it out. */
    @Test
    public void c2_rowSwitchActivatesAndDeactivates() {
        TabChooserActivity a = myActivities().get();
        // Position active is the first inactive row, because the active rows fill positions 0 to
        // active - 1.
        int active = user().getActiveExercises();
        // The name fourth fits the case of three active rows: the first inactive row then holds
        // the fourth icon.
        int fourth = user().getActiveIcon(active);
        int first = user().getActiveIcon(0);

        // Switching on the first inactive row keeps it at the same position, since it only joins
        // the end of the active block.
        clickRowSwitch(a, active);
        assertEquals(active + 1, user().getActiveExercises());
        assertTrue(rowSwitch(a, active).isChecked());

        // Switching row 0 off moves its icon to the first inactive slot and shifts the rows below
        // it up by one. With 3 active: row 3 was just switched on (4 active), row 0 goes off, the
        // first icon lands at position 3 unchecked, and the newly activated icon rises to position
        // 2.
        clickRowSwitch(a, 0);
        assertEquals(active, user().getActiveExercises());
        assertEquals(user().getExerciseNameStr(first), rowName(a, active));
        assertFalse(rowSwitch(a, active).isChecked());
        assertEquals(user().getExerciseNameStr(fourth), rowName(a, active - 1));
    }

    /** C3: a name typed in My Activities is saved and shows on the exercise's tab after Back. */
    @Test
    public void c3_renameShowsOnTheTab() {
        // Every showcase is marked as done before MainActivity starts.
        user().setAllShowCaseDone();
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();
        int icon = user().getActiveIcon(1);
        // The tab shows the icon at active slot 1, which is the same icon as chooser row 1, the
        // row renamed below.
        ExerciseTabFragment tab = AppTestSupport.showTab(main, icon);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exercises, 0);
        idle();
        // The request is captured from the shadow rather than launched, so the same intent can
        // both build the chooser and be matched when the result is delivered.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Pausing and stopping main mirrors it going into the background while the chooser covers
        // it.
        c.pause().stop();

        TabChooserActivity chooser = Robolectric.buildActivity(TabChooserActivity.class, request).setup().get();
        idle();
        ((EditText) row(chooser, 1).findViewById(R.id.exercise_name)).setText("Goblet squats");
        // The new name is already in User before Back, so typing saves it at once and leaving the
        // screen is not what saves it.
        assertEquals("Goblet squats", user().getExerciseNameStr(icon));
        back(chooser);
        assertTrue(chooser.isFinishing());

        // The chooser's result code and intent are handed to main, as the framework would do on
        // return.
        shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Restarting and resuming main lets its return handling refresh the tab, which is then
        // checked through the fragment's own view.
        c.restart().resume();
        idle();
        assertEquals("Goblet squats", ((TextView) tab.requireView().findViewById(R.id.exercise_name)).getText().toString());
    }

    /** C4: dragging a row over the next one swaps them and saves the order at once. */
    @Test
    public void c4_dragSwapsRowsAndSavesOrder() throws Exception {
        TabChooserActivity a = myActivities().get();
        int icon0 = user().getActiveIcon(0);
        int icon1 = user().getActiveIcon(1);
        RecyclerView rv = list(a);

        // Moving the holder at position 0 over the one at position 1 is the same call a drag would
        // make.
        touchCallback(a).onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        idle();

        // The order is checked in User without pressing Back, so the swap is stored as soon as
        // onMove runs.
        assertEquals(icon1, user().getActiveIcon(0));
        assertEquals(icon0, user().getActiveIcon(1));
    }

    /** C5: swiping a row away removes it, lowers the active count and closes the gap. */
    @Test
    public void c5_swipeRemovesRow() throws Exception {
        TabChooserActivity a = myActivities().get();
        int rows = user().getTrackedActivities();
        int active = user().getActiveExercises();
        int icon2 = user().getActiveIcon(2);
        RecyclerView rv = list(a);

        // Swiping row 1 removes an active row, which assumes at least two active exercises. Row 0
        // is left alone so the check on the row below is clear.
        touchCallback(a).onSwiped(rv.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        idle();

        assertEquals(rows - 1, rv.getAdapter().getItemCount());
        assertEquals(active - 1, user().getActiveExercises());
        // The icon that was at position 2 moves up to position 1, so the gap is closed rather than
        // left empty.
        assertEquals(icon2, user().getActiveIcon(1));
    }

    /** C6: the add-activity button opens the four group buttons and clears the hint for good. */
    @Test
    public void c6_addActivityMenuExpandsAndCollapses() {
        TabChooserActivity a = myActivities().get();
        // The hint flag starts out true on fresh user data; the test expects the first menu open
        // to clear it.
        assertTrue(user().showNewActivitiesHint());

        a.findViewById(R.id.chooser_extended_fab).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.add_exercise).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sport_habit).getVisibility());
        // The opaque frame is shown together with the group buttons and covers the screen behind
        // them; clicking it closes the menu.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab_opaque_framelayout).getVisibility());
        assertFalse(user().showNewActivitiesHint());

        a.findViewById(R.id.fab_opaque_framelayout).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.add_exercise).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fab_opaque_framelayout).getVisibility());
    }

    /** C7: a group chooser returns the picked icon and My Activities appends it as active. */
    @Test
    public void c7_groupChooserAddsExercise() {
        TabChooserActivity parent = myActivities().get();
        int active = user().getActiveExercises();
        int rows = list(parent).getAdapter().getItemCount();
        int firstInactive = user().getActiveIcon(active);
        // The add-exercise button only appears after the extended button has opened the menu, so
        // the two clicks must come in this order.
        parent.findViewById(R.id.chooser_extended_fab).performClick();
        parent.findViewById(R.id.add_exercise_fab).performClick();
        idle();

        // The child chooser is started for a result; the test builds it from that exact request.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertFalse(request.getBooleanExtra("argMyActivities", true));
        // Extra argExerciseType is 1 for this group button; the default of 0 in the check would
        // show if the extra were absent.
        assertEquals(1, request.getIntExtra("argExerciseType", 0));
        TabChooserActivity child = Robolectric.buildActivity(TabChooserActivity.class, request).setup().get();
        idle();
        // Rows in a group chooser start switched off.
        assertFalse(rowSwitch(child, 0).isChecked());
        clickRowSwitch(child, 0);
        // Switching a row on in a group chooser finishes the child immediately, with the picked
        // icon in the result under rtnNewIcon.
        assertTrue(child.isFinishing());
        Intent picked = shadowOf(child).getResultIntent();
        // The default of -1 only appears if the extra is absent; the assertion at the end then
        // fails.
        int newIcon = picked.getIntExtra("rtnNewIcon", -1);

        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), picked);
        idle();

        assertEquals(rows + 1, list(parent).getAdapter().getItemCount());
        assertEquals(active + 1, user().getActiveExercises());
        // The picked icon takes slot active, the first slot after the active block, and is
        // switched on there.
        assertEquals(newIcon, user().getActiveIcon(active));
        assertEquals(firstInactive, user().getActiveIcon(active + 1));   // the inactive rows keep their ids, one slot down
        assertTrue(rowSwitch(parent, active).isChecked());
    }

    /** C8: Back first collapses the menu, then saves the list and returns OK with the restart flag. */
    @Test
    public void c8_backCollapsesMenuThenReturnsChanges() {
        TabChooserActivity a = myActivities().get();
        int rows = list(a).getAdapter().getItemCount();
        // Switching on the first inactive row gives the chooser a change to report when it closes.
        clickRowSwitch(a, user().getActiveExercises());
        a.findViewById(R.id.chooser_extended_fab).performClick();
        idle();

        // The first Back only closes the open menu and leaves the activity running.
        back(a);
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.add_exercise).getVisibility());

        // The second Back finishes with RESULT_OK, and the rtnRestartOnReturn extra is set because
        // a row was switched on.
        back(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("rtnRestartOnReturn", false));
        // Switching a row on changes which rows are active but keeps the number of tracked rows.
        assertEquals(rows, user().getTrackedActivities());
    }

    /** C9: after recreation the list, the active count and the restart flag are kept. */
    @Test
    public void c9_editsSurviveRecreation() {
        ActivityController<TabChooserActivity> c = myActivities();
        int active = user().getActiveExercises();
        // The name is read before the click because switching the first inactive row on keeps it
        // at the same position.
        String name = rowName(c.get(), active);
        clickRowSwitch(c.get(), active);

        // recreate destroys and rebuilds the activity under the same controller, so c.get()
        // afterwards returns the new instance.
        c.recreate();
        idle();
        TabChooserActivity a = c.get();

        assertEquals(name, rowName(a, active));
        assertTrue(rowSwitch(a, active).isChecked());
        back(a);
        // The restart flag set before recreation still comes back in the result after it.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("rtnRestartOnReturn", false));
    }

    // ---------------------------------------------------------------- faults the jobs rest on

    /** C2: in a group chooser with no free slot, the upgrade snackbar's "More info" returns. */
    @Test
    public void c2_groupChooserMoreInfoReturnsToMyActivities() {
        // Setting the active count to the free limit and turning off the premium trial means the
        // group chooser has no slot left for a new exercise.
        user().setActiveExercises(user().getFreeExercises());
        user().setPremiumTrialAvailable(false);
        // These are the extras a group chooser is started with; exercise type 1 and the group name
        // "Core" match the group opened in c7.
        Intent intent = new Intent(app, TabChooserActivity.class);
        intent.putExtra("argMyActivities", false);
        intent.putExtra("argTrackedActivities", user().getTrackedActivities());
        intent.putExtra("argExerciseType", 1);
        intent.putExtra("argExerciseGroupName", "Core");
        intent.putExtra("argRestartOnReturn", false);
        TabChooserActivity child = Robolectric.buildActivity(TabChooserActivity.class, intent).setup().get();
        idle();

        clickRowSwitch(child, 0);
        // With no free slot the switch springs back off and the child stays open, showing the
        // upgrade snackbar.
        assertFalse(rowSwitch(child, 0).isChecked());
        // snackbar_action is the id of the snackbar's action button, here the "More info" button.
        child.findViewById(R.id.snackbar_action).performClick();
        idle();

        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // "More info" finishes the child with RESULT_OK and records an in-app upgrade request in
        // User for the caller to act on.
        assertTrue(user().isRequestInAppUpgrade());
    }
}
