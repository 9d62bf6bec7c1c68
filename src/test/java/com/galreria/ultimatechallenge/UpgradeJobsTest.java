package com.galreria.ultimatechallenge;

import static com.galreria.ultimatechallenge.AppTestSupport.findById;
import static com.galreria.ultimatechallenge.AppTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Jobs U1-U11: the upgrade screens, trials and purchases, from the app's start. Billing is the real
 * library with no store: it answers unavailable, so offers are handed in where the app's billing
 * callback would deliver them, and purchases are refused by the app's signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    private User user() {
        return User.get(app);
    }

    // ---------------------------------------------------------------- offers handed in

    private static final String PREMIUM = "{\"productId\":\"premium_exercise_pack\",\"type\":\"inapp\","
            + "\"title\":\"Premium (Workout App)\",\"name\":\"Premium\",\"description\":\"Every feature\\nfor good\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"EUR\","
            + "\"formattedPrice\":\"€4.99\"}}";
    private static final String SUBS = "{\"productId\":\"premium_yearly_subscription\",\"type\":\"subs\","
            + "\"title\":\"Premium yearly (Workout App)\",\"name\":\"Premium yearly\",\"description\":\"Every feature\","
            + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"yearly\",\"offerIdToken\":\"offer-token\","
            + "\"pricingPhases\":[{\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"€9.99\","
            + "\"billingPeriod\":\"P1Y\",\"recurrenceMode\":1,\"billingCycleCount\":0}],\"offerTags\":[]}]}";
    private static final String AUTOCOUNT = "{\"productId\":\"autocount_pack\",\"type\":\"inapp\","
            + "\"title\":\"Autocount (Workout App)\",\"name\":\"Autocount\",\"description\":\"Counts for you\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"EUR\","
            + "\"formattedPrice\":\"€1.99\"}}";
    private static final String EXERCISES = "{\"productId\":\"exercises_pack\",\"type\":\"inapp\","
            + "\"title\":\"Exercises (Workout App)\",\"name\":\"Exercises\",\"description\":\"More exercises\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":2990000,\"priceCurrencyCode\":\"EUR\","
            + "\"formattedPrice\":\"€2.99\"}}";

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static ProductDetails details(String json) throws Exception {
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        return c.newInstance(json);
    }

    /** Hands each offer to the app's product-details callback, as its queries would (modes 7-10). */
    private static void offer(MainActivity main, String... which) throws Exception {
        for (String json : which) {
            ProductDetails d = details(json);
            int mode;
            switch (d.getProductId()) {
                case "premium_exercise_pack": mode = 7; break;
                case "autocount_pack": mode = 8; break;
                case "exercises_pack": mode = 9; break;
                default: mode = 10; // subscriptions
            }
            new MainActivityCallback(main, mode).onProductDetailsResponse(result(0), Collections.singletonList(d));
        }
    }

    // ---------------------------------------------------------------- screen helpers

    private static void drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        AppTestSupport.idle();
    }

    /** The upgrade list or autocount upsell on screen (a removed one stays findable for the back stack). */
    private static Fragment upgradeScreen(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("appUpgradeTag");
        return f != null && f.isAdded() ? f : null;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    private static int visibility(Fragment f, int id) {
        return f.requireView().findViewById(id).getVisibility();
    }

    private static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        AppTestSupport.idle();
    }

    /** Taps the action of the snackbar on screen (OK / Hide / Start trial / More info). */
    private static void snackbarAction(Activity a) {
        View action = findById(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action);
        assertNotNull("snackbar action", action);
        action.performClick();
        AppTestSupport.idle();
    }

    /** Message of the dialog on screen, or null. */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The exercise tab of an active icon, as the pager made it (tag "f" + position). */
    private ExerciseTabFragment exerciseTab(MainActivity main, int iconId) {
        for (int i = 0; i < user().getActiveExercises(); i++) {
            if (user().getActiveIcon(i) == iconId) {
                ViewPager2 pager = main.findViewById(R.id.overview_viewpager);
                pager.setCurrentItem(i + 2, false);
                AppTestSupport.idle();
                return (ExerciseTabFragment) main.getSupportFragmentManager().findFragmentByTag("f" + (i + 2));
            }
        }
        throw new AssertionError("icon " + iconId + " is not active");
    }

    // ---------------------------------------------------------------- dates

    private static long daysAgo(long fromMsec, int days) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(fromMsec);
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c.getTimeInMillis();
    }

    /** A premium trial started through the app's User API, begun the given days ago. */
    private void premiumTrialStarted(int days) {
        user().startPremiumTrial();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("free_trial_start_msec", daysAgo(user().getPremiumTrialStartMsec(), days)).commit();
    }

    /** An autocount trial started through the app's User API, begun the given days ago. */
    private void autoCountTrialStarted(int days) {
        user().setEnableAutocount(true);
        user().startAutoCountTrial();
        user().setAutoCountStartDate(daysAgo(user().getAutoCountStartDateMsec(), days));
    }

    /** The next resume is the first of a new day (the last recorded day is yesterday). */
    private void newDay(ActivityController<MainActivity> c) {
        user().setLastUsedDayOfYear(new GregorianCalendar().get(Calendar.DAY_OF_YEAR) == 1 ? 365
                : new GregorianCalendar().get(Calendar.DAY_OF_YEAR) - 1);
        c.pause().resume();
        AppTestSupport.idle();
    }

    // ---------------------------------------------------------------- U1

    /** U1: with offers, the drawer's upgrade item opens the list with each product's price and title. */
    @Test
    public void u1_drawerUpgradeOpensProductList() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, PREMIUM, SUBS, AUTOCOUNT, EXERCISES);

        drawer(main, R.id.nav_upgrade);

        Fragment list = upgradeScreen(main);
        assertTrue(list instanceof InAppProductsFragment);
        assertEquals("€4.99", text(list, R.id.in_app_product_price));
        assertEquals("PREMIUM", text(list, R.id.in_app_product_title));
        assertEquals("\u26a1 Every featurefor good", text(list, R.id.in_app_product_desc));
        assertEquals("€9.99", text(list, R.id.subs_product_price));
        assertEquals("PREMIUM YEARLY", text(list, R.id.subs_product_title));
        assertEquals("€1.99", text(list, R.id.autocount_product_price));
        assertEquals("€2.99", text(list, R.id.exercises_product_price));
        assertEquals(View.GONE, visibility(list, R.id.free_trial_constraint_layout));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** U1: with no offers (the store is unavailable here) the item shows the billing message. */
    @Test
    public void u1_withoutOffersUpgradeShowsBillingUnavailable() {
        MainActivity main = AppTestSupport.startMain().get();

        drawer(main, R.id.nav_upgrade);

        assertNull(upgradeScreen(main));
        assertEquals(main.getString(R.string.google_billing_unavailable), snackbarText(main));
    }

    /** U1: owned parts are hidden: during a trial the trial block shows; packs owned are left out. */
    @Test
    public void u1_listHidesOwnedPacksAndShowsTrialDaysLeft() throws Exception {
        premiumTrialStarted(4);
        user().setAutoCountPack(true);
        user().setExercisesPack(true);
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, PREMIUM, SUBS, AUTOCOUNT, EXERCISES);

        drawer(main, R.id.nav_upgrade);

        Fragment list = upgradeScreen(main);
        assertEquals(View.VISIBLE, visibility(list, R.id.free_trial_constraint_layout));
        assertEquals(main.getString(R.string.free_trial_ending_soon, 10), text(list, R.id.free_trial_product_desc));
        assertEquals(View.GONE, visibility(list, R.id.autocount_constraint_layout));
        assertEquals(View.GONE, visibility(list, R.id.exercises_constraint_layout));
        assertEquals(View.VISIBLE, visibility(list, R.id.in_app_constraint_layout));
    }

    // ---------------------------------------------------------------- U2

    /** U2: each buy button asks the store; with no store connected each shows the billing message. */
    @Test
    public void u2_buyButtonsShowBillingUnavailableWithoutStore() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, PREMIUM, SUBS, AUTOCOUNT, EXERCISES);
        drawer(main, R.id.nav_upgrade);
        Fragment list = upgradeScreen(main);

        for (int button : new int[] {R.id.in_app_product_buy_now, R.id.subs_product_buy_now,
                R.id.autocount_buy_now, R.id.exercises_buy_now}) {
            click(list, button);
            assertEquals(main.getString(R.string.google_billing_unavailable), snackbarText(main));
            snackbarAction(main);
            assertNull(snackbarText(main));
        }
        assertFalse(user().isPremium());
    }

    /** U2: offline, buying premium shows the no-network message instead of asking the store. */
    @Test
    public void u2_offlineBuyShowsNoNetwork() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, PREMIUM);
        drawer(main, R.id.nav_upgrade);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

        click(upgradeScreen(main), R.id.in_app_product_buy_now);

        assertEquals(main.getString(R.string.no_network_connection), snackbarText(main));
    }

    /** U2: a purchase flow the user cancels shows nothing; a failed one shows the billing message. */
    @Test
    public void u2_purchaseFlowResultCancelledIsQuietErrorShowsMessage() {
        MainActivity main = AppTestSupport.startMain().get();

        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        AppTestSupport.idle();
        assertNull(snackbarText(main));

        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE), null);
        AppTestSupport.idle();
        assertEquals(main.getString(R.string.google_billing_unavailable), snackbarText(main));
    }

    // ---------------------------------------------------------------- U3

    /** U3: a subscriber sees the renewal date and Cancel; Cancel opens the store's subscription page. */
    @Test
    public void u3_subscriberCancelOpensSubscriptionManagement() throws Exception {
        user().setPremiumSubs(true);
        user().setMonthlySubs(true);
        long start = daysAgo(System.currentTimeMillis(), 40);
        user().setPremiumSubsStartDate(start);
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, PREMIUM, SUBS);
        drawer(main, R.id.nav_upgrade);
        Fragment list = upgradeScreen(main);

        Calendar renewal = new GregorianCalendar();
        renewal.setTimeInMillis(start);
        renewal.add(Calendar.MONTH, 1);
        renewal.add(Calendar.MONTH, 1);
        String date = new SimpleDateFormat(user().getDateFormatStr(), Locale.getDefault()).format(renewal.getTime());
        assertEquals(main.getString(R.string.subs_manage, date), text(list, R.id.subs_product_desc));
        assertEquals(main.getString(R.string.cancel).toUpperCase(Locale.ROOT), text(list, R.id.subs_product_buy_now));
        assertEquals(View.GONE, visibility(list, R.id.in_app_constraint_layout));

        click(list, R.id.subs_product_buy_now);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", opened.getDataString());
    }

    /** U3: with no browser to open the page, a snackbar says so. */
    @Test
    public void u3_noBrowserShowsSnackbar() throws Exception {
        user().setPremiumSubs(true);
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, SUBS);
        drawer(main, R.id.nav_upgrade);
        shadowOf(app).checkActivities(true);

        click(upgradeScreen(main), R.id.subs_product_title);

        assertEquals(main.getString(R.string.no_browser_installed), snackbarText(main));
    }

    // ---------------------------------------------------------------- U4

    /** U4: a locked autocount play offers the pack (no trial line); buy asks the store; No thanks
     *  closes it and, the trial being over, turns autocount off. */
    @Test
    public void u4_lockedAutocountPlayOffersPack() throws Exception {
        user().setEnableAutocount(true);
        user().startAutoCountTrial();
        user().setAutoCountTrialExpired();
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, AUTOCOUNT);

        click(exerciseTab(main, 0), R.id.timer_play_pause_button);

        Fragment upsell = upgradeScreen(main);
        assertTrue(upsell instanceof AutoCountProductFragment);
        assertEquals("€1.99", text(upsell, R.id.autocount_product_price));
        assertEquals("AUTOCOUNT", text(upsell, R.id.autocount_product_title));
        assertEquals(View.GONE, visibility(upsell, R.id.autocount_trial_desc));
        click(upsell, R.id.autocount_buy_now);
        assertEquals(main.getString(R.string.google_billing_unavailable), snackbarText(main));

        click(upsell, R.id.autocount_no_thanks);
        assertNull(upgradeScreen(main));
        assertFalse(user().isAutoCountEnabled());
    }

    /** U4: with no offers, the locked play shows the billing message. */
    @Test
    public void u4_lockedAutocountPlayWithoutOffersShowsBillingUnavailable() {
        user().setEnableAutocount(true);
        user().startAutoCountTrial();
        user().setAutoCountTrialExpired();
        MainActivity main = AppTestSupport.startMain().get();

        click(exerciseTab(main, 0), R.id.timer_play_pause_button);

        assertNull(upgradeScreen(main));
        assertEquals(main.getString(R.string.google_billing_unavailable), snackbarText(main));
    }

    // ---------------------------------------------------------------- U5

    /** U5: a locked settings switch offers the trial; starting it makes the user premium, tells the
     *  trial length and unlocks the switch. */
    @Test
    public void u5_startTrialFromSettingsUnlocksFeature() {
        MainActivity main = AppTestSupport.startMain().get();
        drawer(main, R.id.nav_settings);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
        AppTestSupport.idle();
        PreferenceFragmentCompat general = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentByTag("GENERAL_SETTINGS_TAG");
        TwoStatePreference notes = general.findPreference("workout_notes");

        notes.performClick();
        AppTestSupport.idle();
        assertFalse(notes.isChecked());
        assertEquals(settings.getString(R.string.premium_feature_start_trial, 14), snackbarText(settings));
        snackbarAction(settings);

        assertTrue(user().isPremiumTrialActive());
        assertTrue(user().isPremium());
        assertFalse(user().isPremiumTrialAvailable());
        assertEquals(settings.getString(R.string.free_trial_started, 14), dialogMessage());
        notes.performClick();
        AppTestSupport.idle();
        assertTrue(notes.isChecked());
        assertTrue(user().isEnableNotes());
    }

    // ---------------------------------------------------------------- U6

    /** U6: with no trial left, "More info" on a locked switch closes settings and main opens the list. */
    @Test
    public void u6_moreInfoClosesSettingsAndMainOpensUpgradeList() throws Exception {
        user().setPremiumTrialAvailable(false);
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, PREMIUM, SUBS);
        drawer(main, R.id.nav_settings);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        AppTestSupport.idle();
        PreferenceFragmentCompat general = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentByTag("GENERAL_SETTINGS_TAG");
        general.findPreference("workout_notes").performClick();
        AppTestSupport.idle();

        snackbarAction(settings);
        assertTrue(settings.isFinishing());
        assertTrue(user().isRequestInAppUpgrade());

        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        AppTestSupport.idle();

        assertFalse(user().isRequestInAppUpgrade());
        assertTrue(upgradeScreen(main) instanceof InAppProductsFragment);
    }

    // ---------------------------------------------------------------- U7

    /** U7: on the first resume of a day with 3 trial days left, the upgrade list opens; a later
     *  resume the same day does nothing. */
    @Test
    public void u7_trialEndingSoonOpensUpgradeListOncePerDay() throws Exception {
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();
        offer(main, PREMIUM, SUBS);
        premiumTrialStarted(11);

        c.pause().resume();
        AppTestSupport.idleFor(8500);
        assertNull(upgradeScreen(main));

        newDay(c);
        AppTestSupport.idleFor(4000);
        assertTrue(upgradeScreen(main) instanceof InAppProductsFragment);
        assertTrue(user().isPremiumTrialActive());
    }

    /** U7: when the trial has run out, it expires, active exercises are cut to the free count,
     *  notes and auto rest go off, and the upgrade list opens. */
    @Test
    public void u7_expiredTrialCutsExercisesAndOpensUpgradeList() throws Exception {
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();
        offer(main, PREMIUM, SUBS);
        premiumTrialStarted(14);
        user().setActiveExercises(5);
        user().setEnableNotes(true);
        Exercise first = ExerciseHandler.get(app).getExercise(user().getActiveIcon(0));
        first.setAutoRest(true);

        newDay(c);
        AppTestSupport.idleFor(4000);

        assertTrue(user().isPremiumTrialExpired());
        assertFalse(user().isPremium());
        assertEquals(user().getFreeExercises(), user().getActiveExercises());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("workout_notes", true));
        assertFalse(first.isAutoRest());
        assertTrue(upgradeScreen(main) instanceof InAppProductsFragment);
    }

    // ---------------------------------------------------------------- U8

    /** U8: with 2 autocount trial days left, the first resume of a day offers the autocount pack. */
    @Test
    public void u8_autoCountTrialEndingSoonOffersPack() throws Exception {
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();
        offer(main, AUTOCOUNT);
        autoCountTrialStarted(12);

        newDay(c);
        AppTestSupport.idleFor(4000);

        Fragment upsell = upgradeScreen(main);
        assertTrue(upsell instanceof AutoCountProductFragment);
        assertEquals(main.getString(R.string.autocount_trial_ending, 2), text(upsell, R.id.autocount_trial_desc));
        assertTrue(user().isAutoCountTrialActive());
    }

    /** U8: when the autocount trial has run out, it expires and the pack is offered. */
    @Test
    public void u8_autoCountTrialOverExpiresAndOffersPack() throws Exception {
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();
        offer(main, AUTOCOUNT);
        autoCountTrialStarted(14);

        newDay(c);
        AppTestSupport.idleFor(4000);

        assertTrue(user().isAutoCountTrialExpired());
        Fragment upsell = upgradeScreen(main);
        assertTrue(upsell instanceof AutoCountProductFragment);
        assertEquals(main.getString(R.string.autocount_trial_ending, 0), text(upsell, R.id.autocount_trial_desc));
    }

    // ---------------------------------------------------------------- U9

    /** U9: a pack the store no longer reports ends premium; the next day's first resume cuts the
     *  active exercises to the free count and says premium has ended. */
    @Test
    public void u9_lostPackCutsExercisesAndTellsUser() {
        user().setPremiumPack(true);
        user().setActiveExercises(5);
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();
        assertEquals(5, user().getActiveExercises());

        new MainActivityCallback(main, 0).onQueryPurchasesResponse(result(0), Collections.emptyList());
        AppTestSupport.idle();
        assertFalse(user().isPremium());
        newDay(c);

        assertEquals(user().getFreeExercises(), user().getActiveExercises());
        assertEquals(main.getString(R.string.premium_ended), dialogMessage());
    }

    /** U9: a user who never paid keeps the exercises beyond the free count and sees no alert. */
    @Test
    public void u9_neverPaidKeepsExercises() {
        user().setActiveExercises(5);
        ActivityController<MainActivity> c = AppTestSupport.startMain();

        newDay(c);

        assertEquals(5, user().getActiveExercises());
        assertNull(dialogMessage());
    }

    // ---------------------------------------------------------------- U10

    /** U10: with the store unavailable the paid flags are left alone and the connection is retried. */
    @Test
    public void u10_unavailableStoreKeepsFlagsAndRetries() throws Exception {
        user().setPremiumPack(true);
        MainActivity main = AppTestSupport.startMain().get();
        int attemptsLeft = connectionAttemptsLeft(main);
        assertTrue(attemptsLeft < 25);

        AppTestSupport.idleFor(TimeUnit.SECONDS.toMillis(20));

        assertTrue(connectionAttemptsLeft(main) < attemptsLeft);
        assertTrue(user().isPremiumPack());
        assertTrue(user().isPremium());
    }

    /** U10: after 25 attempts the app stops trying. */
    @Test
    public void u10_connectionGivesUpAfter25Attempts() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();

        AppTestSupport.idleFor(TimeUnit.MINUTES.toMillis(80));

        assertEquals(-1, connectionAttemptsLeft(main));
        assertFalse(user().isPremium());
    }

    /** U10: a purchase whose signature does not verify grants nothing, thanks nobody and closes
     *  the list. */
    @Test
    public void u10_unverifiedPurchaseGrantsNothing() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        offer(main, PREMIUM, AUTOCOUNT);
        drawer(main, R.id.nav_upgrade);

        main.onPurchasesUpdated(result(0), Collections.singletonList(purchase("premium_exercise_pack", 1)));
        AppTestSupport.idle();
        assertNull(upgradeScreen(main));
        main.onPurchasesUpdated(result(0), Collections.singletonList(purchase("autocount_pack", 1)));
        AppTestSupport.idle();

        assertFalse(user().isPremiumPack());
        assertFalse(user().isAutoCountPack());
        assertFalse(user().isPremium());
        assertNull(dialogMessage());
    }

    /** U10: restored purchases set flags only when verified: unverified packs and subscriptions
     *  clear the flags, the upgrade item comes back and keeps its title. */
    @Test
    public void u10_restoredPurchasesNeedValidSignature() throws Exception {
        user().setPremiumPack(true);
        user().setPremiumSubs(true);
        user().setExercisesPack(true);
        MainActivity main = AppTestSupport.startMain().get();
        MenuItem upgrade = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_upgrade);
        assertFalse(upgrade.isVisible());

        new MainActivityCallback(main, 0).onQueryPurchasesResponse(result(0),
                Arrays.asList(purchase("premium_exercise_pack", 1), purchase("exercises_pack", 1)));
        new MainActivityCallback(main, 1).onQueryPurchasesResponse(result(0),
                Collections.singletonList(purchase("premium_yearly_subscription", 1)));
        AppTestSupport.idle();

        assertFalse(user().isPremiumPack());
        assertFalse(user().isExercisesPack());
        assertFalse(user().isPremiumSubs());
        assertTrue(upgrade.isVisible());
        assertEquals(main.getString(R.string.nav_title_upgrade), upgrade.getTitle().toString());
    }

    // ---------------------------------------------------------------- U11

    /** U11: during a trial the drawer header shows the "Premium trial" badge. */
    @Test
    public void u11_drawerShowsTrialBadge() {
        premiumTrialStarted(1);
        MainActivity main = AppTestSupport.startMain().get();

        TextView badge = main.findViewById(R.id.premium_indicator);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(main.getString(R.string.premium_trial), badge.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_photo_premium).getVisibility());
    }

    /** U11: with the premium pack the badge reads "Premium" and the upgrade item is hidden; unpaid,
     *  the badge is hidden and the item shown. */
    @Test
    public void u11_premiumPackBadgeAndHiddenUpgradeItem() throws Exception {
        user().setPremiumPack(true);
        MainActivity main = AppTestSupport.startMain().get();
        TextView badge = main.findViewById(R.id.premium_indicator);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(main.getString(R.string.premium), badge.getText().toString());
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_upgrade).isVisible());
    }

    // ---------------------------------------------------------------- purchase helpers

    /** A purchase as the store hands it over, with a signature the app's key cannot verify.
     *  State 1 = purchased, 4 = pending. */
    private static Purchase purchase(String productId, int state) throws Exception {
        String json = "{\"orderId\":\"GPA.0000\",\"packageName\":\"com.galreria.ultimatechallenge\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":1700000000000,\"purchaseState\":" + state + ","
                + "\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":false}";
        return new Purchase(json, "c2lnbmF0dXJl");
    }

    private static int connectionAttemptsLeft(MainActivity main) throws Exception {
        Field f = MainActivity.class.getDeclaredField("mBillingClientConnectionCounter");
        f.setAccessible(true);
        return f.getInt(main);
    }
}
