/*
 * Robolectric tests that start SettingsActivity the two ways it is launched: with no extras for
 * general settings, or with argIconId plus argExerciseSettings for one exercise's settings. Each
 * test then acts on preferences, pickers, snackbars, touch events and child fragments, and reads
 * the outcome back through User.get and ExerciseHandler.get rather than only from the views.
 * AppTestSupport.reset runs before and after every test, so stored user and exercise state never
 * carries from one test to the next. After each interaction the helpers drain the main looper,
 * because listeners, fragment commits, dialogs and snackbars are posted rather than run at once.
 */
package com.galreria.ultimatechallenge;

import static com.galreria.ultimatechallenge.AppTestSupport.findById;
import static com.galreria.ultimatechallenge.AppTestSupport.findFirst;
import static com.galreria.ultimatechallenge.AppTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Jobs S1-S24: the settings screens, started as MainActivity starts SettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The Robolectric application, fetched again in every setUp; it builds the intents, supplies
     * the package manager and system services, and is the context for User and ExerciseHandler
     * lookups.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset comes first, so that initial states the tests assert, such as the reminder switch
        // starting checked or the help box starting unticked after setAllShowCaseDone, come from a
        // known baseline.
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting again on the way out keeps this class's premium flags, history and feed
        // changes from reaching later test classes.
        AppTestSupport.reset();
    }

    /**
     * Work posted to the main thread does not run by itself under Robolectric's looper; idle
     * drains the queue so posted fragment transactions, dialogs and snackbars exist before a test
     * looks for them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the drawer's nav_settings starts it: no extras. */
    private ActivityController<SettingsActivity> generalSettings() {
        // setup() drives the activity through create, start, resume and visible, so the settings
        // fragment is attached and its preferences can be found.
        ActivityController<SettingsActivity> c =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        idle();
        return c;
    }

    /** As MainActivity.updateExerciseSettings starts it. */
    private ActivityController<SettingsActivity> exerciseSettings(int iconId) {
        Intent intent = new Intent(app, SettingsActivity.class);
        // The exercise screen is chosen by both extras together: the icon id names the exercise
        // and the boolean selects exercise settings instead of general ones.
        intent.putExtra("argIconId", iconId);
        intent.putExtra("argExerciseSettings", true);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return c;
    }

    private static PreferenceFragmentCompat settings(SettingsActivity a, String tag) {
        // Returns null when no fragment with that tag is attached; tests use that null to show a
        // screen never opened.
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static PreferenceFragmentCompat general(SettingsActivity a) {
        return settings(a, "GENERAL_SETTINGS_TAG");
    }

    private static ExerciseSettingsFragment exercise(SettingsActivity a) {
        // The cast assumes the exercise tag holds an ExerciseSettingsFragment; any other fragment
        // under that tag would throw ClassCastException here.
        return (ExerciseSettingsFragment) settings(a, "EXERCISE_SETTINGS_TAG");
    }

    private User user() {
        return User.get(app);
    }

    private int firstIcon() {
        // The icon id User returns for index 0; every exercise job uses this exercise so no test
        // needs a hard-coded id.
        return user().getActiveIcon(0);
    }

    private Exercise exerciseOf(int iconId) {
        return ExerciseHandler.get(app).getExercise(iconId);
    }

    private static void click(Preference p) {
        // performClick runs the preference's own click handling, toggling two-state preferences
        // and calling their listeners, without any view or adapter involved.
        p.performClick();
        idle();
    }

    /** The list dialog hands the chosen value to the change listener and keeps it if accepted. */
    private static void choose(ListPreference p, String value) {
        // This mirrors the list dialog without opening it: when the change listener returns false
        // the value is not stored, so tests can assert the listener's verdict through getValue.
        if (p.callChangeListener(value)) {
            p.setValue(value);
        }
        idle();
    }

    private static String title(SettingsActivity a) {
        // String.valueOf turns a null title into the text "null", so a missing title fails the
        // equality check instead of throwing.
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    /** The action button of the snackbar on screen. */
    private static View snackbarAction(Activity a) {
        // The snackbar's button is found from the decor view because the snackbar is attached to
        // the window, not to any one fragment.
        return findById(a.getWindow().getDecorView(), R.id.snackbar_action);
    }

    /**
     * Going through the dispatcher runs the registered back callbacks, so an inner screen such as
     * the widget or feed screen closes first and only an empty stack finishes the activity.
     */
    private static void back(Activity a) {
        ((androidx.activity.ComponentActivity) a).getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    // ---------------------------------------------------------------- general settings

    /** S1: general settings open in SettingsActivity; Back returns RESULT_OK with the icon id. */
    @Test
    public void s1_generalSettingsOpenAndBackReturnsOk() {
        SettingsActivity a = generalSettings().get();

        assertNotNull(general(a));
        assertEquals(a.getString(R.string.general_settings), title(a));

        // With no inner screen open, Back finishes the activity outright.
        back(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default of -1 keeps a missing extra apart from the 0 that general settings are
        // expected to report.
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("exerciseIconId", -1));
    }


    /** S2: a date format shows today's date as its summary and derives the short and mid formats. */
    @Test
    public void s2_dateFormatChoiceShowsTodayAndDerivesShortFormat() {
        SettingsActivity a = generalSettings().get();
        ListPreference dateFormat = general(a).findPreference("date_format_preference");

        // Picking yyyy/MM/dd is expected to yield the short form MM/dd, the same pattern with the
        // year dropped.
        choose(dateFormat, "yyyy/MM/dd");

        // The expected summary is today's date formatted with the chosen pattern in the default
        // locale.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()),
                String.valueOf(dateFormat.getSummary()));
        assertEquals("yyyy/MM/dd", user().getDateFormatStr());
        assertEquals("MM/dd", user().getShortDateFormatStr());
    }

    /** S3: the reminder switch turns both receivers and the time preference off and on again. */
    @Test
    public void s3_allowNotificationsTogglesReceivers() {
        SettingsActivity a = generalSettings().get();
        SwitchPreference allow = general(a).findPreference("allow_notifications");
        Preference time = general(a).findPreference("notification_time_preference");
        // Whether the receivers run is read from the package manager's per-component enabled
        // setting, not from any app flag.
        PackageManager pm = app.getPackageManager();
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        ComponentName alarm = new ComponentName(app, AlarmReceiver.class);
        // Precondition: after reset, notifications start allowed, so the first click turns them
        // off.
        assertTrue(allow.isChecked());

        click(allow);
        assertFalse(user().isNotificationsActive());
        assertFalse(time.isEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alarm));

        click(allow);
        assertTrue(user().isNotificationsActive());
        assertTrue(time.isEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alarm));
    }

    /** S4: the 12-hour time picker saves hour and minute and forces the next alarm. */
    @Test
    public void s4_reminderTimePickerSavesTime() {
        SettingsActivity a = generalSettings().get();
        Preference time = general(a).findPreference("notification_time_preference");

        // Clicking the time preference opens a TimePickerDialog, which
        // ShadowDialog.getLatestDialog then hands back.
        click(time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, so 19 and 5 mean 19:05, which is exactly what the two
        // getters below must return.
        dialog.updateTime(19, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(19, user().getNotificationHour());
        assertEquals(5, user().getNotificationMinute());
        assertTrue(user().isForceNotification());
        // Only the time fields of this fixed calendar matter: in an English locale "h:mm a" turns
        // 19:05 into "7:05 PM", and the summary must match that in whatever locale is the default.
        assertEquals(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new GregorianCalendar(2020, 0, 1, 19, 5).getTime()),
                String.valueOf(time.getSummary()));
    }

    /** S5: ticking the help overlay resets the showcases; unticking marks them all done. */
    @Test
    public void s5_helpOverlayResetsOrSkipsShowcases() {
        // Marking every showcase done first is what makes the help box start unticked.
        user().setAllShowCaseDone();
        SettingsActivity a = generalSettings().get();
        CheckBoxPreference help = general(a).findPreference("help_overlay_preference");
        assertFalse(help.isChecked());

        click(help);
        assertEquals(0, user().getShowCaseIdx());
        assertFalse(user().getShowCaseDone(0));

        click(help);
        // Unticking again is expected to move the showcase index to 7 and mark showcase 0 done.
        assertEquals(7, user().getShowCaseIdx());
        assertTrue(user().getShowCaseDone(0));
    }

    /** S6: sync needs premium (else a trial offer) and sign-in; then it is saved with a description. */
    @Test
    public void s6_multiDeviceSyncNeedsPremiumAndLogin() {
        SettingsActivity a = generalSettings().get();
        SwitchPreference sync = general(a).findPreference("multi_device_sync");

        // After reset the user has no premium but can still start a trial, so the switch falls
        // back off and the snackbar offers a trial of getPremiumTrialDays days.
        click(sync);
        assertFalse(sync.isChecked());
        assertFalse(user().isMultiSync());
        assertEquals(a.getString(R.string.premium_feature_start_trial, user().getPremiumTrialDays()), snackbarText(a));

        // Premium alone is not enough; the second click succeeds only once the user is both
        // premium and logged in.
        user().setPremiumPack(true);
        user().setLoggedIn(true);
        click(sync);
        assertTrue(sync.isChecked());
        assertTrue(user().isMultiSync());
        assertEquals(a.getString(R.string.multisync_desc), snackbarText(a));
    }

    /** S7: workout notes switch back off without premium; with premium they are enabled. */
    @Test
    public void s7_workoutNotesNeedPremium() {
        // With no trial available the refusal is the plain upgrade text with an empty extra, not
        // the trial offer S6 and S20 expect.
        user().setPremiumTrialAvailable(false);
        SettingsActivity a = generalSettings().get();
        SwitchPreference notes = general(a).findPreference("workout_notes");

        click(notes);
        assertFalse(notes.isChecked());
        assertEquals(a.getString(R.string.upgrade_to_premium_extra, ""), snackbarText(a));

        user().setPremiumPack(true);
        click(notes);
        assertTrue(notes.isChecked());
        assertTrue(user().isEnableNotes());
    }

    /** S8: the cloud backup screen needs a signed-in user; signed in it opens with its title. */
    @Test
    public void s8_cloudBackupScreenNeedsLogin() {
        SettingsActivity a = generalSettings().get();
        PreferenceFragmentCompat general = general(a);
        Preference backup = general.findPreference("import_from_firebase");

        click(backup);
        assertEquals(a.getString(R.string.login_to_google), snackbarText(a));
        // The backup screen lives in the general fragment's child fragment manager, so its absence
        // there shows the login check stopped it.
        assertNull(general.getChildFragmentManager().findFragmentByTag("EXPORT_DATABASE_FRAG"));

        user().setLoggedIn(true);
        click(backup);
        assertNotNull(general.getChildFragmentManager().findFragmentByTag("EXPORT_DATABASE_FRAG"));
        // Opening the inner screen swaps the action bar title, and its export button joins the
        // activity's view tree.
        assertEquals(a.getString(R.string.import_database_title), title(a));
        assertNotNull(a.findViewById(R.id.export_button));
    }

    /** S23: the widget look screen opens over the settings; an unpaid user meets the premium
     *  overlay, whose tap offers the trial that lifts it; Back closes only the screen. */
    @Test
    public void s23_widgetScreenOverlayOffersTrialToUnpaidUser() {
        SettingsActivity a = generalSettings().get();
        PreferenceFragmentCompat general = general(a);

        click(general.findPreference("widget_screen_preference"));
        // The widget screen, too, is a child of the general settings fragment, added under the
        // WIDGET_COLOUR_FRAG tag.
        assertNotNull(general.getChildFragmentManager().findFragmentByTag("WIDGET_COLOUR_FRAG"));
        assertEquals(a.getString(R.string.customize_widget), title(a));

        View overlay = a.findViewById(R.id.motivational_intercept);
        // Without premium the overlay is shown on top of the colour controls.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A tap on the hue bar lands on the overlay that covers the controls.
        View hue = a.findViewById(R.id.hue_seek_bar);
        // The tap target is the hue bar's centre in window coordinates; for example a bar at (40,
        // 300) that is 200 wide and 20 high gives (140, 310).
        int[] at = new int[2];
        hue.getLocationInWindow(at);
        float x = at[0] + hue.getWidth() / 2f, y = at[1] + hue.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go to the decor view rather than to the bar itself, so normal hit testing
        // decides the receiver and the overlay on top receives the tap.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An ACTION_UP at the same point 50 ms after the down completes a tap.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(a.getString(R.string.premium_feature_start_trial, user().getPremiumTrialDays()), snackbarText(a));
        // The snackbar action starts the trial; isPremium is then true through the trial alone,
        // and the overlay is removed.
        snackbarAction(a).performClick();
        idle();
        assertTrue(user().isPremium());
        assertEquals(View.GONE, overlay.getVisibility());

        back(a);
        // The first Back only pops the widget screen: the activity stays open and the general
        // settings title comes back.
        assertFalse(a.isFinishing());
        assertNull(general.getChildFragmentManager().findFragmentByTag("WIDGET_COLOUR_FRAG"));
        assertEquals(a.getString(R.string.general_settings), title(a));
    }

    /** S24: for a premium user, opening the widget screen leaves the stored colour, and reset
     *  stores the grey colour and alpha 120. */
    @Test
    public void s24_widgetResetStoresDefaultColour() {
        user().setPremiumPack(true);
        // Colour 0x424242 and alpha 200 differ from the reset values, so both the untouched state
        // and the reset are visible in the asserts.
        user().setWidgetColor(0x424242);
        user().setWidgetAlpha(200);
        SettingsActivity a = generalSettings().get();
        click(general(a).findPreference("widget_screen_preference"));
        // Masking with 0xFFFFFF keeps only the RGB bits, so stored alpha bits cannot break the
        // match; for example 0xFF424242 & 0xFFFFFF is 0x424242.
        assertEquals(0x424242, user().getWidgetColor() & 0xFFFFFF);   // opening the screen changes nothing

        a.findViewById(R.id.widget_reset).performClick();
        idle();

        // After reset the RGB part must be 0x404040 and the alpha 120, whatever they were before.
        assertEquals(0x404040, user().getWidgetColor() & 0xFFFFFF);
        assertEquals(120, user().getWidgetAlpha());
        assertEquals(a.getString(R.string.perform_widget_reset), snackbarText(a));
    }

    // ---------------------------------------------------------------- exercise settings

    /** S9: one exercise's settings, titled with its name; Back returns its icon id. */
    @Test
    public void s9_exerciseSettingsOpenAndBackReturnsIconId() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();

        assertNotNull(exercise(a));
        assertEquals(exerciseOf(icon).getExerciseNameStr(), title(a));
        // The graphs panel is expected to be visible on the exercise screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.settings_graphs).getVisibility());

        back(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The icon id this exercise was opened with comes back as the result extra, unlike the 0
        // general settings return.
        assertEquals(icon, shadowOf(a).getResultIntent().getIntExtra("exerciseIconId", -1));
    }

    /** S10: the date picker sets the challenge start; the start date title follows. */
    @Test
    public void s10_startDatePickerSetsChallengeStart() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        Preference start = exercise(a).findPreference("start_date");
        // Three days ahead gives a start date that cannot coincide with a default start of today.
        Calendar day = new GregorianCalendar();
        day.add(Calendar.DATE, 3);

        click(start);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, just as DatePickerDialog.updateDate expects, so the value
        // is passed through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Calendar saved = exerciseOf(icon).getChallengeStartDate();
        // Only year and day of year are compared, because the stored start may carry a different
        // time of day.
        assertEquals(day.get(Calendar.YEAR), saved.get(Calendar.YEAR));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        // The title is checked to contain the chosen day formatted with the user's current date
        // format.
        assertTrue(String.valueOf(start.getTitle()).contains(
                new SimpleDateFormat(user().getDateFormatStr(), Locale.getDefault()).format(day.getTime())));
    }

    /** S11: goal mode is saved, restarts the challenge today and shows only the goal preferences. */
    @Test
    public void s11_goalModeRestartsTodayAndShowsItsPreferences() {
        int icon = firstIcon();
        Exercise ex = exerciseOf(icon);
        Calendar earlier = new GregorianCalendar();
        earlier.add(Calendar.DATE, -5);
        // Moving the start five days back makes the reset to today observable.
        ex.setChallengeStartDate(earlier.getTimeInMillis(), earlier.getTimeZone().getID());
        SettingsActivity a = exerciseSettings(icon).get();
        ExerciseSettingsFragment f = exercise(a);

        // List value "4" is the goal mode, as the next assert shows.
        choose(f.findPreference("challenge_mode_list"), "4");

        assertEquals(ExerciseSettingsFragment.ChallengeMode.CHALLENGE_MODE_GOAL, ex.getChallengeMode());
        assertEquals(new GregorianCalendar().get(Calendar.DAY_OF_YEAR), ex.getChallengeStartDate().get(Calendar.DAY_OF_YEAR));
        // findPreference returns null for preferences not in the hierarchy, so these four lines
        // check which preferences goal mode keeps and which it removes.
        assertNotNull(f.findPreference("pref_goal"));
        assertNotNull(f.findPreference("training_pattern"));
        assertNull(f.findPreference("fixed_amount"));
        assertNull(f.findPreference("daily_increment"));
    }

    /** S12: the rest-days picker stores the gap and the summary shows it. */
    @Test
    public void s12_restDaysPickerStoresGap() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        ExerciseSettingsFragment f = exercise(a);
        // Mode value "0" is chosen first; the rest-days and fixed-amount preferences used next are
        // then found in the hierarchy.
        choose(f.findPreference("challenge_mode_list"), "0");

        click(f.findPreference("rest_days"));
        // The rest-days picker is a DialogFragment in the settings fragment's child manager, and
        // its views are reached through its dialog's window.
        DialogFragment picker = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("updateRestDays");
        View dialogView = picker.getDialog().getWindow().getDecorView();
        NumberPicker dial = findFirst(dialogView, NumberPicker.class);
        dial.setValue(8); // position 8 shows "2"
        // The first Button found in the dialog's view tree is pressed as the confirm button.
        findFirst(dialogView, Button.class).performClick();
        idle();

        assertEquals(2, exerciseOf(icon).getGapDays());
        assertEquals("2", String.valueOf(f.findPreference("rest_days").getSummary()));
    }

    /** Clears the open reps editor's number pad, types 42 and presses done. */
    private static void enter42(SettingsActivity a) {
        // Six backspaces clear any digits already on the pad before typing 4 and then 2.
        for (int i = 0; i < 6; i++) {
            a.findViewById(R.id.numpad_backspace).performClick();
        }
        a.findViewById(R.id.numpad_4).performClick();
        a.findViewById(R.id.numpad_2).performClick();
        // Done both stores the value and closes the editor, so callers need only drain the looper
        // afterwards.
        a.findViewById(R.id.done_button).performClick();
        idle();
    }

    /** S13: the reps editor opens over the settings and stores the typed daily target. */
    @Test
    public void s13_repsEditorStoresDailyTarget() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        ExerciseSettingsFragment f = exercise(a);
        choose(f.findPreference("challenge_mode_list"), "0");

        click(f.findPreference("fixed_amount"));
        // The reps editor opens as a child fragment of the settings fragment, not as a separate
        // dialog.
        assertNotNull(f.getChildFragmentManager().findFragmentByTag("NumberPickerFrag"));
        enter42(a);

        assertNull(f.getChildFragmentManager().findFragmentByTag("NumberPickerFrag"));
        // splitRIS splits the stored target into a list of integers; its first element must be the
        // 42 just typed.
        assertEquals(Integer.valueOf(42), Exercise.splitRIS(exerciseOf(icon).getDailyTargetReps()).get(0));
        assertTrue(String.valueOf(f.findPreference("fixed_amount").getSummary()).contains("42"));
    }

    /** S13 in two-week cycle mode: a tapped bar's editor saves that bar's cycle day, here the
     *  second week's first day, which is today. */
    @Test
    public void s13_twoWeekCycleBarEditsItsOwnDay() {
        int icon = firstIcon();
        Calendar weekAgo = new GregorianCalendar();
        weekAgo.add(Calendar.DATE, -7);
        Exercise ex = exerciseOf(icon);
        ex.setChallengeMode(ExerciseSettingsFragment.ChallengeMode.CHALLENGE_MODE_TWO_WEEKLY_CYCLE);
        // Starting the week on today's weekday, with the start a week ago, places today at cycle
        // day 7, the first day of the second week.
        ex.setFirstDayOfWeek(new GregorianCalendar().get(Calendar.DAY_OF_WEEK));
        ex.setChallengeStartDate(weekAgo.getTimeInMillis(), weekAgo.getTimeZone().getID());
        // Elapsed days are recomputed from the backdated start so the screen reads the cycle
        // position that start date gives.
        ex.calculateChallengeElapsedDays();
        SettingsActivity a = exerciseSettings(icon).get();

        Chart<?> chart = a.findViewById(R.id.settings_chart);   // today's bar is bar 0
        // Calling the chart's listener directly with a BarEntry at x = 0 selects bar 0 without a
        // touch; the y value and the null highlight are not checked.
        chart.getOnChartValueSelectedListener().onValueSelected(new BarEntry(0, 1), null);
        idle();
        enter42(a);

        // Only day 7 is changed to "42"; day 0 of the first week must keep "20".
        assertEquals("42", ex.getWeeklyCycleReps(7));
        assertEquals("20", ex.getWeeklyCycleReps(0));
    }

    /** S14: the first day of the week is saved and shown (weekly cycle mode). */
    @Test
    public void s14_firstDayOfWeekIsSaved() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        ExerciseSettingsFragment f = exercise(a);
        // Mode "2" is the weekly cycle mode, the one that uses the first-day-of-week list.
        choose(f.findPreference("challenge_mode_list"), "2");
        ListPreference firstDay = f.findPreference("first_day_of_week");

        choose(firstDay, "3");

        assertEquals(3, exerciseOf(icon).getFirstDayOfWeek());
        // Value "3" must show as entry index 2 of firstDayOfWeek, one below the stored value.
        assertEquals(a.getResources().getStringArray(R.array.firstDayOfWeek)[2], String.valueOf(firstDay.getSummary()));
    }

    /** S15: time recording is saved, resets the daily target and warns when notifications are off. */
    @Test
    public void s15_timeRecordingModeSavedWithNotificationWarning() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        ExerciseSettingsFragment f = exercise(a);
        // Switching app notifications off through the NotificationManager shadow is what triggers
        // the timer warning snackbar.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ListPreference mode = f.findPreference("recording_mode_list");

        choose(mode, "1");

        Exercise ex = exerciseOf(icon);
        assertEquals(1, ex.getRecordingMode());
        // The daily target is replaced by the default reps for index 0, stored as a string.
        assertEquals(String.valueOf(ex.getDefaultReps(0)), ex.getDailyTargetReps());
        assertEquals(a.getResources().getStringArray(R.array.recordingModeOptions)[1], String.valueOf(mode.getSummary()));
        assertEquals(a.getString(R.string.app_notifications_timer), snackbarText(a));
    }

    /** S16: the +/- step is saved by its index and shown both ways. */
    @Test
    public void s16_plusMinusStepIsSaved() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        ListPreference step = exercise(a).findPreference("plus_minus_list");
        // The third entry value is read from the list itself rather than hard-coded, so the test
        // follows the array's contents; its index, 2, is what gets stored.
        String third = String.valueOf(step.getEntryValues()[2]);

        choose(step, third);

        Exercise ex = exerciseOf(icon);
        assertEquals(2, ex.getPlusMinusButtonIndex());
        String v = ex.formatPlusMinus(ex.getPlusMinusButtonValue());
        // The summary repeats the formatted step both ways; a step formatted as "5" must read "+5
        // / -5".
        assertEquals("+" + v + " / -" + v, String.valueOf(step.getSummary()));
    }

    /** S17: bank switches and the reset period are saved; the list keeps the new choice. */
    @Test
    public void s17_bankOptionsAreSaved() {
        int icon = firstIcon();
        Exercise ex = exerciseOf(icon);
        // The original flags are captured so each click can be checked as a flip, whatever the
        // defaults are.
        boolean hidden = ex.isHideBank();
        boolean ignoresRest = ex.isBankIgnoresRest();
        SettingsActivity a = exerciseSettings(icon).get();
        ExerciseSettingsFragment f = exercise(a);
        ListPreference reset = f.findPreference("bank_reset");

        click(f.findPreference("show_bank_checkbox"));
        click(f.findPreference("bank_ignores_rest"));
        choose(reset, "1");

        assertEquals(!hidden, ex.isHideBank());
        assertEquals(!ignoresRest, ex.isBankIgnoresRest());
        assertEquals(1, ex.getBankReset());
        assertEquals(a.getResources().getStringArray(R.array.resetBankOptions)[1], String.valueOf(reset.getSummary()));
        // getValue still being "1" shows the change listener accepted the choice, since choose
        // stores the value only then.
        assertEquals("1", reset.getValue());
    }

    /** S18: keeping an exercise private forces the posts and the user record to be rewritten. */
    @Test
    public void s18_keepPrivateForcesUpdates() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();

        // One click is expected to turn privacy on and to set both force-update flags on the user.
        click(exercise(a).findPreference("keep_private_switch"));

        assertTrue(exerciseOf(icon).isKeepPrivate());
        assertTrue(user().isForceUpdatePosts());
        assertTrue(user().isForceUpdateUser());
    }

    /** S19: clearing asks first; YES clears the history and restarts it today. */
    @Test
    public void s19_clearHistoryAfterYes() {
        int icon = firstIcon();
        Exercise ex = exerciseOf(icon);
        Calendar earlier = new GregorianCalendar();
        earlier.add(Calendar.DATE, -3);
        // Backfilling from three days ago leaves more than one history entry, so clearing them is
        // observable.
        ex.backfillHistory(earlier.getTimeInMillis(), new ArrayList<>(Arrays.asList(10)), new ArrayList<>(Arrays.asList(40)), 0);
        assertTrue(ex.historySize() > 1);
        SettingsActivity a = exerciseSettings(icon).get();
        CheckBoxPreference clear = exercise(a).findPreference("clear_history_checkbox");

        // The click only asks: the box is unticked again and history stays until the snackbar
        // answer.
        click(clear);
        assertFalse(clear.isChecked());
        assertTrue(ex.historySize() > 1);
        assertEquals(a.getString(R.string.are_you_sure_question, ex.getExerciseNameStr()), snackbarText(a));
        // The snackbar's action is the YES answer; after it the history holds one entry and the
        // start moves to today.
        snackbarAction(a).performClick();
        idle();

        assertEquals(1, ex.historySize());
        assertEquals(new GregorianCalendar().get(Calendar.DAY_OF_YEAR), ex.getChallengeStartDate().get(Calendar.DAY_OF_YEAR));
    }

    /** S20: auto rest without premium switches back off with the trial offer; with premium it is saved. */
    @Test
    public void s20_autoRestNeedsPremium() {
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        SwitchPreference autoRest = exercise(a).findPreference("auto_rest_switch");

        click(autoRest);
        assertFalse(autoRest.isChecked());
        assertFalse(exerciseOf(icon).isAutoRest());
        assertEquals(a.getString(R.string.premium_feature_start_trial, user().getPremiumTrialDays()), snackbarText(a));

        // A subscription is used here instead of the pack; either is expected to unlock auto rest.
        user().setPremiumSubs(true);
        click(autoRest);
        assertTrue(exerciseOf(icon).isAutoRest());
    }

    /** S21: pausing needs a paid upgrade; a trial is not enough. */
    @Test
    public void s21_pauseNeedsPaidPremium() {
        // A running trial makes the user premium without a paid upgrade, which pausing still
        // refuses, naming the trial in its message.
        user().startPremiumTrial();
        int icon = firstIcon();
        SettingsActivity a = exerciseSettings(icon).get();
        SwitchPreference pause = exercise(a).findPreference("pause_exercise_checkbox");

        click(pause);
        assertFalse(pause.isChecked());
        assertFalse(exerciseOf(icon).isPaused());
        assertEquals(a.getString(R.string.upgrade_to_premium_extra, a.getString(R.string.not_available_trial)), snackbarText(a));

        user().setPremiumPack(true);
        click(pause);
        assertTrue(exerciseOf(icon).isPaused());
    }

    /** S22: the feed screen's switches choose the feed stats (premium); done closes it. */
    @Test
    public void s22_feedSwitchesChooseStats() {
        user().setPremiumPack(true);
        int icon = firstIcon();
        // Feed stat 0 is read before the screen opens so the tap can be checked as a flip.
        boolean feed0 = exerciseOf(icon).isFeedActive(0);
        SettingsActivity a = exerciseSettings(icon).get();
        ExerciseSettingsFragment f = exercise(a);

        click(f.findPreference("user_feed"));
        assertNotNull(f.getChildFragmentManager().findFragmentByTag("updateUserFeed"));
        // The switch writes to the exercise at once, so no looper drain is needed before this
        // assert.
        a.findViewById(R.id.switch0).performClick();
        assertEquals(!feed0, exerciseOf(icon).isFeedActive(0));

        a.findViewById(R.id.done_button).performClick();
        idle();
        assertNull(f.getChildFragmentManager().findFragmentByTag("updateUserFeed"));
        // With the feed screen gone, Back goes straight to finishing the activity.
        back(a);
        assertTrue(a.isFinishing());
    }

    // ---------------------------------------------------------------- faults the jobs rest on

    /** A recreated settings screen keeps its one settings fragment (it added a second one). */
    @Test
    public void s1_recreatedActivityKeepsOneSettingsFragment() {
        ActivityController<SettingsActivity> c = generalSettings();
        // recreate tears the activity down and builds it again from saved state, which restores
        // its fragments.
        c.recreate();
        idle();

        // Counting every fragment carrying the general tag catches duplicates that
        // findFragmentByTag alone would hide.
        int count = 0;
        for (Fragment fragment : c.get().getSupportFragmentManager().getFragments()) {
            if ("GENERAL_SETTINGS_TAG".equals(fragment.getTag())) {
                count++;
            }
        }
        assertEquals(1, count);
    }

    /** Closing the backup screen's alert leaves that screen and its title; one Back then finishes. */
    @Test
    public void s8_backupAlertOkLeavesTheScreenAndItsTitle() {
        // Signing in to FirebaseAuth first gives the backup screen a current user alongside the
        // logged-in flag.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("backup-test-token", null));
        idle();
        user().setLoggedIn(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network is made to report a Wi-Fi transport before the screen opens.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        SettingsActivity a = generalSettings().get();
        PreferenceFragmentCompat general = general(a);
        click(general.findPreference("import_from_firebase"));

        a.findViewById(R.id.export_button).performClick();
        idle();
        // The alert raised by the export is a framework AlertDialog, so it is fetched through
        // ShadowDialog and confirmed through its positive button.
        android.app.AlertDialog summary = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After the alert closes, the backup fragment must be gone and the general title back, so
        // one Back then finishes the activity.
        assertNull(general.getChildFragmentManager().findFragmentByTag("EXPORT_DATABASE_FRAG"));
        assertEquals(a.getString(R.string.general_settings), title(a));
        back(a);
        assertTrue(a.isFinishing());
    }

    /** Without premium the tapped feed switch is put back also when the trial is offered. */
    @Test
    public void s22_trialOfferRevertsTheTappedSwitch() {
        // No premium is set here, so the trial is offered when the feed switch is tapped.
        int icon = firstIcon();
        boolean feed0 = exerciseOf(icon).isFeedActive(0);
        SettingsActivity a = exerciseSettings(icon).get();
        click(exercise(a).findPreference("user_feed"));
        SwitchCompat switch0 = a.findViewById(R.id.switch0);

        // performClick flips the switch; the premium check then puts both the view and the stored
        // flag back to their value from before the tap.
        switch0.performClick();
        idle();

        assertEquals(feed0, switch0.isChecked());
        assertEquals(feed0, exerciseOf(icon).isFeedActive(0));
        assertEquals(a.getString(R.string.premium_feature_start_trial, user().getPremiumTrialDays()), snackbarText(a));
    }
}
