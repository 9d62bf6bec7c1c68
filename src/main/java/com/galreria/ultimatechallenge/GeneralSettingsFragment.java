/*
 * Builds the general settings screen from the preferences XML and wires its preferences to
 * handlers that read and write the shared User object, so the User holds the state these handlers
 * rely on. The host activity is captured in onAttach, before onCreate runs, and is later told
 * which subscreen title to show. In onCreate the saved values are loaded into the preferences
 * before any listener is attached. The notes and multi-device sync switches are forced back off
 * for non-premium users, who are offered a trial or an upgrade by snackbar instead. The widget
 * colour, motivational text and import/export screens are pushed as child fragments onto a back
 * stack, and the notifications switch enables or disables the boot and alarm receivers.
 */
package com.galreria.ultimatechallenge;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GeneralSettingsFragment extends PreferenceFragmentCompat {

    private static final String IMPORT_FROM_FIREBASE = "import_from_firebase";
    private static final String EXPORT_TO_FIREBASE = "export_to_firebase";
    /**
     * Public keys passed to findPreference in onCreate to locate the notes and multi-device sync
     * switches.
     */
    public final static String WORKOUT_NOTES = "workout_notes";
    public final static String MULTI_DEVICE_SYNC = "multi_device_sync";

    // Calendar object to hold notification date:
    private Calendar mNotificationDate;

    /**
     * User settings object fetched in onCreate; the handlers below read and write their saved
     * values through it.
     */
    private User mUser;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set once in onAttach, which throws unless the host activity implements the interface.
     */
    private OnFragmentInteractionListener mListener; // This activity

    /**
     * Callback to the host activity, called with a numeric id (1, 3 or 4 in this class) just
     * before a subscreen is pushed.
     */
    public interface OnFragmentInteractionListener {
        void updateActionBarTitle(int fragID); // Sets label in action bar
    }

    public static GeneralSettingsFragment newInstance() {
        return new GeneralSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host lacks the callback, so a wrongly wired
        // activity is caught as soon as the fragment attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        // The superclass onCreate inflates the preference hierarchy through onCreatePreferences,
        // so it must run before any findPreference call below, which would otherwise return null.
        super.onCreate(savedInstanceBundle);

        mUser = User.get(getActivity().getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

        mUser.getFirstActivationVersion();

        // The summary shows today's date rendered in the saved pattern rather than the pattern
        // text itself, so the user sees what the format looks like.
        ListPreference dateFormat = (ListPreference) findPreference("date_format_preference");
        String currentDate = getCurrentDateStr(mUser.getDateFormatStr());
        dateFormat.setSummary(currentDate);
        dateFormat.setOnPreferenceChangeListener((preference, newValue) -> onDateFormatChanged(dateFormat, preference, newValue));

        SwitchPreference allowNotifications = (SwitchPreference) findPreference("allow_notifications");
        Preference notificationTime = findPreference("notification_time_preference");
        // The switch and the time row's enabled state both come from the saved flag; if the flag
        // is on but the system blocks notifications for the app, a snackbar offers to open the
        // system settings.
        boolean isNotificationsActive = mUser.isNotificationsActive();
        allowNotifications.setChecked(isNotificationsActive);
        notificationTime.setEnabled(isNotificationsActive);
        if (isNotificationsActive && !areNotificationsEnabled(getActivity()))
            enableNotificationsSnackbar();
        // A click listener is used here; by the time it runs the switch has already toggled
        // itself, so isChecked inside the handler gives the new state.
        allowNotifications.setOnPreferenceClickListener(preference -> handleNotificationsToggled(allowNotifications, notificationTime, preference));

        // Handle notification time:
        mNotificationDate = new GregorianCalendar();
        // Only hour and minute come from the user; the date and seconds stay at the current
        // moment, which the "h:mm a" summary never shows. For example, hour 19 and minute 5 show
        // as 7:05 PM in an English locale.
        mNotificationDate.set(Calendar.HOUR_OF_DAY, mUser.getNotificationHour());
        mNotificationDate.set(Calendar.MINUTE, mUser.getNotificationMinute());
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("h:mm a", Locale.getDefault());
        dateFormat2.setTimeZone(TimeZone.getDefault());
        notificationTime.setSummary(dateFormat2.format(mNotificationDate.getTime()));
        // The same formatter is handed to the picker, so the summary keeps this format after a new
        // time is chosen.
        notificationTime.setOnPreferenceClickListener(preference -> showNotificationTimePicker(dateFormat2, notificationTime, preference));

        CheckBoxPreference helpOverlay = (CheckBoxPreference) findPreference("help_overlay_preference");
        // The box starts unchecked on every creation, whatever was stored before; ticking it later
        // resets the help walkthrough.
        helpOverlay.setChecked(false);
        helpOverlay.setOnPreferenceClickListener(preference -> handleHelpOverlayToggled(helpOverlay, preference));

        // Create key listeners for importing and widget screen:
        findPreference(IMPORT_FROM_FIREBASE).setOnPreferenceClickListener(this::handleImportFromFirebase);

        // Multi-Device Sync preference:
        final SwitchPreference multiSync = (SwitchPreference) findPreference(MULTI_DEVICE_SYNC);
        if(mUser.isMultiSync() && !mUser.isLoggedIn()) // Sync is only kept on while logged in
            mUser.setMultiSync(false);
        multiSync.setChecked(mUser.isMultiSync()); // Everyone can see it - but only Premium users can turn on..
        multiSync.setOnPreferenceClickListener(preference -> handleMultiSyncToggled(multiSync, preference));

        // Notes feature:
        final SwitchPreference enableNotes = (SwitchPreference) findPreference(WORKOUT_NOTES);
        enableNotes.setChecked(mUser.isEnableNotes());
        enableNotes.setOnPreferenceClickListener(preference -> handleNotesToggled(enableNotes, preference));

        // Launch Preference fragment for Font, and Theme colour widget colour choice etc.
        Preference.OnPreferenceClickListener launchWidgetFrag = (Preference preference) -> {
            if (mListener != null) // Set the action bar back button to the colour screen
                mListener.updateActionBarTitle(1); // Colour Screen

            // The child fragment manager adds the colour screen on top of this fragment in
            // settings_container_view instead of replacing it, and the back stack entry lets the
            // back button remove it again.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setReorderingAllowed(true);
            ft.add(R.id.settings_container_view, WidgetColourFragment.newInstance(), "WIDGET_COLOUR_FRAG");
            ft.addToBackStack(null);   // BackStack - so that the back button will work
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit(); // Commit the transaction
            return true;
        };

        Preference launchWidgetPref = findPreference("widget_screen_preference");
        launchWidgetPref.setOnPreferenceClickListener(launchWidgetFrag);

        Preference launchMotivationalFrag = findPreference("motivational_texts_preference");
        launchMotivationalFrag.setOnPreferenceClickListener((Preference preference) -> {
            // Logs CUSTOMISE_MOTIVATIONS_ULTIMATE with no parameters each time this screen is
            // opened.
            mFirebaseAnalytics.logEvent("CUSTOMISE_MOTIVATIONS_" + "ultimate".toUpperCase(), null);

            if (mListener != null) // Set the action bar back button to the customise texts screen
                mListener.updateActionBarTitle(4); // Texts/Phrases Screen

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setReorderingAllowed(true);
            ft.add(R.id.settings_container_view, MotivationalTextFragment.newInstance(), "MOTIVATIONAL_TEXTS_FRAG");
            ft.addToBackStack(null);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
            return true;
        });

    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Called from the superclass onCreate, so the hierarchy exists before the body of this
        // class's onCreate looks preferences up.
        setPreferencesFromResource(R.xml.fragment_prefs_general, rootKey);
    }

    private String getCurrentDateStr(String dateFormat) {
        // Helper method to return the date based on the current format
        // Get todays date to display in the format to inform user:
        Calendar c = new GregorianCalendar();
        // Formats the current moment with the given pattern in the default locale; a malformed
        // pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return df.format(c.getTime());
    }

    /**
     * Change listener for the date format: it shows today in the new pattern and derives a short
     * and a mid pattern that are stored on the user. Returning true lets the ListPreference save
     * the new value.
     */
    boolean onDateFormatChanged(ListPreference listPreference, Preference preference, Object newValue) {
        String format = (String) newValue;
        listPreference.setSummary(getCurrentDateStr(format));
        // Generate shorter date formats in case we need them:
        String shortDateFormat = format.replaceAll("yyyy/", "");
        shortDateFormat = shortDateFormat.replaceAll("/yyyy", "");
        shortDateFormat = shortDateFormat.replaceAll("yyyy", "");
        mUser.setShortDateFormatStr(shortDateFormat);
        // The mid pattern keeps a two-digit year instead, with the same order of replacements:
        // dd/MM/yyyy becomes dd/MM/yy and yyyy/MM/dd becomes yy/MM/dd.
        String midDateFormat = format.replaceAll("yyyy/", "yy/");
        midDateFormat = midDateFormat.replaceAll("/yyyy", "/yy");
        midDateFormat = midDateFormat.replaceAll("yyyy", "yy");
        mUser.setMidDateFormatStr(midDateFormat);
        return true; // return true so that the preference is updated...
    }

    boolean handleNotificationsToggled(SwitchPreference toggleSwitch, Preference notificationTimePref, Preference notificationDatePref) {
        if(toggleSwitch.isChecked())
        {
            // Notifications enabled - enable the reboot and alarm receiver
            ComponentName receiver1 = new ComponentName(getActivity(), BootReceiver.class);
            PackageManager pm1 = getActivity().getPackageManager();

            // Both receivers are switched together, with DONT_KILL_APP so the running app is not
            // stopped by the component state change.
            pm1.setComponentEnabledSetting(receiver1,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            ComponentName receiver2 = new ComponentName(getActivity(), AlarmReceiver.class);
            PackageManager pm2 = getActivity().getPackageManager();

            pm2.setComponentEnabledSetting(receiver2,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            // Switching on changes the app's own setting; if the system still blocks notifications
            // for the app, the user is prompted by snackbar, and the ignore-notifications flag is
            // cleared.
            if(!areNotificationsEnabled(getActivity()))
                enableNotificationsSnackbar();

            mUser.setIgnoreNotifications(false);
        }
        else
        {
            // Notifications are disabled - stop reminders
            ComponentName receiver1 = new ComponentName(getActivity(), BootReceiver.class);
            PackageManager pm1 = getActivity().getPackageManager();

            pm1.setComponentEnabledSetting(receiver1,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            ComponentName receiver2 = new ComponentName(getActivity(), AlarmReceiver.class);
            PackageManager pm2 = getActivity().getPackageManager();

            pm2.setComponentEnabledSetting(receiver2,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        // The time preference is only enabled while notifications are on
        notificationTimePref.setEnabled(toggleSwitch.isChecked());
        mUser.setNotificationsActive(toggleSwitch.isChecked());
        // Returning false lets the click continue on to the fragment's default preference
        // handling.
        return false;
    }

    /**
     * Reports the system-level notification permission for the app, which is separate from the
     * in-app switch.
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Next function checks to see if we are able to send notifications or not
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void enableNotificationsSnackbar()
    {
        // Snackbar to get the user to enable notifications:
        Snackbar notificationsSnackbar = Snackbar.make
                (getActivity().findViewById(android.R.id.content), getString(R.string.app_notifications_enable), -2);
        notificationsSnackbar.setAction(R.string.take_me_there, this::openNotificationSettings);
        View.OnClickListener dismissListener = v -> dismissNotificationsSnackbar(notificationsSnackbar, v);
        View snackbarView = notificationsSnackbar.getView();
        snackbarView.setOnClickListener(dismissListener);
        ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setMaxLines(4);
        notificationsSnackbar.show();
    }

    /**
     * Opens the system notification settings page for this app's package.
     */
    void openNotificationSettings(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        startActivity(intent);
    }

    private static void dismissNotificationsSnackbar(Snackbar s, View v) {
        s.dismiss();
    }

    /**
     * Click listener for the time row. The picker opens at the held hour and minute in 12-hour
     * mode, and its callback writes the chosen time into the calendar, into the user and into the
     * summary.
     */
    boolean showNotificationTimePicker(SimpleDateFormat dateFormat, Preference notificationTimePref, Preference allowNotificationsPref)
    {
        TimePickerDialog.OnTimeSetListener t = (timePicker, selectedHour, selectedMinute) -> {
            mNotificationDate.set(Calendar.HOUR_OF_DAY, selectedHour);
            mNotificationDate.set(Calendar.MINUTE, selectedMinute);
            // So can store and retrieve what user selected. Then always have a calendar with the correct
            // time of day to refer to.
            mUser.setNotificationTime(selectedHour, selectedMinute);
            mUser.setForceNotification(true);
            notificationTimePref.setSummary(dateFormat.format(mNotificationDate.getTime()));
        };
        new TimePickerDialog(getActivity(), t, mNotificationDate.get(Calendar.HOUR_OF_DAY),
                mNotificationDate.get(Calendar.MINUTE), false).show();
        return false;
    }

    boolean handleNotesToggled(SwitchPreference toggleSwitch, Preference notesPreference)
    {
        // For non-premium users the switch is reverted to off, so nothing is saved; a trial offer
        // is shown while one is available, otherwise the upgrade snackbar.
        if(!mUser.isPremium()) {
            toggleSwitch.setChecked(false);
            if(mUser.isPremiumTrialAvailable())
                showFreeTrialSnackbar();
            else
                inAppPurchaseSnackBar();
        }
        else
            mUser.setEnableNotes(toggleSwitch.isChecked());
        return true;
    }

    /**
     * There are four outcomes. Non-premium reverts as for notes. Premium but logged out reverts,
     * clears the flag and shows a snackbar whose duration 0 is LENGTH_LONG. Switching on shows an
     * indefinite description and saves true. Switching off saves false.
     */
    boolean handleMultiSyncToggled(SwitchPreference toggleSwitch, Preference multiSyncPreference) {
        if(!mUser.isPremium()) {
            toggleSwitch.setChecked(false);
            if(mUser.isPremiumTrialAvailable())
                showFreeTrialSnackbar();
            else
                inAppPurchaseSnackBar();
        }
        else if(!mUser.isLoggedIn()) {
            // No point if not logged in
            Snackbar loginSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.login_to_google), 0);
            // The empty action only supplies an OK button; clicking a Snackbar action dismisses
            // the bar.
            loginSnackbar.setAction(R.string.ok, v -> { });
            loginSnackbar.show();
            toggleSwitch.setChecked(false);
            mUser.setMultiSync(false);
        }
        else if(toggleSwitch.isChecked()) {
            // Show a message describing what this is
            Snackbar optionsHelpSnackBar = Snackbar.make
                    (getActivity().findViewById(android.R.id.content), getString(R.string.multisync_desc), -2);
            ((TextView) optionsHelpSnackBar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
            optionsHelpSnackBar.setAction(R.string.ok, v -> { });
            TextView tv = optionsHelpSnackBar.getView().findViewById(R.id.snackbar_text);
            if (tv != null)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            optionsHelpSnackBar.show();
            mUser.setMultiSync(true);
        }
        else
            mUser.setMultiSync(false);
        return true;
    }

    /**
     * Shows a plain dialog whose OK button only closes it, because its listener is null.
     */
    private void alert(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(getString(R.string.ok), null);
        alertDialog.create().show();
    }

    /**
     * The click has already toggled the box, so checked restarts the help walkthrough and
     * unchecked marks all of its steps as done.
     */
    boolean handleHelpOverlayToggled(CheckBoxPreference toggleSwitch, Preference helpOverlayPreference) {
        if(toggleSwitch.isChecked())
            mUser.resetShowCase();
        else
            mUser.setAllShowCaseDone();
        return true;
    }

    private boolean handleImportFromFirebase(Preference importFromFirebase)
    {
        // Import and export need a signed-in account; when logged out, only a snackbar is shown
        // and returning true consumes the click.
        if(!mUser.isLoggedIn()) {
            Snackbar loginSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.login_to_google), 0);
            loginSnackbar.setAction(R.string.ok, v -> { });
            loginSnackbar.show();
            return true;
        }

        // Title id 3 is sent before the import/export screen is added under the tag
        // EXPORT_DATABASE_FRAG.
        if(mListener != null)
            mListener.updateActionBarTitle(3);

        ImportExportDatabaseFragment importExportFrag = ImportExportDatabaseFragment.newInstance();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.add(R.id.settings_container_view,
                importExportFrag, "EXPORT_DATABASE_FRAG");
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit(); // Commit the transaction
        return true;
    }

    /**************************************************************************************
     * Premium and Free trial features
     *************************************************************************************/

    private void inAppPurchaseSnackBar() {
        // Snackbar to let the user know what Premium is and ask for upgrade
        Snackbar inAppSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                getString(R.string.upgrade_to_premium_extra, ""), -2);
        // The message's format argument is filled with an empty string; the More info action
        // records an upgrade request through setRequestInAppUpgrade.
        inAppSnackbar.setAction(R.string.more_info, this::requestInAppUpgrade);
        View snackbarView = inAppSnackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        if (textView != null)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        View.OnClickListener dismissListener = v -> dismissInAppSnackbar(inAppSnackbar, v);
        snackbarView.setOnClickListener(dismissListener);
        ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setMaxLines(8);
        inAppSnackbar.show();
    }

    /**
     * Sets the upgrade-request flag on the user, then dispatches a back press through the
     * activity's dispatcher as if the user had pressed back.
     */
    private void setRequestInAppUpgrade() {
        mUser.setRequestInAppUpgrade(true);
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    void requestInAppUpgrade(View v) {
        setRequestInAppUpgrade();
    }

    private static void dismissInAppSnackbar(Snackbar s, View v) {
        s.dismiss();
    }

    /*****
     * Trial of Premium features
     */

    private void showFreeTrialSnackbar() {
        // Snackbar to let the user know that they may want to try out the premium features
        Snackbar freeTrialSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                getString(R.string.premium_feature_start_trial, mUser.getPremiumTrialDays()), -2);
        // The message is formatted with the user's trial length in days, and the Start trial
        // action runs startFreeTrial.
        freeTrialSnackbar.setAction(R.string.start_trial, this::startFreeTrial);
        View.OnClickListener dismissListener = v -> dismissFreeTrialSnackbar(freeTrialSnackbar, v);
        View snackbarView = freeTrialSnackbar.getView();
        snackbarView.setOnClickListener(dismissListener);
        ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setMaxLines(8);
        freeTrialSnackbar.show();
    }

    /**
     * Starts the trial, logs PREMIUM_TRIAL_STARTED_ULTIMATE, then confirms with a dialog naming
     * the number of trial days.
     */
    void startFreeTrial(View v) {
        mUser.startPremiumTrial();
        mFirebaseAnalytics.logEvent("PREMIUM_TRIAL_STARTED_" + "ultimate".toUpperCase(), null);
        alert(getActivity().getString(R.string.free_trial_started, mUser.getPremiumTrialDays()));
    }

    private static void dismissFreeTrialSnackbar(Snackbar s, View v) {
        s.dismiss();
    }
}
