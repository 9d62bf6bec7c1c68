/*
 * Keeps one shared user profile and settings store for the app, backed by the default
 * SharedPreferences. Callers reach it through the synchronized get(Context), which builds the
 * instance on first use. Many methods read or write a single preference key, often suffixed by an
 * exercise icon id, a position or an index, and fall back to a public default constant when the
 * key is absent. The constructor copies the Google sign-in photo and email into preferences and
 * loads favourites, hidden users and per-exercise privacy flags into in-memory maps; favourites
 * and hidden users return to preferences only through the write methods. Premium, subscription and
 * trial state is split between cached booleans and stored trial codes, and purchases move trials
 * to expired.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Public constants serve two purposes: keys other code may read directly from the same default
 * preferences, and fallback values the getters here return when nothing is stored.
 */
public class User {
    public static final String DATE_FORMAT_PREFERENCE = "date_format_preference";
    public static final String UNKNOWN_INFO = "unknown";
    public static final String NOTIFICATIONS_ACTIVE = "allow_notifications";
    public static final String NOTIFICATION_HOUR = "notification_hour";
    public static final String NOTIFICATION_MINUTE = "notification_minute";
    /**
     * Defaults returned by the getters below when the matching key has never been written. Several
     * setters ignore zero, so a default stays in force until a non-zero value is saved.
     */
    public static final boolean NOTIFICATION_ACTIVE_DEFAULT = true;
    public static final int NOTIFICATION_HOUR_DEFAULT = 12;
    public static final int NOTIFICATION_MINUTE_DEFAULT = 0;
    public static final String LAST_USED_VERSION_CODE = "last_used_version_code";
    public static final int PREMIUM_TRIAL_PERIOD_DEFAULT = 14;
    public static final int WIDGET_DEFAULT_COLOR = 0x424242;
    public static final int WIDGET_ALPHA_DEFAULT = 120;
    public static final int MAX_USER_FAVOURITES_DEFAULT = 30;
    public static final int MAX_NORMAL_QUERY_DEFAULT = 250;
    public static final int MAX_PREMIUM_QUERY_DEFAULT = 250;
    public static final int LOW_AGE_GROUP_DEFAULT = 25;
    public static final int OBSOLETE_USER_DAYS_DEFAULT = 60;
    public static final int REVIEW_REQUESTS_DEFAULT = 20;
    public static final int MIN_DAYS_BETWEEN_REVIEWS_DEFAULT = 5;
    public static final int REVIEWS_MIN_DAYS_DEFAULT = 12;
    public static final int REVIEWS_MIN_ACTIVE_DEFAULT = 30;
    public static final int READ_BACK_DAYS_DEFAULT = 7;
    public static final int MAX_HIDDEN_USERS_DEFAULT = 50;
    public static final int MIN_APP_AGE_DEFAULT = 18;
    public static final int FREE_EXERCISES_DEFAULT = 4;
    public static final int MAX_REPS_VALUE_DEFAULT = 10000;
    public static final int MAX_STEPS_VALUE_DEFAULT = 250000;
    public static final int MAX_TIME_VALUE_DEFAULT = 72000;
    public static final int AUTOCOUNT_TRIAL_PERIOD_DEFAULT = 14;


    /**
     * Private preference keys. Many are prefixes: a numeric suffix such as an exercise icon id, a
     * list index or a show-case stage is appended before use, so one constant names a family of
     * keys.
     */
    private static final String HAVE_ADVERTISED_AGE_COMP_FEATURE = "advert_age_comp_feat";
    private static final String ACTIVE_EXERCISES = "active_exercises_v3";
    private static final String TRACKED_ACTIVITIES = "tracked_activities";
    private static final String LAST_DATABASE_VALUE = "last_database_number";
    private static final String LAST_DATABASE_SYNC = "last_database_sync";
    private static final String LAST_DATABASE_UPDATE = "last_database_update";
    private static final String LAST_DATABASE_EXPORT = "last_database_export";
    private static final String LAST_DATABASE_IMPORT = "last_database_import";
    private static final String LAST_LOGGED_ELASPED_DAYS = "last_logged_event";
    private static final String LAST_NORMAL_COMPETITION_QUERY_TIME = "last_norm_competition_query";
    private static final String LAST_FAVOURITE_COMPETITION_QUERY_TIME = "last_fav_competition_query";
    private static final String ONLINE_USERNAME = "online_username";
    private static final String EXERCISE_NOTES = "exercise_notes";
    private static final String LAST_USED_DAY_OF_YEAR = "last_used_day_of_year";
    private static final String DAY_OF_BIRTH = "birth_day";
    private static final String MONTH_OF_BIRTH = "birth_month";
    private static final String YEAR_OF_BIRTH = "birth_year";
    private static final String WEIGHT_FORMAT = "weight_format";
    /**
     * Unlike its neighbours this key is a final instance field rather than static; it is still
     * only used as a preference key.
     */
    final String NOTIFICATIONS_IGNORE = "ignore_notifications_inactive";
    private static final String MAX_USER_FAVOURITES = "max_user_favourites";
    private static final String NUM_FAVOURITES = "num_favourites";
    private static final String FAVOURITE_USER_NAME = "favourite_value";
    private static final String FAVOURITE_UID = "favourite_key";
    private static final String COMPETITION_SHOW_TIMEZONE = "write_exercise_timezone";
    private static final String CHALLENGE = "challenge";
    private static final String CHALLENGE_MSEC = "challenge_msec";
    private static final String CHALLENGE_MAX = "challenge_max";
    private static final String CHALLENGE_MAX_MSEC = "challenge_max_msec";
    private static final String TIMEZONE_OFFSET = "timezone_offset";
    private static final String USER_REVIEW_REQUESTS_DAY_OF_YEAR = "user_review_request_day";
    private static final String USER_HAVE_REQUESTED_REVIEW = "user_have_requested_review";
    private static final String USER_MAX_REVIEW_REQUESTS = "user_max_review_requests";
    private static final String USER_MIN_DAYS_BETWEEN_REVIEW_REQUESTS = "days_between_review_requests";
    private static final String USER_MIN_DAYS_ACTIVE_BEFORE_REQUEST = "user_min_days_active_request";
    private static final String USER_MIN_ACTIVE_PERCENTAGE = "min_active_percent";
    private static final String USER_READ_BACK_DAYS = "user_read_back_days";
    private static final String FIRST_ACTIVATION_DATE_MSEC = "first_activation_msec";
    private static final String FIRST_ACTIVATION_VERSION = "first_activation_version";
    /**
     * Number of active exercises assumed by getActiveExercises when none is stored; the
     * constructor and setReadBackDays loop over this many positions.
     */
    private static final int DEFAULT_ACTIVE_EXERCISES = 3;
    private static final String HIDDEN_USER_UID = "hidden_user_uid";
    private static final String HIDDEN_USER_NAME = "hidden_user_name";
    private static final String NUM_HIDDEN_USERS = "num_hidden_users";
    private static final String MAX_HIDDEN_USERS = "max_hidden_users";
    private static final String SHOW_CASE_IDX = "show_case_idx";
    private static final String SHOW_CASE_DONE = "show_case_done";
    private static final String FIRST_TIME_ACTIVATION = "first_time_activation";
    private static final String LAST_VIEWED_TAB = "last_viewed_tab";
    private static final String EXERCISE_NAME_STR = "exercise_name_str";
    private static final String EXERCISE_ICON_ID = "exercise_icon_id";
    private static final String PREMIUM_SUBSCRIPTION_START_DATE = "PREMIUM_SUBSCRIPTION_START_DATE";
    private static final String PREMIUM_PACK_START_DATE = "premium_pack_start_msec";
    private static final String CAMERA_THRESHOLD = "camera_threshold";
    private static final String CAMERA_LAG = "camera_lag";
    private static final String WIDGET_COLOR = "widget_color";
    private static final String WIDGET_SINGLE_ICON = "widget_single_icon";
    private static final String WIDGET_STATS = "widget_stats_visible";
    private static final String WIDGET_GRAPH_AVE = "widget_graph_ave";
    private static final String NUM_MOTIVATIONAL_STRINGS = "mtext_number";
    private static final String MOTIVATIONAL_TEXT_STRINGS = "motivational_str";
    private static final String MOTIVATIONAL_TEXT_PINNED = "mtext_pinned";
    private static final String MAX_DAILY_REPS_VALUE = "max_daily_reps_value";
    private static final String WIDGET_ALPHA = "widget_opacity";
    private static final String DEFAULT_CAMERA_THRESHOLD = "default_camera_threshold";
    private static final String USER_COUNTRY_CODE = "user_country_code";
    private static final String DEFAULT_COUNTRY_CODE = "default_country_code";
    private static final String LOWER_AGE_GROUPING = "low_age_group";
    private static final String USER_EMAIL_ADDRESS = "user_email_address";
    private static final String GOOGLE_PHOTO_URL = "google_photo_url";
    private static final String GOOGLE_PHOTO_HI_RES = "google_photo_hi_res";
    private static final String CLOUD_PHOTO_URL = "cloud_photo_url";
    private static final String CLOUD_PHOTO_URL_HI_RES = "cloud_photo_hi_res";
    private static final String CLOUD_PHOTO_UPLOADED = "cloud_photo_uploaded";
    private static final String CLOUD_PHOTO_LINK_WRITTEN = "cloud_photo_link_written";
    private static final String CLOUD_PHOTO_AVAILABLE = "cloud_photo_available";
    private static final String GOOGLE_PHOTO_ONLY = "google_photo_only";
    private static final String REQUEST_IN_APP_UPGRADE = "request_in_app_upgrade";
    private static final String PERSONALISE_PHOTOS_AVAILABLE = "personalise_photos_available";
    private static final String USER_RANDOM_UUID = "user_random_uuid";
    private static final String USER_DYNAMIC_FREE_EXERCISES = "user_dynamic_free_exercises";
    private static final String AUTOCOUNT_TRIAL_PERIOD = "autocount_trial_period";
    private static final String AUTOCOUNT_TRIAL_START_MSEC = "autocount_trial_start_msec";
    private static final String AUTOCOUNT_TRIAL = "autocount_trial";
    private static final String PREMIUM_TRIAL_PERIOD = "free_trial_period";
    private static final String PREMIUM_TRIAL_AVAILABLE = "free_trial_available";
    private static final String PREMIUM_TRIAL_START_DATE_MSEC = "free_trial_start_msec";
    private static final String PUSHUPS_AUTOCOUNT = "autocount_enabled";
    private static final String FREE_PREMIUM_TRIAL = "free_premium_trial";
    private static final String SHOW_NEW_ACTIVITIES_HINT = "show_activities_hint";
    private static final String USER_HAS_AUTOCOUNT_PACK = "user_has_autocount_pack";
    private static final String USER_HAS_EXERCISES_PACK = "user_has_exercises_pack";
    private static final String SOLICIT_REVIEWS_FROM_PREMIUM_ONLY = "solicit_premium_only";
    private static final String USER_WAS_PREMIUM_PACK = "user_was_premium";
    private static final String USER_IS_PREMIUM_PACK = "user_is_premium";
    private static final String USER_WAS_PREMIUM_SUBS = "user_was_premium_subs";
    private static final String USER_IS_PREMIUM_SUBS = "user_is_premium_subs";
    private static final String USER_IS_MONTHLY_SUBS = "user_is_monthly_subs";
    private static final String USER_IS_YEARLY_SUBS = "user_is_yearly_subs";
    private static final String USER_MAX_FIREBASE_READ_NORMAL_QUERY = "max_read_normal_query";
    private static final String CLEAR_AND_RELOAD_HISTORY = "clear_and_reload_history";
    private static final String MIN_APP_AGE = "min_app_age";
    private static final String STRAVA_PROFILE_URL = "strava_link";
    private static final String INSTAGRAM_PROFILE_URL = "instagram_profile";
    private static final String UPDATE_ONLINE_POSTS = "force_update_posts";
    private static final String UPDATE_ONLINE_USER = "force_update_user";
    private static final String OBSOLETE_USER_DAYS = "obsolete_user_days";
    private static final String SOLICIT_REVIEWS_FROM_USERS = "solicit_reviews";
    private static final String IMPORT_ATTEMPTS = "import_attempts";
    private static final String COUNTRY_CODE_ATTEMPTS = "country_code_attempts";
    private static final String DATE_SHORT_FORMAT = "date_short_format";
    private static final String DATE_MID_FORMAT = "date_mid_format";
    /**
     * Default for getTrackedActivities when no count is stored.
     */
    private static final int TRACKED_ACTIVITIES_DEFAULT = 5;


    /**
     * Trial state codes stored as ints under FREE_PREMIUM_TRIAL and AUTOCOUNT_TRIAL. A missing key
     * reads as TRIAL_UNUSED, so a fresh install starts with both trials unused.
     */
    private static final int TRIAL_UNUSED = 0;
    private static final int TRIAL_ACTIVE = 1;
    private static final int TRIAL_EXPIRED = 2;

    /**
     * Only this stored weight-format code counts as kilograms; any other value is treated as
     * pounds by isWeightFormatKg and the methods built on it.
     */
    private static final int WEIGHT_IN_KILOGRAMS = 0;

    /**
     * Divisors returned by getWeightDivider: 10000 when the format is kilograms, 4536 otherwise.
     */
    private static final int KILOGRAMS_IN_UNITS = 10000;
    private static final int POUNDS_IN_UNITS = 4536;



    /**
     * Single shared instance; volatile so the reference written inside the synchronized get is
     * seen by every thread.
     */
    private static volatile User sUser;

    /**
     * Default preference store of the application context; every persisted setting here is read
     * from and written to it.
     */
    private SharedPreferences mSharedPrefs;
    private Context mContext;

    /**
     * Keyed by "exerciseId" plus icon id, mapping each active exercise to whether it is public
     * (true) or kept private (false).
     */
    private final Map<String, Boolean> myExercises = new HashMap<>();
    /**
     * Keyed like myExercises but holding only public exercises, mapped to their position in the
     * active list.
     */
    private final Map<String, Integer> exerciseMap = new HashMap<>();
    /**
     * In-memory favourite users, uid to display name; saved only by
     * writeFavouritesToSharedPreferences.
     */
    private final Map<String, String> favorites = new HashMap<>();
    /**
     * In-memory hidden users, uid to display name; saved only by
     * writeHiddenUsersToSharedPreferences.
     */
    private final Map<String, String> hiddenUsers = new HashMap<>();

    /**
     * Captured from the resource configuration at construction and overridable through the setter;
     * never persisted.
     */
    private int smallestScreenWidthDp;

    /**
     * Cached copies of the stored purchase flags, loaded in the constructor and updated by
     * setPremiumPack and setPremiumSubs; isPremium and isPremiumPaid read these fields rather than
     * preferences.
     */
    private boolean isPremiumPack;
    private boolean isPremiumSubs;
    /**
     * Runtime-only flags: they start false in every process and are never stored.
     */
    private boolean loggedIn;
    private boolean forceNotifications;

    /**
     * Lazily creates the singleton on first call. Synchronizing the whole method means two threads
     * calling at once cannot build two instances; the context passed on later calls is ignored.
     */
    public static synchronized User get(Context context) {
        if (sUser == null) {
            sUser = new User(context);
        }

        return sUser;
    }

    /**
     * Builds an instance with no context and no preference store. Among the preference-backed
     * methods, only setLastDatabaseUpdate checks for a null store.
     */
    public User() {
    }

    /**
     * Builds the singleton. The order matters: preferences must be opened before any getter runs,
     * and the active-exercise loop at the end depends on getActiveExercises and getActiveIcon,
     * which read both preferences and resources.
     */
    private User(Context context) {
        // Keeping the application context, not the caller's, lets the long-lived singleton hold a
        // context that outlives any single screen.
        mContext = context.getApplicationContext();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Without a signed-in Google account, the stored photo URLs and email address are left as
        // they were.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if (account != null) {
            // A missing photo URI stores null for both photo URLs. setGooglePhotoUrlHiRes passes a
            // null URL through unchanged.
            Uri google_photo = account.getPhotoUrl();
            String photo_url = null;
            if (google_photo != null) {
                photo_url = google_photo.toString();
            }
            setGooglePhotoUrl(photo_url);
            setGooglePhotoUrlHiRes(photo_url);

            // The email is written as given, even when the account returns null for it.
            String email= account.getEmail();
            setEmailAddress(email);
        }

        isPremiumPack = mSharedPrefs.getBoolean(USER_IS_PREMIUM_PACK, false);
        isPremiumSubs = mSharedPrefs.getBoolean(USER_IS_PREMIUM_SUBS, false);

        // Login state always starts false and must be set again by the caller after authentication
        // in each process.
        loggedIn = false;

        // Favourites are stored as a count plus indexed pairs, for example favourite_key0 and
        // favourite_value0. A missing pair yields an empty uid and name, and repeated uids
        // collapse into one map entry.
        int num_favourites =  mSharedPrefs.getInt(NUM_FAVOURITES, 0);
        for (int ii = 0; ii<num_favourites; ii++) {
            String string_key1 = FAVOURITE_UID+ii;
            String string_val1 = FAVOURITE_USER_NAME+ii;

            String uid = mSharedPrefs.getString(string_key1, "");
            String user_name = mSharedPrefs.getString(string_val1, "");
            favorites.put(uid, user_name);
        }

        // Hidden users use the same count-plus-indexed-pairs layout as favourites, under their own
        // keys.
        int num_hidden = mSharedPrefs.getInt(NUM_HIDDEN_USERS, 0);
        for (int ii = 0; ii<num_hidden; ii++) {
            String string_key1 = HIDDEN_USER_UID+ii;
            String string_val1 = HIDDEN_USER_NAME+ii;

            String uid =  mSharedPrefs.getString(string_key1, "");
            String user_name = mSharedPrefs.getString(string_val1, "");
            hiddenUsers.put(uid, user_name);
        }

        forceNotifications = false;

        // Read once here; later configuration changes are only seen if setSmallestScreenWidthDp is
        // called.
        smallestScreenWidthDp = mContext.getResources().getConfiguration().smallestScreenWidthDp;

        // Each active position is resolved to its icon id. Every exercise enters myExercises with
        // its public flag, but only public ones enter exerciseMap with their position. For
        // example, with 3 active positions and position 1 marked private, exerciseMap ends up with
        // two entries: positions 0 and 2.
        int activeCount = getActiveExercises();
        exerciseMap.clear();

        for (int position = 0; position < activeCount; position++) {
            int iconId = getActiveIcon(position);
            // Privacy is read per icon id from a key built as keep_private plus the id, defaulting
            // to public.
            final boolean privateExercise = mSharedPrefs.getBoolean("keep_private"+iconId, false);

            myExercises.put("exerciseId" + iconId, !privateExercise);
            if (!privateExercise) {
                exerciseMap.put("exerciseId" + iconId, position);
            }
        }
    }

    /**
     * Allows country lookups until 10 attempts have been recorded by
     * incrementCountryCodeIPAttempts; with 0 to 9 attempts this returns true.
     */
    public boolean isCountryCodeIPAvailable() {
        return getCountryCodeAttempts() < 10;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    public boolean isForceNotification() {
        return forceNotifications;
    }

    public void setForceNotification(boolean force) {
        forceNotifications = force;
    }

    public void setMaxFavorities(int maxFav) {
        PreferenceUtils.saveInt(mSharedPrefs, MAX_USER_FAVOURITES, maxFav);
    }

    /**
     * Reads the stored favourites limit, or 30 by default. Nothing here enforces the limit in
     * addFavorite.
     */
    public int getMaxUserFavorites() {
        return mSharedPrefs.getInt(MAX_USER_FAVOURITES, MAX_USER_FAVOURITES_DEFAULT);
    }

    public int getMaxNormalQuery() {
        return mSharedPrefs.getInt(USER_MAX_FIREBASE_READ_NORMAL_QUERY, MAX_NORMAL_QUERY_DEFAULT);
    }

    /**
     * Zero is ignored, so the stored value, or the default 250, is kept.
     */
    public void setMaxNormalQuery(int maxQuery) {
        if (maxQuery != 0) {
            PreferenceUtils.saveInt(mSharedPrefs, USER_MAX_FIREBASE_READ_NORMAL_QUERY, maxQuery);
        }
    }

    public void setLowerAgeGrouping(int value) {
        PreferenceUtils.saveInt(mSharedPrefs, LOWER_AGE_GROUPING, value);
    }

    public int getLowerAgeGrouping() {
        return mSharedPrefs.getInt(LOWER_AGE_GROUPING, LOW_AGE_GROUP_DEFAULT);
    }

    public int getObsoleteUserDays() {
        return mSharedPrefs.getInt(OBSOLETE_USER_DAYS, OBSOLETE_USER_DAYS_DEFAULT);
    }

    public void setObsoleteUserDays(int days) {
        PreferenceUtils.saveInt(mSharedPrefs, OBSOLETE_USER_DAYS, days);
    }

    public long getLastNormalQueryTime(int exerciseIcon) {
        // When no time is stored for this icon the fallback is 0x80000000L. setReadBackDays writes
        // 0 here for every active icon to widen the next query.
        return mSharedPrefs.getLong(LAST_NORMAL_COMPETITION_QUERY_TIME+exerciseIcon, 0x80000000L);
    }

    /**
     * The key is the prefix followed by the icon id, so each exercise keeps its own last query
     * time.
     */
    public void setLastNormalQueryTime(long time, int exerciseIcon) {
        mSharedPrefs.edit().putLong(LAST_NORMAL_COMPETITION_QUERY_TIME+exerciseIcon, time).apply();
    }

    /**
     * The uid lives only in memory (mFirebaseUid) and is not persisted; getUsernameOrDefault uses
     * it to build a fallback name.
     */
    public void setFirebaseUid(String uid) {
        mFirebaseUid = uid;
    }

    public long getLastFavouriteQueryTime() {
        // Shares the 0x80000000L fallback with the per-icon query times. addFavorite and
        // removeFavorite reset the stored value to 0.
        return mSharedPrefs.getLong(LAST_FAVOURITE_COMPETITION_QUERY_TIME, 0x80000000L);
    }

    public void setLastFavouriteQueryTime(long time) {
        mSharedPrefs.edit().putLong(LAST_FAVOURITE_COMPETITION_QUERY_TIME, time).apply();
    }

    public void setLastLoggedEvent(int exerciseIcon, int time) {
        mSharedPrefs.edit().putInt(LAST_LOGGED_ELASPED_DAYS + exerciseIcon, time).apply();
    }

    public int getLastLoggedEvent(int exerciseIcon) {
        // Returns -1 when nothing has been logged for this icon, which lets callers tell "never
        // logged" apart from a stored 0.
        return mSharedPrefs.getInt(LAST_LOGGED_ELASPED_DAYS + exerciseIcon, -1);
    }

    public long getLastDatabaseUpdate(int exerciseIcon) {
        // Per-icon value with the same 0x80000000L fallback as the query times.
        return mSharedPrefs.getLong(LAST_DATABASE_UPDATE + exerciseIcon, 0x80000000L);
    }

    public void setLastDatabaseUpdate(int exerciseIcon, long value) {
        // The null check lets this setter return quietly on an instance made by the no-argument
        // constructor.
        if (mSharedPrefs != null) {
            mSharedPrefs.edit().putLong(LAST_DATABASE_UPDATE + exerciseIcon, value).apply();
        }
    }

    public long getLastDatabaseExport() {
        // Export, import and sync times are single global values that default to 0 when never
        // written.
        return mSharedPrefs.getLong(LAST_DATABASE_EXPORT, 0);
    }

    public void setLastDatabaseExport(long value) {
        mSharedPrefs.edit().putLong(LAST_DATABASE_EXPORT, value).apply();
    }

    public long getLastDatabaseImport() {
        return mSharedPrefs.getLong(LAST_DATABASE_IMPORT, 0);
    }

    public void setLastDatabaseImport(long value) {
        mSharedPrefs.edit().putLong(LAST_DATABASE_IMPORT, value).apply();
    }

    public long getLastDatabaseSync() {
        return mSharedPrefs.getLong(LAST_DATABASE_SYNC, 0);
    }

    public void setLastDatabaseSync(long value) {
        mSharedPrefs.edit().putLong(LAST_DATABASE_SYNC, value).apply();
    }

    public int getLastDatabaseValue(int variant) {
        // The key is the prefix followed by the variant number, defaulting to 0 per variant.
        return mSharedPrefs.getInt(LAST_DATABASE_VALUE + variant, 0);
    }

    public void setLastDatabaseValue(int variant, int value) {
        mSharedPrefs.edit().putInt(LAST_DATABASE_VALUE + variant, value).apply();
    }

    public int getReadBackDays() {
        return mSharedPrefs.getInt(USER_READ_BACK_DAYS, READ_BACK_DAYS_DEFAULT);
    }

    /**
     * Zero is ignored. When the new value is larger than the current one, every active icon's
     * normal query time is first set to 0, and only then is the new day count saved, so
     * getReadBackDays still returns the old value during the comparison.
     */
    public void setReadBackDays(int days) {
        if (days != 0) {
            if (days > getReadBackDays()) {
                // If reconfiguring to read more days then lets update the query time to get all days
                int active_exercises = getActiveExercises();

                // Positions run from 0 to getActiveExercises()-1, each mapped to its icon id
                // through getActiveIcon.
                for (int ii = 0; ii < active_exercises; ii++) {
                    int icon_id = getActiveIcon(ii);
                    setLastNormalQueryTime(0, icon_id);
                }
            }
            PreferenceUtils.saveInt(mSharedPrefs, USER_READ_BACK_DAYS, days);
        }
    }

    public int getMaxReviewRequests() {
        return mSharedPrefs.getInt(USER_MAX_REVIEW_REQUESTS, REVIEW_REQUESTS_DEFAULT);
    }

    public void setMaxReviewRequests(int maxRequests) {
        PreferenceUtils.saveInt(mSharedPrefs, USER_MAX_REVIEW_REQUESTS, maxRequests);
    }

    public int getMaxRepsValue() {
        return mSharedPrefs.getInt(MAX_DAILY_REPS_VALUE, MAX_REPS_VALUE_DEFAULT);
    }

    /**
     * Zero is ignored, so the previous limit or the default 10000 stays in place.
     */
    public void setMaxRepsValue(int value) {
        if (value != 0) {
            PreferenceUtils.saveInt(mSharedPrefs, MAX_DAILY_REPS_VALUE, value);
        }
    }

    /**
     * Private because getUserReviewAvailable is its only reader here; default is 5 days.
     */
    private int getMinDaysBetweenRequests() {
        return mSharedPrefs.getInt(USER_MIN_DAYS_BETWEEN_REVIEW_REQUESTS, MIN_DAYS_BETWEEN_REVIEWS_DEFAULT);
    }

    public void setMinDaysBetweenRequests(int days) {
        PreferenceUtils.saveInt(mSharedPrefs, USER_MIN_DAYS_BETWEEN_REVIEW_REQUESTS, days);
    }

    public int getReviewsMinDays() {
        return mSharedPrefs.getInt(USER_MIN_DAYS_ACTIVE_BEFORE_REQUEST, REVIEWS_MIN_DAYS_DEFAULT);
    }

    public void setReviewsMinDays(int minDaysActive) {
        PreferenceUtils.saveInt(mSharedPrefs, USER_MIN_DAYS_ACTIVE_BEFORE_REQUEST, minDaysActive);
    }

    public float getReviewsMinActive() {
        // A value stored under this key with another type makes getFloat throw ClassCastException.
        // That exception is logged and the default 30 is returned as a float instead.
        try {
            return mSharedPrefs.getFloat(USER_MIN_ACTIVE_PERCENTAGE, REVIEWS_MIN_ACTIVE_DEFAULT);
        } catch (ClassCastException ce) {
            Timber.e(ce, "ClassCastException in getReviewsMinActive()");
        }
        return REVIEWS_MIN_ACTIVE_DEFAULT;
    }

    public void setReviewsMinActive(float minActive) {
        mSharedPrefs.edit().putFloat(USER_MIN_ACTIVE_PERCENTAGE, minActive).apply();
    }

    public void setWeightFormat(int format) {
        PreferenceUtils.saveInt(mSharedPrefs, WEIGHT_FORMAT, format);
    }

    public int getWeightFormat() {
        return mSharedPrefs.getInt(WEIGHT_FORMAT, WEIGHT_IN_KILOGRAMS);
    }

    /**
     * Returns 10000 when the weight format is kilograms and 4536 for any other format code.
     */
    public int getWeightDivider() {
        return isWeightFormatKg() ? KILOGRAMS_IN_UNITS : POUNDS_IN_UNITS;
    }

    /**
     * The label follows the same kilogram test as getWeightDivider, so the unit text and the
     * divisor always agree.
     */
    public String getWeightFormatStr() {
        return isWeightFormatKg() ? mContext.getString(R.string.kilograms) : mContext.getString(R.string.pounds);
    }

    private boolean isWeightFormatKg() {
        return getWeightFormat() == WEIGHT_IN_KILOGRAMS;
    }

    /**
     * Removes all three birth parts. Once the month is gone getMonthOfBirth returns -1, and
     * getAgeYears reports -1 until a month is set again.
     */
    public void resetAgeYears() {
        mSharedPrefs.edit().remove(DAY_OF_BIRTH).apply();
        mSharedPrefs.edit().remove(YEAR_OF_BIRTH).apply();
        mSharedPrefs.edit().remove(MONTH_OF_BIRTH).apply();
    }

    public void setDayOfBirth(int day) {
        PreferenceUtils.saveInt(mSharedPrefs, DAY_OF_BIRTH, day);
    }

    public int getDayOfBirth() {
        // Day defaults to 1 and year to 1990, but neither is used by getAgeYears unless a month
        // has been stored.
        return mSharedPrefs.getInt(DAY_OF_BIRTH, 1);
    }

    public void setMonthOfBirth(int month) {
        PreferenceUtils.saveInt(mSharedPrefs, MONTH_OF_BIRTH, month);
    }

    public int getMonthOfBirth() {
        // The month is stored zero-based (0 for January), as the +1 in getAgeYears shows; -1 marks
        // an unset birth date.
        return mSharedPrefs.getInt(MONTH_OF_BIRTH, -1);
    }

    public void setYearOfBirth(int year) {
        PreferenceUtils.saveInt(mSharedPrefs, YEAR_OF_BIRTH, year);
    }

    public int getYearOfBirth() {
        return mSharedPrefs.getInt(YEAR_OF_BIRTH, 1990);
    }

    /**
     * Returns -1 when no month is stored. Otherwise it builds a LocalDate from the stored year,
     * the month plus 1 and the day, and returns the whole years from that date to today via
     * Period.between. For example, stored month 0 becomes month 1, and the result rises by one on
     * each birthday.
     */
    public int getAgeYears() {
        if (getMonthOfBirth() == -1) {
            return -1;
        }
        final LocalDate localDate = LocalDate.now();
        return Period.between(LocalDate.of(getYearOfBirth(), getMonthOfBirth() + 1, getDayOfBirth()), localDate).getYears();
    }

    public boolean isCompetitionTimeZone() {
        return mSharedPrefs.getBoolean(COMPETITION_SHOW_TIMEZONE, false);
    }

    public void setCompetitionTimeZone(boolean show) {
        PreferenceUtils.saveBoolean(mSharedPrefs, COMPETITION_SHOW_TIMEZONE, show);
    }

    public void setIgnoreNotifications(boolean ignore) {
        PreferenceUtils.saveBoolean(mSharedPrefs, NOTIFICATIONS_IGNORE, ignore);
    }

    public boolean isIgnoreNotifications() {
        // Notifications also count as ignored while the show-case index is below 7, i.e. until all
        // seven stages counted by setAllShowCaseDone have been passed, whatever the stored flag
        // says.
        return mSharedPrefs.getBoolean(NOTIFICATIONS_IGNORE, false) || getShowCaseIdx() < 7;
    }

    public void setLastUsedVersionCode() {
        // Writes the fixed value 663 rather than taking a parameter; getLastUsedVersionCode
        // returns 0 until this has run once.
        PreferenceUtils.saveInt(mSharedPrefs, LAST_USED_VERSION_CODE, 663);
    }

    public int getLastUsedVersionCode() {
        return mSharedPrefs.getInt(LAST_USED_VERSION_CODE, 0);
    }

    public void setFirstActivationVersion() {
        // Stores the same fixed 663 that getFirstActivationVersion returns by default, so before
        // and after this call the getter yields 663.
        PreferenceUtils.saveInt(mSharedPrefs, FIRST_ACTIVATION_VERSION, 663);
    }

    public int getFirstActivationVersion() {
        return mSharedPrefs.getInt(FIRST_ACTIVATION_VERSION, 663);
    }

    public void setLastUsedDayOfYear(int day) {
        PreferenceUtils.saveInt(mSharedPrefs, LAST_USED_DAY_OF_YEAR, day);
    }

    public int getLastUsedDayOfYear() {
        // Returns -1 before any day has been recorded.
        return mSharedPrefs.getInt(LAST_USED_DAY_OF_YEAR, -1);
    }

    /**
     * Check-and-set: the first call finds no key, stores it and returns false; every later call
     * returns true. Calling it therefore marks the feature as advertised.
     */
    public boolean haveAdvertisedAgeCompetition() {
        if (mSharedPrefs.contains(HAVE_ADVERTISED_AGE_COMP_FEATURE)) {
            return true;
        } else {
            PreferenceUtils.saveBoolean(mSharedPrefs, HAVE_ADVERTISED_AGE_COMP_FEATURE, true);
            return false;
        }
    }

    /**
     * Updates only the in-memory map; a repeated uid replaces the stored name. The favourite query
     * time is reset to 0 either way, and the change is persisted only by
     * writeFavouritesToSharedPreferences.
     */
    public void addFavorite(String uid, String user_name) {
        favorites.put(uid, user_name);
        setLastFavouriteQueryTime(0);
    }

    /**
     * Removing an absent uid leaves the map unchanged but still resets the favourite query time to
     * 0.
     */
    public void removeFavorite(String uid) {
        favorites.remove(uid);
        setLastFavouriteQueryTime(0);
    }

    public boolean isFavourite(String uid) {
        return favorites.containsKey(uid);
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers alter this user's
     * favourites directly.
     */
    public Map<String, String> getFavorites() {
        return favorites;
    }

    /**
     * Like addFavorite but without touching any query time; persistence needs
     * writeHiddenUsersToSharedPreferences.
     */
    public void addHiddenUser(String uid, String user_name) {
        hiddenUsers.put(uid, user_name);
    }

    public void removeHiddenUser(String uid) {
        hiddenUsers.remove(uid);
    }

    public boolean isHiddenUser(String uid) {
        return hiddenUsers.containsKey(uid);
    }

    /**
     * Returns the live map, so changes made through it are what
     * writeHiddenUsersToSharedPreferences saves.
     */
    public Map<String, String> getHiddenUsers() {
        return hiddenUsers;
    }

    /**
     * The limit defaults to 50; nothing in addHiddenUser checks it.
     */
    public int getMaxHiddenUsers() {
        return mSharedPrefs.getInt(MAX_HIDDEN_USERS, MAX_HIDDEN_USERS_DEFAULT);
    }

    public void setMaxHiddenUsers(int maxHidden) {
        PreferenceUtils.saveInt(mSharedPrefs, MAX_HIDDEN_USERS, maxHidden);
    }

    /**
     * Writes the count, then each entry at index 0 to size-1 in HashMap iteration order, so an
     * entry's index can differ between saves. When the map has shrunk, pairs above the new count
     * stay in preferences, but the constructor reads only up to the count.
     */
    public void writeFavouritesToSharedPreferences() {
        mSharedPrefs.edit().putInt(NUM_FAVOURITES, favorites.size()).apply();

        int ii = 0;
        for (Map.Entry<String, String> entry : favorites.entrySet()) {
            mSharedPrefs.edit().putString(FAVOURITE_UID + ii, entry.getKey()).apply();
            mSharedPrefs.edit().putString(FAVOURITE_USER_NAME + ii, entry.getValue()).apply();
            ii++;
        }
    }

    /**
     * Same count-plus-indexed-pairs layout as writeFavouritesToSharedPreferences, under the
     * hidden-user keys.
     */
    public void writeHiddenUsersToSharedPreferences() {
        mSharedPrefs.edit().putInt(NUM_HIDDEN_USERS, hiddenUsers.size()).apply();

        int ii = 0;
        for (Map.Entry<String, String> entry : hiddenUsers.entrySet()) {
            mSharedPrefs.edit().putString(HIDDEN_USER_UID + ii, entry.getKey()).apply();
            mSharedPrefs.edit().putString(HIDDEN_USER_NAME + ii, entry.getValue()).apply();
            ii++;
        }
    }

    /**
     * The key joins the prefix, the field count, an underscore, the icon id and the entry number.
     * For example, numFields 2, icon 5 and entry 1 give "challenge2_51". Missing values read as 0.
     */
    public int getChallenge(int icon, int numEntry, int numFields) {
        return mSharedPrefs.getInt(CHALLENGE + numFields + "_" + icon + numEntry, 0);
    }

    public void setChallenge(int icon, int numEntry, int numFields, int value) {
        mSharedPrefs.edit().putInt(CHALLENGE + numFields + "_" + icon + numEntry, value).apply();
    }

    /**
     * Uses the same key layout as getChallenge under the challenge_msec prefix, defaulting to 0.
     */
    public long getChallengeMsec (int icon, int numEntry, int numFields) {
        return mSharedPrefs.getLong(CHALLENGE_MSEC + numFields + "_" + icon + numEntry, 0);
    }

    public void setChallengeMsec(int icon, int numEntry, int numFields, long date) {
        mSharedPrefs.edit().putLong(CHALLENGE_MSEC + numFields + "_" + icon + numEntry, date).apply();
    }

    /**
     * One record value and one record time per icon, keyed by the prefix plus the icon id, both
     * defaulting to 0.
     */
    public int getChallengeRecord(int icon) {
        return mSharedPrefs.getInt(CHALLENGE_MAX+icon, 0);
    }

    public void setChallengeRecord(int icon, int value) {
        mSharedPrefs.edit().putInt(CHALLENGE_MAX+icon, value).apply();
    }

    public long getChallengeRecordMsec(int icon) {
        return mSharedPrefs.getLong(CHALLENGE_MAX_MSEC+icon, 0);
    }

    public void setChallengeRecordMsec(int icon, long date) {
        mSharedPrefs.edit().putLong(CHALLENGE_MAX_MSEC+icon, date).apply();
    }

    public void setTimeZoneOffset(String offset) {
        mSharedPrefs.edit().putString(TIMEZONE_OFFSET, offset).apply();
    }

    public String getTimeZoneOffset() {
        // The offset is kept as text and defaults to "+0000".
        return mSharedPrefs.getString(TIMEZONE_OFFSET, "+0000");
    }

    public void setLastReviewRequestDayOfYear(int day) {
        PreferenceUtils.saveInt(mSharedPrefs, USER_REVIEW_REQUESTS_DAY_OF_YEAR, day);
    }

    private int getLastReviewRequestDayOfYear() {
        return mSharedPrefs.getInt(USER_REVIEW_REQUESTS_DAY_OF_YEAR, 0);
    }

    public void incrementUserRequestedReviewTimes() {
        // The counter key is the prefix followed by "ULTIMATE", the upper-cased literal; it reads
        // the current count and stores it plus one.
        mSharedPrefs.edit().putInt(USER_HAVE_REQUESTED_REVIEW+"ultimate".toUpperCase(), 1+getUserRequestedReviewTimes()).apply();
    }

    private int getUserRequestedReviewTimes() {
        return mSharedPrefs.getInt(USER_HAVE_REQUESTED_REVIEW+"ultimate".toUpperCase(), 0);
    }

    /**
     * All conditions must hold: fewer requests made than the maximum, reviews solicited for this
     * user, more active days than the minimum, more than the minimum gap since the last request,
     * and an activity percentage above the minimum. Days since the last request wrap around a
     * 365-day year: last day 360 and today 3 give (365+3-360)%365 = 8, which passes the default
     * gap of 5.
     */
    public boolean getUserReviewAvailable(int dayOfYear, int numDaysActive, float percentActive) {
        int lastReviewDayOfYear = getLastReviewRequestDayOfYear();
        int minDays = getMinDaysBetweenRequests();
        // With no request recorded the last day reads as 0, so on day 3 the gap is 3 and the
        // default minimum of 5 blocks the request.
        int daysSinceLastRequest = (365 + dayOfYear - lastReviewDayOfYear) % 365;

        boolean hasNotExceededMaxReminders = (getUserRequestedReviewTimes() < getMaxReviewRequests());
        boolean hasDelayedSinceLastRequest = (daysSinceLastRequest) > minDays;
        boolean isUserSolicited = isSolicitReviews() && (numDaysActive > getReviewsMinDays()) && hasDelayedSinceLastRequest && (percentActive > getReviewsMinActive());

        return hasNotExceededMaxReminders && isUserSolicited;
    }

    public void setCameraLag(int lag) {
        PreferenceUtils.saveInt(mSharedPrefs, CAMERA_LAG, lag);
    }

    public int getCameraLag() {
        // Lag defaults to 10 when unset.
        return mSharedPrefs.getInt(CAMERA_LAG, 10);
    }

    /**
     * The value is clamped into 0.30–0.70 before saving; for example 0.9 is stored as 0.70 and 0.1
     * as 0.30.
     */
    public void setDefaultCameraThreshold(float threshold) {
        threshold = Math.min(threshold, MAX_CAMERA_THRESHOLD);
        threshold = Math.max(threshold, MIN_CAMERA_THRESHOLD);

        mSharedPrefs.edit().putFloat(DEFAULT_CAMERA_THRESHOLD, threshold).apply();
    }

    public void setDefaultCountryCode(String code) {
        mSharedPrefs.edit().putString(DEFAULT_COUNTRY_CODE, code).apply();
    }

    public float getDefaultCameraThreshold() {
        // Falls back to 0.45 when no default threshold has been stored.
        return mSharedPrefs.getFloat(DEFAULT_CAMERA_THRESHOLD, 0.45f);
    }

    /**
     * May return null when no default country code has been saved, and getCountryCodeOrDefault
     * passes that null on.
     */
    private String getDefaultCountryCode() {
        return mSharedPrefs.getString(DEFAULT_COUNTRY_CODE, null);
    }

    public float getCameraThreshold() {
        // The current threshold falls back to the default threshold, so the increment and
        // decrement methods start from the default until one of them writes a value.
        return mSharedPrefs.getFloat(CAMERA_THRESHOLD, getDefaultCameraThreshold());
    }

    private static final float MAX_CAMERA_THRESHOLD = 0.70f;
    private static final float MIN_CAMERA_THRESHOLD = 0.30f;

    /**
     * Steps up by 0.05 and caps at 0.70 only. For example, 0.45 becomes 0.50, and 0.68 becomes
     * 0.70.
     */
    public void incrementCameraThreshold() {
        float threshold = getCameraThreshold();
        threshold += 0.05f;
        threshold = Math.min(threshold, MAX_CAMERA_THRESHOLD);

        mSharedPrefs.edit().putFloat(CAMERA_THRESHOLD, threshold).apply();
    }

    public void incrementCountryCodeIPAttempts() {
        int code_attempts = getCountryCodeAttempts() + 1;
        mSharedPrefs.edit().putInt(COUNTRY_CODE_ATTEMPTS, code_attempts).apply();
    }

    private int getCountryCodeAttempts() {
        return mSharedPrefs.getInt(COUNTRY_CODE_ATTEMPTS, 0);
    }

    /**
     * Steps down by 0.05 and floors at 0.30 only. For example, 0.45 becomes 0.40, and 0.32 becomes
     * 0.30.
     */
    public void decrementCameraThreshold() {
        float threshold = getCameraThreshold();
        threshold -= 0.05f;
        threshold = Math.max(threshold, MIN_CAMERA_THRESHOLD);

        mSharedPrefs.edit().putFloat(CAMERA_THRESHOLD, threshold).apply();
    }

    public long getSubsStartDate() {
        return  mSharedPrefs.getLong(PREMIUM_SUBSCRIPTION_START_DATE, 0);
    }

    /**
     * The show case starts only while stage 0 has not been marked done.
     */
    public boolean startShowCase() {
        return !getShowCaseDone(0);
    }

    public boolean getShowCaseDone(int stage ) {
        return  mSharedPrefs.getBoolean(SHOW_CASE_DONE+stage, false);
    }

    /**
     * Marks stages 0 to 6 done and sets the index to 7, which also ends the notification
     * suppression in isIgnoreNotifications.
     */
    public void setAllShowCaseDone() {
        for (int ii = 0; ii<7; ii++) {
            setShowCaseDone(ii);
        }
        setShowCaseIdx(7);
    }

    public void setShowCaseDone(int stage_idx) {
        mSharedPrefs.edit().putBoolean(SHOW_CASE_DONE+stage_idx, true).apply();
    }

    public void clearShowCaseDone(int stage_idx) {
        mSharedPrefs.edit().putBoolean(SHOW_CASE_DONE+stage_idx, false).apply();
    }

    public int getShowCaseIdx() {
        return mSharedPrefs.getInt(SHOW_CASE_IDX, 0);
    }

    /**
     * Reads the stored index (0 when unset) and saves it plus one; there is no upper bound.
     */
    public void incrementShowCaseIdx() {
        int idx = getShowCaseIdx();
        setShowCaseIdx(idx+1);
    }

    public void setShowCaseIdx(int idx) {
        PreferenceUtils.saveInt(mSharedPrefs, SHOW_CASE_IDX, idx);
    }

    /**
     * Clears stages 0 to 6, puts the index back to 0 and sets the last viewed tab to 2, which is
     * also the getter's default.
     */
    public void resetShowCase() {
        for (int ii = 0; ii<7; ii++) {
            clearShowCaseDone(ii);
        }
        setShowCaseIdx(0);
        setLastViewedTab(2);
    }

    public void setLastViewedTab(int tab) {
        PreferenceUtils.saveInt(mSharedPrefs, LAST_VIEWED_TAB, tab);
    }

    public int getLastViewedTab() {
        return mSharedPrefs.getInt(LAST_VIEWED_TAB, 2);
    }

    public boolean isFirstTimeActivation() {
       // True until clearFirstTimeActivation stores false.
       return mSharedPrefs.getBoolean(FIRST_TIME_ACTIVATION, true);
    }

    public void clearFirstTimeActivation() {
        PreferenceUtils.saveBoolean(mSharedPrefs, FIRST_TIME_ACTIVATION, false);
    }

    public void setFirstActivationDate(long date) {
        mSharedPrefs.edit().putLong(FIRST_ACTIVATION_DATE_MSEC, date).apply();
    }

    public long getFirstActivationDate() {
        // Returns 0 when no first activation time is stored.
        return  mSharedPrefs.getLong(FIRST_ACTIVATION_DATE_MSEC, 0);
    }

    public void setActiveExercises(int num) {
        PreferenceUtils.saveInt(mSharedPrefs, ACTIVE_EXERCISES, num);
    }

    public int getActiveExercises() {
        return mSharedPrefs.getInt(ACTIVE_EXERCISES, DEFAULT_ACTIVE_EXERCISES);
    }

    public void setTrackedActivities(int num) {
        PreferenceUtils.saveInt(mSharedPrefs, TRACKED_ACTIVITIES, num);
    }

    public int getTrackedActivities() {
        return mSharedPrefs.getInt(TRACKED_ACTIVITIES, TRACKED_ACTIVITIES_DEFAULT);
    }

    /**
     * The fallback icon comes from the exercise_icons_order resource at index position & 0x3ff
     * (the low 10 bits). A value stored by setTrackedIcon for this position overrides it.
     */
    public int getActiveIcon(int position) {
        int defaultIcon = mContext.getResources().getIntArray(R.array.exercise_icons_order)[position & 0x3ff];
        return mSharedPrefs.getInt(EXERCISE_ICON_ID + position, defaultIcon);
    }

    public void setTrackedIcon(int position, int iconId) {
        mSharedPrefs.edit().putInt(EXERCISE_ICON_ID + position, iconId).apply();
    }

    public void setDefaultExerciseName(int exerciseIcon) {
        // Removing the custom name makes getExerciseNameStr fall back to the resource name again.
        mSharedPrefs.edit().remove(EXERCISE_NAME_STR + exerciseIcon).apply();
    }

    public void setExerciseNameStr(int exerciseIcon, String exerciseName) {
        mSharedPrefs.edit().putString(EXERCISE_NAME_STR + exerciseIcon, exerciseName).apply();
    }

    public String getExerciseNotes(int exerciseIcon) {
        return mSharedPrefs.getString(EXERCISE_NOTES + exerciseIcon, null);
    }

    public void setExerciseNotes(int exerciseIcon, String exerciseNotes) {
        // An empty note removes an existing key. An empty note with no key yet goes to the else
        // branch and stores an empty string.
        if (exerciseNotes.isEmpty() && mSharedPrefs.contains(EXERCISE_NOTES + exerciseIcon)) {
            mSharedPrefs.edit().remove(EXERCISE_NOTES + exerciseIcon).apply();
        } else {
            mSharedPrefs.edit().putString(EXERCISE_NOTES + exerciseIcon, exerciseNotes).apply();
        }
    }

    /**
     * The low 10 bits of the id select the base name from the exercise_names resource, and the
     * higher bits count repeats. For example, id 2051 gives 2051 & 0x3ff = 3 and 2051 >> 10 = 2,
     * so the default is name 3 followed by " 3". A stored custom name replaces this default.
     */
    public String getExerciseNameStr(int exerciseId) {
        String[] names_array = mContext.getResources().getStringArray(R.array.exercise_names);
        String prefix;
        int num_times_id = exerciseId>>10;
        if (num_times_id == 0) {
            prefix = "";
        } else {
            prefix = " " + (1+num_times_id);
        }
        return mSharedPrefs.getString(EXERCISE_NAME_STR + exerciseId, names_array[exerciseId & 0x3ff]+prefix);
    }

    public long getPremiumStartDate() {
        return mSharedPrefs.getLong(PREMIUM_PACK_START_DATE, 0);
    }

    public void setPremiumPackStartDate(long date) {
        mSharedPrefs.edit().putLong(PREMIUM_PACK_START_DATE, date).apply();
    }

    /**
     * Starting a subscription also forces both the premium and auto-count trials to expired, so
     * neither can be started afterwards.
     */
    public void setPremiumSubsStartDate(long date) {
        mSharedPrefs.edit().putLong(PREMIUM_SUBSCRIPTION_START_DATE, date).apply();

        setPremiumTrialExpired();
        setAutoCountTrialExpired();
    }

    public int getSmallestScreenWidthDp() {
        return smallestScreenWidthDp;
    }

    public void setSmallestScreenWidthDp(int width) {
        smallestScreenWidthDp = width;
    }

    /**
     * Zero is ignored, and once the key exists later values are ignored too, so the first non-zero
     * value persists and later values do not replace it.
     */
    public void setAutoCountTrialDays(int days) {
        if (days != 0) {
            if (!mSharedPrefs.contains(AUTOCOUNT_TRIAL_PERIOD)) {
                PreferenceUtils.saveInt(mSharedPrefs, AUTOCOUNT_TRIAL_PERIOD, days);
            }
        }
    }

    public int getAutoCountTrialDays() {
        return mSharedPrefs.getInt(AUTOCOUNT_TRIAL_PERIOD, AUTOCOUNT_TRIAL_PERIOD_DEFAULT);
    }

    /**
     * Same first-write-wins rule as setAutoCountTrialDays, for the premium trial length.
     */
    public void setPremiumTrialDays(int days) {
        if (days != 0) {
            if (!mSharedPrefs.contains(PREMIUM_TRIAL_PERIOD)) {
                PreferenceUtils.saveInt(mSharedPrefs, PREMIUM_TRIAL_PERIOD, days);
            }
        }
    }

    public int getPremiumTrialDays() {
        return mSharedPrefs.getInt(PREMIUM_TRIAL_PERIOD, PREMIUM_TRIAL_PERIOD_DEFAULT);
    }

    /**
     * Subtracts the day count given by Exercise.daysBetween from the trial length. With the
     * default 14 days and a day count of 3 the result is 11. When no start is stored the start
     * time is 0, and the result can go negative.
     */
    public int getAutoCountTrialDaysLeft() {
        final Calendar start = new GregorianCalendar();
        start.setTimeInMillis(getAutoCountStartDateMsec());
        final GregorianCalendar now = new GregorianCalendar();
        return getAutoCountTrialDays() - Exercise.daysBetween(now, start);
    }

    /**
     * Same calculation for the premium trial, using its own stored length and start time.
     */
    public int getPremiumTrialDaysLeft() {
        final GregorianCalendar now = new GregorianCalendar();
        final Calendar start = new GregorianCalendar();
        start.setTimeInMillis(getPremiumTrialStartMsec());
        return getPremiumTrialDays() - Exercise.daysBetween(now, start);
    }

    public void setPremiumTrialAvailable(boolean available) {
        PreferenceUtils.saveBoolean(mSharedPrefs, PREMIUM_TRIAL_AVAILABLE, available);
    }

    /**
     * Requires both the stored availability flag, which defaults to true, and a trial still in the
     * unused state.
     */
    public boolean isPremiumTrialAvailable() {
        return mSharedPrefs.getBoolean(PREMIUM_TRIAL_AVAILABLE, true) && isPremiumTrialUnused();
    }

    private void setPremiumTrialStartDate(long date) {
        mSharedPrefs.edit().putLong(PREMIUM_TRIAL_START_DATE_MSEC, date).apply();
    }

    public long getPremiumTrialStartMsec() {
        return  mSharedPrefs.getLong(PREMIUM_TRIAL_START_DATE_MSEC, 0);
    }

    /**
     * Updates the cached field and the stored flag. Buying also sets the permanent "was premium"
     * flag and expires both trials; passing false clears only the current flag.
     */
    public void setPremiumPack(boolean yes) {
        isPremiumPack = yes;

        PreferenceUtils.saveBoolean(mSharedPrefs, USER_IS_PREMIUM_PACK, yes);

        if (yes) {
            mSharedPrefs.edit().putBoolean(USER_WAS_PREMIUM_PACK, true).apply();

            setPremiumTrialExpired();
            setAutoCountTrialExpired();
        }
    }

    public boolean isPremiumPack() {
        return isPremiumPack;
    }

    public boolean wasPremiumPack() {
        return mSharedPrefs.getBoolean(USER_WAS_PREMIUM_PACK, false);
    }

    /**
     * Like setPremiumPack, it records a permanent "was subscribed" flag on true, but it leaves
     * trial states unchanged.
     */
    public void setPremiumSubs(boolean yes) {
        isPremiumSubs = yes;

        PreferenceUtils.saveBoolean(mSharedPrefs, USER_IS_PREMIUM_SUBS, yes);

        if (yes) {
            PreferenceUtils.saveBoolean(mSharedPrefs, USER_WAS_PREMIUM_SUBS, yes);
        }

    }

    public boolean isPremiumSubs() {
        return isPremiumSubs;
    }

    public boolean wasPremiumSubs() {
        return mSharedPrefs.getBoolean(USER_WAS_PREMIUM_SUBS, false);
    }

    public void setMonthlySubs(boolean monthly) {
        PreferenceUtils.saveBoolean(mSharedPrefs, USER_IS_MONTHLY_SUBS, monthly);
    }

    public boolean isMonthlySubs() {
        return mSharedPrefs.getBoolean(USER_IS_MONTHLY_SUBS, false);
    }

    public void setYearlySubs(boolean yearly) {
        PreferenceUtils.saveBoolean(mSharedPrefs, USER_IS_YEARLY_SUBS, yearly);
    }

    public boolean isYealySubs() {
        return mSharedPrefs.getBoolean(USER_IS_YEARLY_SUBS, false);
    }

    /**
     * Counts only paid premium from the cached fields; an active trial is excluded, unlike
     * isPremium.
     */
    public boolean isPremiumPaid() {
        return (isPremiumPack || isPremiumSubs);
    }

    private boolean isPremiumTrialUnused() {
        return getPremiumTrialState() == TRIAL_UNUSED;
    }

    public boolean isPremiumTrialExpired() {
        return getPremiumTrialState() == TRIAL_EXPIRED;
    }

    public boolean isPremiumTrialActive() {
        return getPremiumTrialState() == TRIAL_ACTIVE;
    }

    public void setPremiumTrialExpired() {
        setPremiumTrialState(TRIAL_EXPIRED);
    }

    /**
     * Sets the state to active and records the current time as the trial start, which
     * getPremiumTrialDaysLeft then measures from.
     */
    public void startPremiumTrial() {
        final Calendar calendar = new GregorianCalendar();
        setPremiumTrialState(TRIAL_ACTIVE);
        setPremiumTrialStartDate(calendar.getTimeInMillis());
    }

    /**
     * Returns the trial to unused and removes the start time, so days-left calculations would
     * measure from time 0 until a new start is stored.
     */
    public void resetPremiumTrial() {
        setPremiumTrialState(TRIAL_UNUSED);
        mSharedPrefs.edit().remove(PREMIUM_TRIAL_START_DATE_MSEC).apply();
    }

    private void setPremiumTrialState(int state) {
        PreferenceUtils.saveInt(mSharedPrefs, FREE_PREMIUM_TRIAL, state);
    }

    public int getPremiumTrialState() {
        return mSharedPrefs.getInt(FREE_PREMIUM_TRIAL, TRIAL_UNUSED);
    }

    /**
     * Empties both exercise maps in memory only; callers rebuild them with addExercise and
     * addExerciseToMap.
     */
    public void clearExercises() {
        myExercises.clear();
        exerciseMap.clear();
    }

    public void addExercise(int exerciseIcon, boolean enabled) {
        myExercises.put("exerciseId" + exerciseIcon, enabled);
    }

    public void addExerciseToMap(int exerciseIcon, int index) {
        exerciseMap.put("exerciseId" + exerciseIcon, index);
    }

    public Map<String, Boolean> getMyExercises() {
        return myExercises;
    }

    public Map<String, Integer> getExerciseMap() {
        return exerciseMap;
    }

    public boolean isForceUpdateUser() {
        return mSharedPrefs.getBoolean(UPDATE_ONLINE_USER, false);
    }

    public boolean isForceUpdatePosts() {
        return mSharedPrefs.getBoolean(UPDATE_ONLINE_POSTS, false);
    }

    public void setForceUpdateUser(boolean update) {
        PreferenceUtils.saveBoolean(mSharedPrefs, UPDATE_ONLINE_USER, update);
    }

    public void setForceUpdatePosts(boolean update) {
        PreferenceUtils.saveBoolean(mSharedPrefs, UPDATE_ONLINE_POSTS, update);
    }

    /**
     * Stores a custom text at one index, overriding the resource text at that index in the getters
     * below.
     */
    public void setMotivationalStrings(String string, int index) {
        mSharedPrefs.edit().putString(MOTIVATIONAL_TEXT_STRINGS + index, string).apply();
    }

    /**
     * Wraps the index by the stored length, or the resource array length if none is stored. For
     * example, length 10 and index 23 give slot 3; a stored custom string for that slot wins over
     * the resource text.
     */
    public String getMotivationalString(int index) {
        String[] names_array = mContext.getResources().getStringArray(R.array.motivational_texts);
        int rndIdx = index % getMotivationalTextsLength();
        return mSharedPrefs.getString(MOTIVATIONAL_TEXT_STRINGS + rndIdx, names_array[rndIdx]);
    }

    /**
     * Clamps rather than wraps: any index beyond the last resource entry reads the last slot.
     */
    public String getAllMotivationalStrings(int index) {
        String[] names_array = mContext.getResources().getStringArray(R.array.motivational_texts);
        int maxIndex = Math.min(index, names_array.length - 1);
        return mSharedPrefs.getString(MOTIVATIONAL_TEXT_STRINGS + maxIndex, names_array[maxIndex]);
    }

    /**
     * Overwrites every slot from 0 to the resource length minus one with the resource texts,
     * discarding custom strings in that range.
     */
    public void resetMotivationalStrings() {
        String[] names_array = mContext.getResources().getStringArray(R.array.motivational_texts);
        for (int ii = 0; ii<names_array.length; ii++) {
            mSharedPrefs.edit().putString(MOTIVATIONAL_TEXT_STRINGS + ii, names_array[ii]).apply();
        }
    }

    public void setMotivationalTextsLength(int length) {
        PreferenceUtils.saveInt(mSharedPrefs, NUM_MOTIVATIONAL_STRINGS, length);
    }

    /**
     * Falls back to the length of the motivational_texts resource array when no count is stored.
     */
    public int getMotivationalTextsLength() {
        String[] names_array = mContext.getResources().getStringArray(R.array.motivational_texts);
        return mSharedPrefs.getInt(NUM_MOTIVATIONAL_STRINGS, names_array.length);
    }

    public void setMotivationPinned(boolean isPinned) {
        PreferenceUtils.saveBoolean(mSharedPrefs, MOTIVATIONAL_TEXT_PINNED, isPinned);
    }

    public boolean isMotivationPinned() {
        return mSharedPrefs.getBoolean(MOTIVATIONAL_TEXT_PINNED, false);
    }

    public void setWidgetColor(int color) {
        PreferenceUtils.saveInt(mSharedPrefs, WIDGET_COLOR, color);
    }

    public int getWidgetColor() {
        // Defaults to 0x424242, and the alpha defaults to 120, when no widget colour or alpha has
        // been stored.
        return mSharedPrefs.getInt(WIDGET_COLOR, WIDGET_DEFAULT_COLOR);
    }

    public void setWidgetSingle(boolean single) {
        PreferenceUtils.saveBoolean(mSharedPrefs, WIDGET_SINGLE_ICON, single);
    }

    public boolean isWidgetSingle() {
        return mSharedPrefs.getBoolean(WIDGET_SINGLE_ICON, false);
    }

    public void setWidgetStats(boolean visible) {
        PreferenceUtils.saveBoolean(mSharedPrefs, WIDGET_STATS, visible);
    }

    public boolean isWidgetStats() {
        return mSharedPrefs.getBoolean(WIDGET_STATS, false);
    }

    public boolean isWidgetGraphAve() {
        return mSharedPrefs.getBoolean(WIDGET_GRAPH_AVE, false);
    }

    public void setWidgetGraphAve(boolean enable) {
        PreferenceUtils.saveBoolean(mSharedPrefs, WIDGET_GRAPH_AVE, enable);
    }

    public void setWidgetAlpha(int alpha) {
        PreferenceUtils.saveInt(mSharedPrefs, WIDGET_ALPHA, alpha);
    }

    public int getWidgetAlpha() {
        return mSharedPrefs.getInt(WIDGET_ALPHA, WIDGET_ALPHA_DEFAULT);
    }

    public void setCloudPhoto(boolean cloud) {
        PreferenceUtils.saveBoolean(mSharedPrefs, CLOUD_PHOTO_AVAILABLE, cloud);
    }

    /**
     * A cloud photo is used only when one is available and the user has not chosen the Google
     * photo only.
     */
    public boolean isCloudPhoto() {
        return mSharedPrefs.getBoolean(CLOUD_PHOTO_AVAILABLE, false) && !isGooglePhotoOnly();
    }

    public void setGooglePhotoOnly(boolean googleOnly) {
        PreferenceUtils.saveBoolean(mSharedPrefs, GOOGLE_PHOTO_ONLY, googleOnly);
    }

    public boolean isGooglePhotoOnly() {
        return mSharedPrefs.getBoolean(GOOGLE_PHOTO_ONLY, false);
    }

    public void setGooglePhotoUrl(String url) {
        mSharedPrefs.edit().putString(GOOGLE_PHOTO_URL, url).apply();
    }

    private String getGooglePhotoUrl() {
        return mSharedPrefs.getString(GOOGLE_PHOTO_URL, null);
    }

    /**
     * Replaces everything from the first "=s" with "=s512-c"; for example "abc=s96-c" becomes
     * "abc=s512-c". URLs without "=s", and null, are stored unchanged.
     */
    public void setGooglePhotoUrlHiRes(String url) {
        if (url != null) {
            if (url.contains("=s")) {
                final String nr = "=s512-c";
                final int nrIdx = url.indexOf("=s");
                url = url.substring(0, nrIdx) + nr;
            }
        }
        mSharedPrefs.edit().putString(GOOGLE_PHOTO_HI_RES, url).apply();
    }

    private String getGooglePhotoUrlHiRes() {
        return mSharedPrefs.getString(GOOGLE_PHOTO_HI_RES, null);
    }

    public void setCloudPhotoUrl(String url) {
        mSharedPrefs.edit().putString(CLOUD_PHOTO_URL, url).apply();
    }

    private String getCloudPhotoUrl() {
        return mSharedPrefs.getString(CLOUD_PHOTO_URL, null);
    }

    public void setCloudPhotoUrlHiRes(String url) {
        mSharedPrefs.edit().putString(CLOUD_PHOTO_URL_HI_RES, url).apply();
    }

    private String getCloudPhotoUrlHiRes() {
        return mSharedPrefs.getString(CLOUD_PHOTO_URL_HI_RES, null);
    }

    public boolean isCloudPhotoUploaded() {
        // Defaults to true, so before any photo has been saved locally nothing counts as waiting
        // to upload.
        return mSharedPrefs.getBoolean(CLOUD_PHOTO_UPLOADED, true);
    }

    public void setCloudPhotoUploaded(boolean uploaded) {
        PreferenceUtils.saveBoolean(mSharedPrefs, CLOUD_PHOTO_UPLOADED, uploaded);
    }

    public boolean isCloudPhotoLinkWritten() {
        return mSharedPrefs.getBoolean(CLOUD_PHOTO_LINK_WRITTEN, false);
    }

    public void setCloudPhotoLinkWritten(boolean linkWritten) {
        PreferenceUtils.saveBoolean(mSharedPrefs, CLOUD_PHOTO_LINK_WRITTEN, linkWritten);
    }

    public void setRequestInAppUpgrade(boolean request) {
        PreferenceUtils.saveBoolean(mSharedPrefs, REQUEST_IN_APP_UPGRADE, request);
    }

    public boolean isRequestInAppUpgrade() {
        return mSharedPrefs.getBoolean(REQUEST_IN_APP_UPGRADE, false);
    }

    public void setPersonalisePhotos(boolean available) {
        PreferenceUtils.saveBoolean(mSharedPrefs, PERSONALISE_PHOTOS_AVAILABLE, available);
    }

    public boolean isPersonalisePhotos() {
        return mSharedPrefs.getBoolean(PERSONALISE_PHOTOS_AVAILABLE, false);
    }

    /**
     * Chooses cloud or Google URLs by isCloudPhoto, then the high- or normal-resolution variant;
     * the result may be null when the chosen URL was never stored.
     */
    public String getOnlinePhoto(boolean useHiRes) {
        if (useHiRes) {
            return isCloudPhoto() ? getCloudPhotoUrlHiRes() : getGooglePhotoUrlHiRes();
        } else {
            return isCloudPhoto() ? getCloudPhotoUrl() : getGooglePhotoUrl();
        }
    }

    /**
     * The context parameter shadows the field, so the content URI is resolved through the caller's
     * context.
     */
    public boolean saveUserPhoto(Intent data, File photoFile, Context mContext) {
        boolean result = false;
        final Uri imageUri = data.getData();
        if (imageUri != null) {
            try {
                final InputStream imageStream = mContext.getContentResolver().openInputStream(imageUri);
                if (imageStream == null) {
                    return false;
                }
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);

                if (selectedImage == null || photoFile == null) {
                    return false;
                }
                // The old file is deleted before the new JPEG is written at quality 100. Only
                // after the write are the cloud flags set to not uploaded, link not written and
                // cloud photo available. A null URI, null stream, undecodable image or null file,
                // or a FileNotFoundException, leaves the flags untouched and returns false.
                photoFile.delete();
                FileOutputStream out = new FileOutputStream(photoFile);
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Flush or close failures are only logged; the method still goes on to set the
                // cloud flags and return true.
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
                setCloudPhotoUploaded(false);
                setCloudPhotoLinkWritten(false);
                setCloudPhoto(true);

                result = true;

            } catch (FileNotFoundException e) {
                // the photo could not be opened or written; the result stays false
            }
        }

        return result;
    }

    /**
     * Truncates to at most 16 characters and does not store an empty result, so the previous name
     * is kept. For example, a 20-character name keeps its first 16.
     */
    public void setUsername(String username) {
        username = username.substring(0, Math.min(16, username.length()));
        if (!username.equals("")) {
            mSharedPrefs.edit().putString(ONLINE_USERNAME, username).apply();
        }
    }

    public String getUsername() {
        return mSharedPrefs.getString(ONLINE_USERNAME, "");
    }

    /**
     * Held only in memory; it starts empty in each process until setFirebaseUid is called.
     */
    private String mFirebaseUid = "";

    public String getFirebaseUid() {
        return mFirebaseUid;
    }

    public String getEmailAddress() {
        return mSharedPrefs.getString(USER_EMAIL_ADDRESS, "");
    }

    public void setEmailAddress(String email_address) {
        mSharedPrefs.edit().putString(USER_EMAIL_ADDRESS, email_address).apply();
    }

    public String getUsernameOrDefault() {
        // When no non-empty name is stored, the fallback is built by
        // SignInActivity.getPreloadString from the current uid. When the key holds a value,
        // getString returns that value and the fixed literal is never shown.
        String default_name = mSharedPrefs.getString(ONLINE_USERNAME, "").equals("") ? SignInActivity.getPreloadString(mContext, mFirebaseUid) : "Fred";
        return mSharedPrefs.getString(ONLINE_USERNAME, default_name);
    }

    public int getFreeExercises() {
        return mSharedPrefs.getInt(USER_DYNAMIC_FREE_EXERCISES, FREE_EXERCISES_DEFAULT);
    }

    /**
     * Zero is ignored and only the first non-zero value is kept, the same rule as the trial
     * lengths.
     */
    public void setFreeExercises(int num) {
        if (num != 0) {
            if (!mSharedPrefs.contains(USER_DYNAMIC_FREE_EXERCISES)) {
                PreferenceUtils.saveInt(mSharedPrefs, USER_DYNAMIC_FREE_EXERCISES, num);
            }
        }
    }

    public String getUserId() {
        // Returns the constant "unknown" until an id is stored.
        return mSharedPrefs.getString(USER_RANDOM_UUID, UNKNOWN_INFO);
    }

    public void setUserId(String id) {
        mSharedPrefs.edit().putString(USER_RANDOM_UUID, id).apply();
    }

    public void setMinAppAge(int age) {
        PreferenceUtils.saveInt(mSharedPrefs, MIN_APP_AGE, age);
    }

    public int getMinAppAge() {
        return mSharedPrefs.getInt(MIN_APP_AGE, MIN_APP_AGE_DEFAULT);
    }

    public void setStravaProfileUrl(String url) {
        mSharedPrefs.edit().putString(STRAVA_PROFILE_URL, url).apply();
    }

    public String getStravaProfileUrl() {
        return mSharedPrefs.getString(STRAVA_PROFILE_URL, null);
    }

    public void setInstagramProfileUrl(String url) {
        mSharedPrefs.edit().putString(INSTAGRAM_PROFILE_URL, url).apply();
    }

    public String getInstagramProfileUrl() {
        return mSharedPrefs.getString(INSTAGRAM_PROFILE_URL, null);
    }

    public boolean isAutoCountPack() {
        return mSharedPrefs.getBoolean(USER_HAS_AUTOCOUNT_PACK, false);
    }

    public void setAutoCountStartDate(long date) {
        mSharedPrefs.edit().putLong(AUTOCOUNT_TRIAL_START_MSEC, date).apply();
    }

    public long getAutoCountStartDateMsec() {
        return mSharedPrefs.getLong(AUTOCOUNT_TRIAL_START_MSEC, 0);
    }

    public int getAutoCountTrialState() {
        return mSharedPrefs.getInt(AUTOCOUNT_TRIAL, TRIAL_UNUSED);
    }

    private void setAutoCountTrialState(int state) {
        PreferenceUtils.saveInt(mSharedPrefs, AUTOCOUNT_TRIAL, state);
    }

    public boolean isAutoCountTrialUnused() {
        return getAutoCountTrialState() == TRIAL_UNUSED;
    }

    public boolean isAutoCountTrialExpired() {
        return getAutoCountTrialState() == TRIAL_EXPIRED;
    }

    public void setAutoCountTrialExpired() {
        setAutoCountTrialState(TRIAL_EXPIRED);
    }

    public boolean isAutoCountTrialActive() {
        return getAutoCountTrialState() == TRIAL_ACTIVE;
    }

    /**
     * Marks the auto-count trial active and records the current time as its start for
     * getAutoCountTrialDaysLeft.
     */
    public void startAutoCountTrial() {
        final Calendar calendar = new GregorianCalendar();
        setAutoCountTrialState(TRIAL_ACTIVE);
        setAutoCountStartDate(calendar.getTimeInMillis());
    }

    /**
     * Returns the auto-count trial to unused and deletes its start time.
     */
    public void resetAutoCountTrial() {
        setAutoCountTrialState(TRIAL_UNUSED);
        mSharedPrefs.edit().remove(AUTOCOUNT_TRIAL_START_MSEC).apply();
    }

    public boolean showNewActivitiesHint() {
        return mSharedPrefs.getBoolean(SHOW_NEW_ACTIVITIES_HINT, true);
    }

    public void clearShowNewActivitiesHint() {
        PreferenceUtils.saveBoolean(mSharedPrefs, SHOW_NEW_ACTIVITIES_HINT, false);
    }

    /**
     * Owning the pack also expires the auto-count trial; removing it leaves the trial state as it
     * is.
     */
    public void setAutoCountPack(boolean hasPack) {
        PreferenceUtils.saveBoolean(mSharedPrefs, USER_HAS_AUTOCOUNT_PACK, hasPack);
        if (hasPack) {
            setAutoCountTrialExpired();
        }
    }

    public boolean isAutoCountEnabled() {
        return mSharedPrefs.getBoolean(PUSHUPS_AUTOCOUNT, false);
    }

    public void setEnableAutocount(boolean enabled) {
        PreferenceUtils.saveBoolean(mSharedPrefs, PUSHUPS_AUTOCOUNT, enabled);
    }

    public void setEnableNotes(boolean enabled) {
        PreferenceUtils.saveBoolean(mSharedPrefs, "workout_notes", enabled);
    }

    public void setClearAndReloadHistory(boolean launchActivity) {
        PreferenceUtils.saveBoolean(mSharedPrefs, CLEAR_AND_RELOAD_HISTORY, launchActivity);
    }

    public boolean isClearAndReloadHistory() {
        return mSharedPrefs.getBoolean(CLEAR_AND_RELOAD_HISTORY, false);
    }

    /**
     * Counts the premium pack, a subscription or an active premium trial, with the purchase flags
     * taken from the cached fields.
     */
    public boolean isPremium() {
        return isPremiumPack() || isPremiumSubs() || isPremiumTrialActive();
    }

    public boolean isExercisesPack() {
        return mSharedPrefs.getBoolean(USER_HAS_EXERCISES_PACK, false);
    }

    public void setExercisesPack(boolean hasPack) {
        PreferenceUtils.saveBoolean(mSharedPrefs, USER_HAS_EXERCISES_PACK, hasPack);
    }

    public boolean isPremiumOnlyReviews() {
        return mSharedPrefs.getBoolean(SOLICIT_REVIEWS_FROM_PREMIUM_ONLY, false);
    }

    public boolean isEnableNotes() {
        // Notes need premium, including an active trial, as well as the stored workout_notes flag.
        return isPremium() && mSharedPrefs.getBoolean("workout_notes", false);
    }

    public void setPremiumOnlyReviews(boolean premiumOnly) {
        PreferenceUtils.saveBoolean(mSharedPrefs, SOLICIT_REVIEWS_FROM_PREMIUM_ONLY, premiumOnly);
    }

    public void setSolicitReviews(boolean enable) {
        PreferenceUtils.saveBoolean(mSharedPrefs, SOLICIT_REVIEWS_FROM_USERS, enable);
    }

    /**
     * Enabled by default. When reviews are limited to premium users, anyone without a paid
     * premium, auto-count pack or exercises pack is excluded.
     */
    public boolean isSolicitReviews() {
        boolean enabled = mSharedPrefs.getBoolean(SOLICIT_REVIEWS_FROM_USERS, true);
        boolean proExclusive = isPremiumOnlyReviews() && !isPremiumPaid() && !isAutoCountPack() && !isExercisesPack();
        return enabled && !proExclusive;
    }

    public void setMultiSync(boolean multiSync) {
        PreferenceUtils.saveBoolean(mSharedPrefs, "multi_device_sync", multiSync);
    }

    public boolean isMultiSync() {
        return mSharedPrefs.getBoolean("multi_device_sync", false);

    }

    public void setImportAttempts(int attempts) {
        PreferenceUtils.saveInt(mSharedPrefs, IMPORT_ATTEMPTS, attempts);
    }

    public int getImportAttempts() {
        return mSharedPrefs.getInt(IMPORT_ATTEMPTS, 0);
    }

    public boolean isNotificationsActive() {
        return mSharedPrefs.getBoolean(NOTIFICATIONS_ACTIVE, NOTIFICATION_ACTIVE_DEFAULT);
    }
     public void setNotificationsActive(boolean active) {
         PreferenceUtils.saveBoolean(mSharedPrefs, NOTIFICATIONS_ACTIVE, active);
     }

    public int getNotificationHour() {
        return mSharedPrefs.getInt(NOTIFICATION_HOUR, NOTIFICATION_HOUR_DEFAULT);
    }

    public int getNotificationMinute() {
        return mSharedPrefs.getInt(NOTIFICATION_MINUTE, NOTIFICATION_MINUTE_DEFAULT);
    }

    public void setNotificationTime(int hour, int minute) {
        PreferenceUtils.saveInt(mSharedPrefs, NOTIFICATION_HOUR, hour);
        PreferenceUtils.saveInt(mSharedPrefs, NOTIFICATION_MINUTE, minute);
    }

    public String getShortDateFormatStr() {
        // Defaults to "MM/dd" when the default locale is exactly Locale.US or Locale.CANADA and to
        // "dd/MM" otherwise; a stored format overrides both.
        final String defaultFormat = (!Locale.getDefault().equals(Locale.US) && !Locale.getDefault().equals(Locale.CANADA)) ? "dd/MM" : "MM/dd";
        return mSharedPrefs.getString(DATE_SHORT_FORMAT, defaultFormat);
    }

    public void setShortDateFormatStr(String format) {
        mSharedPrefs.edit().putString(DATE_SHORT_FORMAT, format).apply();
    }

    public void setMidDateFormatStr(String format) {
        mSharedPrefs.edit().putString(DATE_MID_FORMAT, format).apply();
    }

    /**
     * Uses the same locale rule with a year added. A stored empty string is also replaced by the
     * locale default.
     */
    public String getDateFormatStr() {
        final String defaultFormat = (!Locale.getDefault().equals(Locale.US) && !Locale.getDefault().equals(Locale.CANADA)) ? "dd/MM/yyyy" : "MM/dd/yyyy";
        final String format = mSharedPrefs.getString(DATE_FORMAT_PREFERENCE, defaultFormat);
        return !format.equals("") ? format : defaultFormat;
    }

    /**
     * Swaps slashes for spaces and month digits for the full month name; for example "dd/MM/yyyy"
     * becomes "dd MMMM yyyy".
     */
    public String getLongDateFormatStr() {
        return getDateFormatStr().replaceAll("/", " ").replaceAll("MM", "MMMM");
    }

    public void setCountryCode(String countryCode) {
        // Null removes the key, so getCountryCode returns null again and getCountryCodeOrDefault
        // falls back to the default code.
        if (countryCode == null) {
            mSharedPrefs.edit().remove(USER_COUNTRY_CODE).apply();
        } else {
            mSharedPrefs.edit().putString(USER_COUNTRY_CODE, countryCode).apply();
        }
    }

    public String getCountryCode() {
        return mSharedPrefs.getString(USER_COUNTRY_CODE, null);
    }

    public String getCountryCodeOrDefault() {
        return mSharedPrefs.getString(USER_COUNTRY_CODE, getDefaultCountryCode());
    }

    /**
     * Returns the flag from WorldMapFragment.getFlagEmoji, optionally followed by the country name
     * in the default locale, or "***" when no code is stored.
     */
    public String getCountryStr(boolean showCountryName) {
        final String countryCode = getCountryCode();
        if (countryCode != null ) {
            if (showCountryName) {
                return WorldMapFragment.getFlagEmoji(countryCode) + " " + new Locale("", countryCode).getDisplayCountry();
            } else {
                return WorldMapFragment.getFlagEmoji(countryCode);
            }
        }
        return "***";
    }

    /**
     * Fixed palette of eight colours for daily graphs.
     */
    private static final int[] READABLE_COLOURS = new int[] {
            Color.rgb(30, 136, 229),    Color.rgb(103, 58, 183),        Color.rgb(255,87,34),
            Color.rgb(255,235,59),      Color.rgb(198,40,40),   Color.rgb(0,188,212),
            Color.rgb(0,150,136),      Color.rgb(233,30,99)
    };

    /**
     * The index wraps around the eight colours; for example index 10 gives the third colour (index
     * 2).
     */
    public static int getDailyGraphColor(int idx) {
        return READABLE_COLOURS[idx % READABLE_COLOURS.length];
    }

    public static int getRestGraphColor() {
        return Color.rgb(76, 175,80);
    }

    public static int getTargetGraphColor() {
        return Color.rgb(158, 158, 158);
    }

    public static int getFutureGraphColor() {
        return Color.rgb(117, 117, 117);
    }
}
