/*
 * Drives MainActivity under Robolectric and checks its views, the intents it starts, the values it
 * keeps through User and ExerciseHandler, and what it writes to or reads from the Firebase
 * database. Each test first shapes state, usually through returningUser and sometimes by signing
 * in or seeding database paths. It then launches through AppTestSupport, steps the lifecycle or
 * clicks views, and idles the looper so that posted work and listeners run before the asserts.
 * setUp and tearDown both reset the shared app state, so each test starts from the same
 * singletons. Helpers walk the view tree where ids are shared or absent.
 */
package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import androidx.appcompat.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

import timber.log.Timber;

/**
 * The jobs of the main screen and the data it keeps (jobs M1-M13, D3-D10, D13), each from the
 * app's start: MainActivity as the launcher starts it. Billing has no store here, so the app stays
 * unpaid unless a test sets a paid flag itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Application context, set in setUp; the User and ExerciseHandler singletons and the system
     * services are all fetched from it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Fresh app singletons and stand-ins; Crashlytics collection off before Firebase starts
        AppTestSupport.reset();
        // Initialized after the reset so a default app exists before FirebaseStorage, or any
        // getInstance call in a test or the activity, uses it.
        FirebaseApp.initializeApp(context);
        FirebaseStorage.resetForTests();
    }

    @After
    public void tearDown() throws Exception {
        // Reset again after each test so singletons and stored values set by one test do not reach
        // the next.
        AppTestSupport.reset();
    }

    private static void idle() {
        AppTestSupport.idle();
    }

    private static void idleFor(long ms) {
        AppTestSupport.idleFor(ms);
    }

    /** Lets time pass frame by frame, drawing the screen as the host would (drawer slides). */
    private static void render(MainActivity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        // One bitmap the size of the decor view is reused for every frame, and each draw call lets
        // the drawer animation advance as a real frame would.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Steps in 100 ms slices, so render(activity, 1000) gives ten idle-and-draw rounds; any ms
        // from 1 to 100 gives one round, and 0 gives none.
        for (long t = 0; t < ms; t += 100) {
            idleFor(100);
            decor.draw(new Canvas(frame));
        }
    }

    /**
     * Launches with the given intent, so extras such as startingIcon reach the activity.
     */
    private static ActivityController<MainActivity> launch(Intent intent) {
        return AppTestSupport.startMain(intent);
    }

    private static ActivityController<MainActivity> launch() {
        return AppTestSupport.startMain();
    }

    /** A user who has run this version before (no first-run welcome). */
    private User returningUser() {
        User user = User.get(context);
        // The first-time flag is cleared and the current and last-used versions are recorded, so
        // launch treats this as neither a first run (m2) nor a carried-over older version (m3).
        user.clearFirstTimeActivation();
        user.setFirstActivationVersion();
        user.setLastUsedVersionCode();
        // Activated now, so date-based items are not yet due; tests that need them set an older
        // date afterward.
        user.setFirstActivationDate(System.currentTimeMillis());
        // A fresh random id in the same 36-character form a first launch stores.
        user.setUserId(UUID.randomUUID().toString());
        return user;
    }

    @Test
    public void m1_launchShowsToolbarDrawerTabsAndFabs() {
        MainActivity activity = launch().get();

        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.nav_view));
        TabLayout tabs = activity.findViewById(R.id.exercise_tabs);
        // Overview, all history and one tab per active exercise (3 on a first run)
        assertEquals(2 + 3, tabs.getTabCount());
        ViewPager2 pager = activity.findViewById(R.id.overview_viewpager);
        // The pager holds one page per tab, so its count matches the five tabs.
        assertEquals(5, pager.getAdapter().getItemCount());
        assertNotNull(activity.findViewById(R.id.extended_fab));
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Launch creates at least one notification channel.
        assertFalse(nm.getNotificationChannels().isEmpty());
        // No store here: nothing is bought
        assertFalse(User.get(context).isPremiumPaid());
    }

    @Test
    public void m2_firstLaunchStoresActivationAndOpensWelcome() {
        // Taken before launching, so the stored activation date can be checked as no earlier than
        // the launch.
        long before = System.currentTimeMillis();
        MainActivity activity = launch().get();

        User user = User.get(context);
        assertFalse(user.isFirstTimeActivation());
        assertTrue(user.getFirstActivationDate() >= before);
        // 36 is the length of a random UUID in its string form, with hyphens.
        assertEquals(36, user.getUserId().length());
        // On a first run, the welcome screen is SplashActivity, started right after MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void m13_ownTreeDropsDebugLogsWarnAndRecordsErrors() {
        // Planted before launch; afterwards only one tree remains, and the log checks below show
        // it is not this debug tree.
        Timber.plant(new Timber.DebugTree());
        launch();
        assertEquals(1, Timber.treeCount());

        ShadowLog.clear();
        Timber.d("m13 debug");
        Timber.w("m13 warning");
        // Logged with only an exception, so its message begins with the exception class and not
        // with m13, and the filter never counts it.
        Timber.e(new IllegalStateException("m13 error"));
        // Of the debug and warning lines, only the warning reaches the log. With the debug tree
        // still planted, two lines would match.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("m13")).count());
        assertEquals(Log.WARN, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("m13"))
                .findFirst().get().type);
    }
    @Test
    public void m3_olderVersionUserIsCarriedOver() {
        User user = User.get(context);
        user.clearFirstTimeActivation();
        // A placeholder id that the carry-over must replace.
        user.setUserId("unknown");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(User.LAST_USED_VERSION_CODE, 600).commit();

        launch();

        // Launch overwrites the stored 600 with the version code this test expects.
        assertEquals(663, user.getLastUsedVersionCode());
        // Stages 0 through 6 inclusive, seven in all, must each be marked done.
        for (int stage = 0; stage <= 6; stage++) {
            assertTrue(user.getShowCaseDone(stage));
        }
        assertTrue(user.getFirstActivationDate() > 0);
        assertFalse("unknown".equals(user.getUserId()));
        // The carry-over leaves both the boot receiver and the alarm receiver enabled in the
        // package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, AlarmReceiver.class)));
    }

    @Test
    public void m4_startingIconOpensItsTabAndLastTabIsKept() {
        returningUser();
        // startingIcon 1 opens page 3: the overview and history pages come first, so icon n maps
        // to page 2 + n, here 2 + 1 = 3.
        Intent intent = new Intent(context, MainActivity.class).putExtra("startingIcon", 1);
        ActivityController<MainActivity> controller = launch(intent);
        MainActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.overview_viewpager);
        TabLayout tabs = activity.findViewById(R.id.exercise_tabs);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabMode());

        tabs.getTabAt(0).select();
        idle();
        assertEquals(0, pager.getCurrentItem());
        // The last viewed tab is stored on pause; it is 0 because the first tab was selected just
        // before.
        controller.pause();
        assertEquals(0, User.get(context).getLastViewedTab());
    }

    @Test
    public void m5_drawerUpAndBackNavigation() {
        returningUser();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // The toolbar's navigation icon has no id, so it is found as the toolbar's first
        // ImageButton child.
        navigationButton(toolbar).performClick();
        // render lets the drawer's slide play out frame by frame before its state is checked.
        render(activity, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes the drawer instead of leaving the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        render(activity, 1000);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Opening app information from the menu adds one back stack entry, closes the drawer and
        // hides both FABs.
        nav.getMenu().performIdentifierAction(R.id.nav_app_information, 0);
        render(activity, 1000);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(activity.findViewById(R.id.social_sharing_fab).isShown());
        assertFalse(activity.findViewById(R.id.extended_fab).isShown());

        // The first back pops the information fragment. The second, with nothing left to pop,
        // finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idleFor(1000);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first ImageButton child of the toolbar; fails the test when there is none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void m6_fabMenuOpensAndCollapses() {
        returningUser();
        MainActivity activity = launch().get();
        // The pushups tab (tab 2) is shown: its extended FAB opens the menu
        activity.findViewById(R.id.extended_fab).performClick();
        idleFor(1000);
        // The three mini FABs, the share FAB and the three labels must all be VISIBLE once the
        // opening animation has had time to run.
        for (int id : new int[]{R.id.one_minute_fab, R.id.thirty_secs_fab, R.id.autocount_fab,
                R.id.social_sharing_fab, R.id.one_minute_text, R.id.thirty_secs_text,
                R.id.autocount_text}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        View overlay = mainOverlay(activity);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A click on the overlay collapses the menu: the overlay and the labels become GONE, and
        // the FAB is no longer shown.
        overlay.performClick();
        idleFor(1000);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.one_minute_text).getVisibility());
        assertFalse(activity.findViewById(R.id.one_minute_fab).isShown());
    }

    /** The main screen's dim overlay (the overview page has one with the same id). */
    private static View mainOverlay(MainActivity activity) {
        // Searches only the siblings of main_container_view, so a view with the same id inside the
        // pager is never matched.
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.main_container_view).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == R.id.fab_opaque_framelayout) return parent.getChildAt(i);
        }
        throw new AssertionError("no overlay");
    }

    @Test
    public void m7_shareSendsEachExerciseWithTotalsAndStreak() {
        returningUser();
        MainActivity activity = launch().get();
        // The share FAB is only reachable through the expanded menu, so the menu is opened and
        // given time first.
        activity.findViewById(R.id.extended_fab).performClick();
        idleFor(1000);
        activity.findViewById(R.id.social_sharing_fab).performClick();
        idle();

        // Sharing goes through a chooser that wraps an ACTION_SEND intent. Its text starts with
        // the invitation, names each active exercise and ends with the hashtags.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(activity.getString(R.string.invitation_message)));
        for (Exercise exercise : ExerciseHandler.get(context).getActiveExercises()) {
            assertTrue(text.contains(exercise.getExerciseNameStr()));
        }
        assertTrue(text.endsWith(activity.getString(R.string.share_hashtags)));
    }

    @Test
    public void m8_feedbackOpensMailChooser() {
        returningUser();
        MainActivity activity = launch().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto: URI with the address in EXTRA_EMAIL limits the chooser to mail apps.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(activity.getString(R.string.email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.email_feedback_subject, activity.getString(R.string.app_name)),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void m9_rateItemAppearsAfterReviewDaysAndOpensStoreListing() {
        User user = returningUser();
        // An activation thirty days back is old enough for the rate item to be visible.
        user.setFirstActivationDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
        MainActivity activity = launch().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_rate).isVisible());

        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        idle();
        // The rate action opens this package's store listing with ACTION_VIEW.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galreria.ultimatechallenge",
                view.getDataString());
    }

    @Test
    public void m10_appInformationOpensOnTheBackStack() {
        returningUser();
        MainActivity activity = launch().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_app_information, 0);
        idle();

        // The fragment is looked up by appInfoTag, the tag the activity adds it under.
        Fragment info = activity.getSupportFragmentManager().findFragmentByTag("appInfoTag");
        assertTrue(info instanceof AppInformationFragment);
        assertTrue(info.isVisible());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void m11_blockedNotificationsSnackbarLeadsToSettingsOrIgnores() {
        User user = returningUser();
        // These are the conditions for the snackbar: showcases done, notifications on in the app
        // and not ignored, but turned off by the system just below.
        user.setAllShowCaseDone();
        user.setNotificationsActive(true);
        user.setIgnoreNotifications(false);
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity activity = launch().get();

        // The snackbar's message has no id here, so it is found by its string.
        TextView message = findText(activity.getWindow().getDecorView(),
                activity.getString(R.string.app_notifications_enable));
        assertNotNull(message);
        // The action opens the system notification settings for this package only.
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        assertFalse(user.isIgnoreNotifications());
        ((View) message.getParent().getParent()).performClick();
        assertTrue(user.isIgnoreNotifications());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if none does. contentEquals also matches styled text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void m12_newFeatureAlertLeadsToOwnProfileOnce() {
        User user = returningUser();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The last-used day is set to yesterday, so launch sees a new day. For example, day 100
        // becomes 99. On the first day of the year, 2 is used, since 1 - 1 would give 0.
        user.setLastUsedDayOfYear(today == 1 ? 2 : today - 1);
        MainActivity activity = launch().get();

        // The feature alert is the latest dialog. Its positive button opens the profile fragment
        // under userProfileTag and records that the feature was advertised.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.age_comp_text),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("userProfileTag"));
        assertTrue(user.haveAdvertisedAgeCompetition());
    }

    @Test
    public void d3_resumeOnALaterDayAddsTheMissingDays() {
        returningUser();
        ActivityController<MainActivity> controller = launch();
        // On a returning user's launch, each exercise holds a single entry for today.
        Exercise pushups = ExerciseHandler.get(context).getExercise(0);
        assertEquals(1, pushups.historySize());

        // The challenge was started three days before today's entry
        pushups.setStartDate(pushups.getStartDate().getTimeInMillis() - TimeUnit.DAYS.toMillis(3),
                TimeZone.getDefault().getID());
        // Pause then resume runs the catch-up that fills in the skipped days.
        controller.pause().resume();
        idle();

        // Three days back plus today gives four entries, with today's entry at elapsed day 3.
        assertEquals(4, pushups.historySize());
        assertEquals(3, pushups.getTodaysExercise().getElapsedDays());
        assertTrue(pushups.getTodaysTarget() > 0);
    }

    @Test
    public void d4_startAfterExerciseChangeReloadsHistoryAndMap() {
        returningUser();
        // A full first lifecycle creates the exercises; destroying it lets the next launch start
        // over.
        launch().pause().stop().destroy();
        // The reload flag and the cleared exercises make the next start rebuild three exercises,
        // their map and one history entry each, and then clear the flag.
        User.get(context).setClearAndReloadHistory(true);
        User.get(context).clearExercises();

        launch();
        User user = User.get(context);
        assertFalse(user.isClearAndReloadHistory());
        assertEquals(3, user.getMyExercises().size());
        assertEquals(3, user.getExerciseMap().size());
        for (Exercise exercise : ExerciseHandler.get(context).getActiveExercises()) {
            assertEquals(1, exercise.historySize());
        }
    }

    @Test
    public void d5_firstResumeOfADayReadsRemoteSettings() {
        Map<String, Object> dynamic = new HashMap<>();
        dynamic.put("freeExercises", 6);
        dynamic.put("cameraLag", 12);
        dynamic.put("freeTrialDays", 21);
        // The remote settings are written under dynamicData before launch, and idle lets the write
        // settle.
        FirebaseDatabase.getInstance().getReference("dynamicData").setValue(dynamic);
        idle();
        User user = returningUser();

        // This launch is the first resume of the day, so it reads the three values and stores the
        // offset and the day of year.
        launch();

        assertEquals(6, user.getFreeExercises());
        assertEquals(12, user.getCameraLag());
        assertEquals(21, user.getPremiumTrialDays());
        // The offset is in the SimpleDateFormat Z form, such as +0100, for the current date.
        assertEquals(new SimpleDateFormat("Z", Locale.US).format(new Date()), user.getTimeZoneOffset());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), user.getLastUsedDayOfYear());
    }

    /** Signs in through the auth stand-in, as SignInActivity does; returns the uid. */
    private String signIn() {
        // The credential is built from a fixed token; idle lets the sign-in task finish before the
        // current user is read.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("test-account", null));
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Reads one value from the database stand-in. */
    private static Object read(String path) {
        // A one-element array lets the anonymous listener hand back the result. The value unread
        // stays if no callback runs, and also when the read is cancelled.
        Object[] value = {"unread"};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null when the path holds no data, since an empty snapshot's getValue returns null.
        return value[0];
    }

    @Test
    public void d6_syncPullsNewerBackupEntriesIntoLocalHistory() {
        String uid = signIn();
        User user = returningUser();
        user.setPremiumPack(true);
        user.setMultiSync(true);
        // A last sync of 1000 is older than the entry's lastUpdated of 5000, so the entry counts
        // as newer and is pulled in.
        user.setLastDatabaseSync(1000);
        Map<String, Object> entry = new HashMap<>();
        entry.put("entryType", 0);
        entry.put("elapsedDays", 0);
        entry.put("longDate", System.currentTimeMillis());
        entry.put("lastUpdated", 5000L);
        entry.put("timeZoneID", TimeZone.getDefault().getID());
        // Counts are stored as strings; completedRIS "7" becomes today's completed count of 7.
        entry.put("completedRIS", "7");
        entry.put("completedWIS", "0");
        entry.put("targetRIS", "10");
        entry.put("targetWIS", "0");
        entry.put("notes", "");
        // The path is backup, uid, database, exercise id, then elapsed day 0.
        FirebaseDatabase.getInstance().getReference("backup/" + uid + "/database/exerciseId0/0").setValue(entry);
        idle();

        launch();

        assertEquals(7, ExerciseHandler.get(context).getExercise(0).getTodaysCompleted());
        // After the pull, the last sync time takes the entry's lastUpdated, 5000.
        assertEquals(5000L, user.getLastDatabaseSync());
        assertTrue(user.isMultiSync());
    }

    @Test
    public void d7_syncPushesChangedEntriesOnPause() {
        String uid = signIn();
        User user = returningUser();
        user.setPremiumPack(true);
        user.setMultiSync(true);
        user.setLastDatabaseSync(1000);
        ActivityController<MainActivity> controller = launch();
        // Eight completed today is the local change that must be pushed.
        ExerciseHandler.get(context).getExercise(0).sumTodaysCompleted(8);

        // Pausing pushes the changed entry: today's completedRIS becomes the string "8", a backup
        // date is written and the last sync time moves past 1000.
        controller.pause();
        idle();

        Map<?, ?> today = (Map<?, ?>) read("backup/" + uid + "/database/exerciseId0/0");
        assertEquals("8", today.get("completedRIS"));
        assertNotNull(read("backup/" + uid + "/date"));
        assertTrue(user.getLastDatabaseSync() > 1000);
    }

    @Test
    public void d8_pausePublishesLeaderboardPostOfChangedExercise() {
        String uid = signIn();
        returningUser();
        ActivityController<MainActivity> controller = launch();
        // Only exercise 0 changes, so only its leaderboard path under the uid gets a post; the
        // path for exercise 1 stays empty and reads as null.
        ExerciseHandler.get(context).getExercise(0).sumTodaysCompleted(12);

        controller.pause();
        idle();

        assertTrue(read("exerciseId0/" + uid) instanceof Map);
        assertNull(read("exerciseId1/" + uid));
    }

    @Test
    public void d9_startPublishesPresenceAndUserRecord() {
        String uid = signIn();
        returningUser();

        launch();

        // Starting with a signed-in user marks presence as connected with a lastOnline timestamp
        // and writes a record under users.
        assertEquals(Boolean.TRUE, read("presence/" + uid + "/connected"));
        assertTrue(read("presence/" + uid + "/lastOnline") instanceof Long);
        assertTrue(read("users/" + uid) instanceof Map);
        assertFalse(User.get(context).isForceUpdateUser());
    }

    @Test
    public void d10_dailyRetryUploadsProfilePhotoAndWritesLinks() throws Exception {
        String uid = signIn();
        User user = returningUser();
        user.setCloudPhoto(true);
        user.setCloudPhotoUploaded(false);
        // A 600 by 600 JPEG is written where the activity looks for the user photo, with cloud
        // photo on but not yet uploaded.
        File photo = MainActivity.getUserPhotoFile(context);
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        launch();
        // Extra time for the upload and the link writes to finish.
        idleFor(1000);

        assertTrue(user.isCloudPhotoUploaded());
        assertTrue(user.isCloudPhotoLinkWritten());
        // Both the low and the high resolution links are written under cloudPhoto, and the high
        // resolution link names image512.
        assertEquals(user.getOnlinePhoto(false), read("cloudPhoto/" + uid + "/loRes"));
        assertEquals(user.getOnlinePhoto(true), read("cloudPhoto/" + uid + "/hiRes"));
        assertTrue(user.getOnlinePhoto(true).contains("image512"));
    }

    @Test
    public void d13_returningUserWithoutCountryCountsALookupAttempt() {
        User user = returningUser();
        user.setFirstActivationDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
        // No country code is stored yet.
        assertNull(user.getCountryCodeOrDefault());

        launch();

        // Launch records one lookup attempt under country_code_attempts in the default
        // preferences.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("country_code_attempts", 0));
    }
    @Test
    public void b4_timerTicksReachTheTabOnceAlsoAfterPauseAndResume() {
        returningUser();
        ActivityController<MainActivity> controller = launch();
        // Repeated pause and resume cycles must not stack receivers: exactly one registered
        // receiver listens for the tick action.
        controller.pause().resume().pause().resume();
        idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.galreria.ultimatechallenge")).count());

        // CountService keeps ticking while the app is in the background
        controller.pause();
        // A tick for icon 0 with 42000 ms, sent while the activity is paused, must still reach its
        // tab.
        context.sendBroadcast(new Intent("com.galreria.ultimatechallenge").setPackage(context.getPackageName())
                .putExtra("iconId", 0).putExtra("countDownTimerRunning", true).putExtra("counterTick", 42000));
        idle();
        // ViewPager2 tags its fragments with f plus the item id, so f2 is position 2, the page for
        // icon 0 (2 + 0).
        Fragment pushupsTab = controller.get().getSupportFragmentManager().findFragmentByTag("f2");
        assertTrue(pushupsTab instanceof ExerciseTabFragment);
        // The tab's target text shows the tick as Exercise.formatTimeMillis formats it.
        assertEquals(Exercise.formatTimeMillis(42000),
                ((TextView) pushupsTab.getView().findViewById(R.id.target)).getText().toString());
    }
}
