/*
 * Runs under Robolectric and checks that the app's layouts can be built. One test covers each view
 * binding class listed in BINDINGS, reaching its inflate and getRoot methods by reflection, so
 * only the classes in that array are covered. The other test covers the two widget layouts, which
 * it builds through RemoteViews. Both tests use one Context that wraps the Robolectric application
 * in the no-action-bar app theme, so the layouts resolve their theme attributes against that
 * theme.
 */
package com.galreria.ultimatechallenge.databinding;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.galreria.ultimatechallenge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /**
     * Each class here needs a public static inflate(LayoutInflater, ViewGroup, boolean) and a
     * public getRoot(); if either is missing, getMethod throws NoSuchMethodException and the test
     * fails before anything is inflated.
     */
    private static final Class<?>[] BINDINGS = {
            ActivityMainBinding.class, ActivitySignInBinding.class, ActivityTabChooserBinding.class,
            FragmentAllHistoryBinding.class, FragmentAppInformationBinding.class,
            FragmentAutocountProductBinding.class, FragmentBackfillBinding.class,
            FragmentCompetitionBinding.class, FragmentExerciseConstraintBinding.class,
            FragmentExerciseInfoBinding.class, FragmentGraphBinding.class,
            FragmentHistoryTabBinding.class, FragmentHistoryTabItemBinding.class,
            FragmentImportDatabaseBinding.class, FragmentInAppProductsBinding.class,
            FragmentMotivationalBinding.class, FragmentMotivationalTextsBinding.class,
            FragmentOverviewGraphBinding.class, FragmentRepsAndSetsBinding.class,
            FragmentSearchUserBinding.class, FragmentSplashBinding.class,
            FragmentUserFeedBinding.class, FragmentUserInfoBinding.class,
            FragmentUserProfileBinding.class, FragmentWidgetColorBinding.class,
            FragmentWorkoutNotesBinding.class, FragmentWorldMapBinding.class,
            ItemCountryBinding.class, ItemHistoryBinding.class, ItemMotivationalBinding.class,
            ItemPostBinding.class, ItemSetsBinding.class, NavHeaderMainBinding.class,
            OverviewGraphItemBinding.class, TabChooserItemBinding.class,
            TabIconLayoutBinding.class, UpgradeAlertBinding.class, UserGraphItemBinding.class,
            WidgetItemBinding.class,
    };

    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar);

    /** Each binding's inflate throws when a bound view is missing or of another class. */
    @Test
    public void everyBindingInflatesItsLayoutWithAllBoundViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Class<?> binding : BINDINGS) {
            Object b;
            try {
                // The target passed to invoke is null because inflate is static; with a null
                // parent and false for attach, nothing is added to any view.
                b = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, null, false);
            } catch (InvocationTargetException e) {
                // Reflection wraps whatever inflate threw in InvocationTargetException. Rethrowing
                // its cause with the binding's simple name shows which binding failed and the
                // actual inflation error in the report.
                throw new AssertionError(binding.getSimpleName() + ": " + e.getCause(), e.getCause());
            }
            // A binding whose root comes back null fails with the binding's simple name as the
            // message.
            assertNotNull(binding.getSimpleName(), binding.getMethod("getRoot").invoke(b));
        }
    }

    /** The widget and its rows are built as RemoteViews, which take only RemoteViews-safe views. */
    @Test
    public void widgetLayoutsApplyAsRemoteViews() {
        // RemoteViews.apply inflates against this parent without attaching the result to it, so
        // one parent serves both layouts.
        ViewGroup parent = new FrameLayout(context);
        for (int layout : new int[] {R.layout.streak_app_widget, R.layout.widget_item}) {
            // A view class that RemoteViews does not allow makes apply throw, so such a failure
            // comes as an exception rather than from the assertNotNull below.
            View view = new RemoteViews(context.getPackageName(), layout).apply(context, parent);
            assertNotNull(view);
        }
    }
}
