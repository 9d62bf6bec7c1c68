package com.galreria.ultimatechallenge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.galreria.ultimatechallenge.database.NotesDBHelper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import timber.log.Timber;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared by the job tests: fresh app singletons and stand-ins for each test, Crashlytics
 * collection off before MainActivity initialises Firebase, and the app started from its launcher.
 * Call {@link #reset()} in @Before and @After.
 */
final class AppTestSupport {

    private AppTestSupport() {}

    static void reset() throws Exception {
        clearStatic(User.class, "sUser");
        clearStatic(ExerciseHandler.class, "sExerciseHandler");
        clearStatic(ExerciseDBaseHelper.class, "sInstance");
        clearStatic(NotesDBHelper.class, "sInstance");
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        FirebaseApp.clearInstancesForTest();
        // MainActivity plants its Crashlytics tree in Timber's static forest; later classes must
        // not log through it once Firebase is cleared.
        Timber.uprootAll();
        // Material's snackbar queue is static: an indefinite bar of an earlier test would keep
        // this test's bars waiting behind it
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // As on a device: unbinding a service does not report it disconnected (Robolectric's
        // default makes the store's client reconnect every 125 ms for good)
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit()
                .putBoolean("firebase_crashlytics_collection_enabled", false).commit();
    }

    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts MainActivity as the launcher does and lets its start-up settle. */
    static ActivityController<MainActivity> startMain() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    /** Moves MainActivity's pager to the exercise's tab and returns that tab's fragment. */
    static ExerciseTabFragment showTab(MainActivity main, int iconId) {
        ViewPager2 pager = main.findViewById(R.id.overview_viewpager);
        int position = 0;
        while (User.get(main).getActiveIcon(position) != iconId) {
            position++;
        }
        pager.setCurrentItem(position + MainActivity.EXERCISE_TAB_POSITION, false);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExerciseTabFragment && f.requireArguments().getInt("iconId") == iconId) {
                return (ExerciseTabFragment) f;
            }
        }
        throw new AssertionError("no tab for icon " + iconId);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the snackbar on screen, or null. */
    static String snackbarText(Activity a) {
        TextView tv = findById(a.getWindow().getDecorView(), R.id.snackbar_text);
        return tv == null ? null : tv.getText().toString();
    }

    /** The view with this id in a tree, searched from the top-most (last added) child down. */
    @SuppressWarnings("unchecked")
    static <T extends View> T findById(View root, int id) {
        if (root.getId() == id) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                T found = findById(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of a type in a view tree. */
    @SuppressWarnings("unchecked")
    static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = findFirst(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Measures and lays out a view that is on no screen at 1080x1920. */
    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
