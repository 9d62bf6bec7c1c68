/*
 * Robolectric tests that drive SettingsActivity the way a user would: general settings screens
 * (motivational texts, cloud export and import) and an exercise's settings (backfill,
 * daily-increment picker). Each test builds the activity through generalSettings or
 * exerciseSettings, opens a screen by clicking its preference, and then finds the resulting
 * fragment by tag. Every click is followed by idle() so that posted work has run before anything
 * is asserted. The backup tests first call signedInOnline, then read the database through
 * remote(). AppTestSupport.reset brackets every test, and the shared app field is the Context used
 * by User, the preferences and the database helpers.
 */
package com.galreria.ultimatechallenge;

import static com.galreria.ultimatechallenge.AppTestSupport.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.galreria.ultimatechallenge.database.NotesDBHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** History jobs reached from SettingsActivity: S25 texts, D11/D12 cloud backup, H20/H21 backfill. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * Assigned in setUp from Robolectric's application, so every helper and test uses the same
     * Context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // reset runs here and again in tearDown, so it brackets every test on both sides.
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper. Without it, fragment transactions, dialogs
        // and listener callbacks started by a click would not have happened yet when the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity generalSettings() {
        // setup() takes the activity through create, start and resume. The intent carries none of
        // the extras that exerciseSettings adds, and openGeneralScreen expects the fragment tagged
        // GENERAL_SETTINGS_TAG.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        idle();
        return a;
    }

    /** Opens a screen of the general settings by its preference key. */
    private static Fragment openGeneralScreen(SettingsActivity a, String key, String tag) {
        PreferenceFragmentCompat general = (PreferenceFragmentCompat)
                a.getSupportFragmentManager().findFragmentByTag("GENERAL_SETTINGS_TAG");
        general.findPreference(key).performClick();
        idle();
        return general.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Signed in with Wi-Fi, as the backup screen needs; returns the uid. */
    private String signedInOnline() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("history-test-token", null));
        idle();
        // Sets the app's own login flag as well as the Firebase session.
        User.get(app).setLoggedIn(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds network capabilities with the Wi-Fi transport and attaches them to the active
        // network, giving the backup screen its Wi-Fi condition.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // Callers use this uid to build the /backup/<uid> paths they read and write.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The value stored at a path of the database stand-in. */
    private static Object remote(String path) {
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local; the listener writes the value into it.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // Idling lets the listener fire; if it does not fire, the method returns null.
        idle();
        return value[0];
    }


    private SettingsActivity exerciseSettings(int icon) {
        Intent intent = new Intent(app, SettingsActivity.class);
        // argIconId together with argExerciseSettings opens the settings of that one exercise,
        // which openBackFill expects under EXERCISE_SETTINGS_TAG.
        intent.putExtra("argIconId", icon);
        intent.putExtra("argExerciseSettings", true);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the backfill screen of an exercise's settings and picks a start date days back. */
    private static BackFillFragment openBackFill(SettingsActivity a, int daysBack) {
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                a.getSupportFragmentManager().findFragmentByTag("EXERCISE_SETTINGS_TAG");
        // The backfill screen is looked up in the activity's fragment manager under
        // BackFillHistory, not in a child manager as the general screens are.
        settings.findPreference("backfill_history_checkbox").performClick();
        idle();
        BackFillFragment backFill = (BackFillFragment) a.getSupportFragmentManager().findFragmentByTag("BackFillHistory");
        backFill.requireView().findViewById(R.id.date).performClick();
        idle();
        // Subtracts daysBack from today; with daysBack 10, only the year, month and day of the
        // date ten days ago are passed to the picker.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -daysBack);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // The positive button confirms the date, and the idle delivers it to BackFillFragment
        // before the fragment is returned.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return backFill;
    }

    /** Enters a total in the reps editor the backfill screen opens, using its number pad. */
    private static void enterBackFillTotal(BackFillFragment backFill, int... digits) {
        // Tapping total opens the reps editor as a child of the backfill screen under
        // RISFragmentTag.
        backFill.requireView().findViewById(R.id.total).performClick();
        idle();
        Fragment editor = backFill.getChildFragmentManager().findFragmentByTag("RISFragmentTag");
        View v = editor.requireView();
        // keypad_icon1 switches the editor to its number pad before any digit is pressed.
        v.findViewById(R.id.keypad_icon1).performClick();
        // Indexed by digit, so pads[d] is the key for d; for example, digits (4, 4) press 4 twice
        // and enter 44.
        int[] pads = {R.id.numpad_0, R.id.numpad_1, R.id.numpad_2, R.id.numpad_3, R.id.numpad_4,
                R.id.numpad_5, R.id.numpad_6, R.id.numpad_7, R.id.numpad_8, R.id.numpad_9};
        for (int d : digits) {
            v.findViewById(pads[d]).performClick();
        }
        // done hands the entered total back to the backfill screen.
        v.findViewById(R.id.done_button).performClick();
        idle();
    }

    private int[] storedRowsAndTotal(int icon) {
        // Counts the stored rows of the exercise and sums their totals; try-with-resources closes
        // the cursor.
        try (Cursor c = ExerciseDBaseHelper.getHelper(app).getReadableDatabase().rawQuery(
                "select count(*), sum(total) from exercises where exercise_id=?", new String[]{String.valueOf(icon)})) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1)};
        }
    }

    private static SharedPreferences prefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    /** S25: a premium user edits the first motivational text; back saves it and closes the screen. */
    @Test
    public void s25_editedMotivationalTextIsSavedOnBack() {
        // Sets the premium pack first, because S25 is the premium user's case.
        User.get(app).setPremiumPack(true);
        SettingsActivity a = generalSettings();

        Fragment texts = openGeneralScreen(a, "motivational_texts_preference", "MOTIVATIONAL_TEXTS_FRAG");
        Fragment general = texts.getParentFragment();
        RecyclerView list = texts.requireView().findViewById(R.id.recycler_view);
        // Lays out the list so that it binds rows and getChildAt(0) exists.
        AppTestSupport.layOut(list);
        EditText first = list.getChildAt(0).findViewById(R.id.motivational_text);
        first.setText("Keep going");

        // Back goes through the dispatcher, the same path as the system back key.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();

        assertEquals("Keep going", User.get(app).getMotivationalString(0));
        assertNull(general.getChildFragmentManager().findFragmentByTag("MOTIVATIONAL_TEXTS_FRAG"));
    }

    /** D11: Export writes the preferences and the format under /backup/<uid>; local data stays. */
    @Test
    public void d11_exportButtonWritesBackupAndKeepsLocalData() {
        String uid = signedInOnline();
        // commit writes synchronously, so the marker is stored before the export reads the
        // preferences.
        prefs(app).edit().putString("history_test_marker", "local").commit();
        SettingsActivity a = generalSettings();
        openGeneralScreen(a, "import_from_firebase", "EXPORT_DATABASE_FRAG");

        a.findViewById(R.id.export_button).performClick();
        idle();

        // Numbers come back from the database as Long, hence 10L for backup_format.
        assertEquals(10L, remote("/backup/" + uid + "/backup_format"));
        Map<?, ?> backedUp = (Map<?, ?>) remote("/backup/" + uid + "/preferences");
        assertEquals("local", backedUp.get("history_test_marker"));
        assertEquals("local", prefs(app).getString("history_test_marker", null));
        // A positive value shows that the export recorded its time.
        assertTrue(User.get(app).getLastDatabaseExport() > 0);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /** D12: Import shows the warning first; Confirm restores the preferences and the history rows. */
    @Test
    public void d12_importWarnsThenConfirmRestoresBackup() throws Exception {
        String uid = signedInOnline();
        int icon = User.get(app).getActiveIcon(0);
        // Builds a backup tree: backup_format 10, a preferences map, and a database keyed by
        // "exerciseId" plus the icon. That database holds one day, "0", with completed "12" and
        // target "20".
        Map<String, Object> backup = new HashMap<>();
        backup.put("backup_format", 10L);
        Map<String, Object> backedUpPrefs = new HashMap<>();
        backedUpPrefs.put("history_test_marker", "restored");
        backup.put("preferences", backedUpPrefs);
        Map<String, Object> day0 = new HashMap<>();
        day0.put("entryType", 0L);
        day0.put("elapsedDays", 0L);
        day0.put("longDate", System.currentTimeMillis());
        day0.put("lastUpdated", 5L);
        day0.put("timeZoneID", "UTC");
        day0.put("completedRIS", "12");
        day0.put("targetRIS", "20");
        day0.put("completedWIS", "0");
        day0.put("targetWIS", "0");
        Map<String, Object> exercise = new HashMap<>();
        exercise.put("0", day0);
        Map<String, Object> database = new HashMap<>();
        database.put("exerciseId" + icon, exercise);
        backup.put("database", database);
        // The backup is written and settled before the activity opens, so the import finds it.
        FirebaseDatabase.getInstance().getReference("/backup/" + uid).setValue(backup);
        idle();
        // The local marker "local" makes the restore visible as a change to "restored".
        prefs(app).edit().putString("history_test_marker", "local").commit();
        SettingsActivity a = generalSettings();
        openGeneralScreen(a, "import_from_firebase", "EXPORT_DATABASE_FRAG");

        a.findViewById(R.id.import_button).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.import_database_warning).getVisibility());
        assertEquals("local", prefs(app).getString("history_test_marker", null));

        a.findViewById(R.id.confirm_button).performClick();
        AlertDialog restart = null;
        // Idles and sleeps 20 ms for up to 100 rounds (about two seconds) until a dialog appears.
        // The sleep gives work that runs outside the main looper's queue time to post the dialog.
        for (int i = 0; i < 100 && restart == null; i++) {
            idle();
            Thread.sleep(20);
            restart = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(restart);
        assertEquals("restored", prefs(app).getString("history_test_marker", null));
        try (Cursor c = ExerciseDBaseHelper.getHelper(app).getReadableDatabase().rawQuery(
                "select total, target from exercises where exercise_id=?", new String[]{String.valueOf(icon)})) {
            // Exactly one row for the icon, with total 12 and target 20 taken from completedRIS
            // and targetRIS.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(12, c.getInt(0));
            assertEquals(20, c.getInt(1));
        }
    }

    /** H20: the backfill screen takes a start date and a total; Cancel leaves the history as it was. */
    @Test
    public void h20_backfillCancelLeavesHistory() {
        int icon = User.get(app).getActiveIcon(0);
        SettingsActivity a = exerciseSettings(icon);
        int[] before = storedRowsAndTotal(icon);
        BackFillFragment backFill = openBackFill(a, 10);
        // Enters 44. The average of 4.0 is 44 spread over 11 days: from ten days back through
        // today, the same 11 rows H21 expects.
        enterBackFillTotal(backFill, 4, 4);
        assertEquals("44", ((android.widget.TextView) backFill.requireView().findViewById(R.id.total)).getText().toString());
        assertEquals("4.0", ((android.widget.TextView) backFill.requireView().findViewById(R.id.average)).getText().toString());

        backFill.requireView().findViewById(R.id.cancel_button).performClick();
        idle();

        // Cancel removes the backfill fragment from the activity.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("BackFillHistory"));
        assertEquals(before[0], storedRowsAndTotal(icon)[0]);
        assertEquals(before[1], storedRowsAndTotal(icon)[1]);
    }

    /** H21: a paid user's Done rewrites the history from the start date and closes the settings. */
    @Test
    public void h21_paidBackfillRewritesHistoryFromStartDate() {
        // H21 covers a paid user, so the premium pack is set.
        User.get(app).setPremiumPack(true);
        int icon = User.get(app).getActiveIcon(0);
        SettingsActivity a = exerciseSettings(icon);
        BackFillFragment backFill = openBackFill(a, 10);
        enterBackFillTotal(backFill, 4, 4);

        backFill.requireView().findViewById(R.id.done_button).performClick();
        idle();

        // Done finishes the activity with a result intent that carries the icon under
        // exerciseIconId.
        assertTrue(a.isFinishing());
        assertEquals(icon, shadowOf(a).getResultIntent().getIntExtra("exerciseIconId", -1));
        int[] stored = storedRowsAndTotal(icon);
        // 11 rows, one per day from the start date ten days back through today, whose totals sum
        // to the entered 44.
        assertEquals(11, stored[0]);
        assertEquals(44, stored[1]);
    }

    /** H19: the daily-increment number picker hands its dial value back to the backfill screen. */
    @Test
    public void h19_numberPickerReturnsDailyIncrement() {
        int icon = User.get(app).getActiveIcon(0);
        SettingsActivity a = exerciseSettings(icon);
        BackFillFragment backFill = openBackFill(a, 10);
        // Opens NumberPickerFragment as a child of the backfill screen under HtiNumberPicker.
        backFill.requireView().findViewById(R.id.daily_increment).performClick();
        idle();
        NumberPickerFragment picker = (NumberPickerFragment)
                backFill.getChildFragmentManager().findFragmentByTag("HtiNumberPicker");
        android.view.ViewGroup dialogView = (android.view.ViewGroup) picker.requireView();
        android.widget.NumberPicker dial = findFirst(dialogView, android.widget.NumberPicker.class);
        // setValue does not notify the value-change listener, so the dial's value of 3 must be
        // read when the button is clicked.
        dial.setValue(3);
        findFirst(dialogView, android.widget.Button.class).performClick();
        idle();

        assertEquals("3", ((android.widget.TextView) backFill.requireView().findViewById(R.id.daily_increment)).getText().toString());
        // Confirming dismisses the picker, which leaves the child manager.
        assertNull(backFill.getChildFragmentManager().findFragmentByTag("HtiNumberPicker"));
    }

}
