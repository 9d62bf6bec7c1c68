/*
 * Opens and versions the exercise SQLite database through one shared helper instance. A fresh
 * install gets the full table in one step. An upgrade from version 14 or earlier adds four list
 * columns and then calls transferRepsInSets. That method rewrites every existing row through
 * ExerciseCursorWrapper and turns the old per-mode and per-icon preference integers into
 * comma-separated list strings. The list columns must be added before the rewrite, because the
 * rewritten rows write into them.
 */
package com.galreria.ultimatechallenge.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.preference.PreferenceManager;

import com.galreria.ultimatechallenge.ExercisePerformed;

import timber.log.Timber;

public class ExerciseDBaseHelper extends SQLiteOpenHelper {

    private static final String EXERCISE_DATABASE_NAME = "UltimateChallenge.db";
    /**
     * Each list column gets a default of "0", so rows that exist before the rewrite still hold a
     * value in the new columns.
     */
    private static final String DATABASE_UPGRADE_FROM_VERSION_14_TO_15a =
            "ALTER TABLE exercises ADD COLUMN completed_ris TEXT DEFAULT \"0\"";
    private static final String DATABASE_UPGRADE_FROM_VERSION_14_TO_15b =
            "ALTER TABLE exercises ADD COLUMN target_ris TEXT DEFAULT \"0\"";
    private static final String DATABASE_UPGRADE_FROM_VERSION_14_TO_15c =
            "ALTER TABLE exercises ADD COLUMN completed_wis TEXT DEFAULT \"0\"";
    private static final String DATABASE_UPGRADE_FROM_VERSION_14_TO_15d =
            "ALTER TABLE exercises ADD COLUMN target_wis TEXT DEFAULT \"0\"";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the version stored on the
     * device as oldVersion.
     */
    private static final int VERSION = 15;
    @SuppressLint("StaticFieldLeak")
    private static ExerciseDBaseHelper sInstance;
    /**
     * Holds the application context, which transferRepsInSets needs to reach the default
     * SharedPreferences while upgrading.
     */
    private final Context mContext;

    private ExerciseDBaseHelper(Context context) {
        super(context, EXERCISE_DATABASE_NAME, null, VERSION);
        mContext = context.getApplicationContext();
    }

    public static void deleteExerciseDatabase(Context context) {
        context.deleteDatabase(EXERCISE_DATABASE_NAME);
    }

    /**
     * Creates the helper on the first call only. A context passed on a later call is ignored, and
     * only its application context is kept, so no Activity is retained by the static field.
     */
    public static synchronized ExerciseDBaseHelper getHelper(Context context) {
        if (sInstance == null) {
            sInstance = new ExerciseDBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private ExerciseCursorWrapper queryAllExercises(SQLiteDatabase database) {

        // Passing null as the projection returns every column, including the legacy weight and
        // num_sets columns that getLegacyExercise reads.
        Cursor cursor = database.query("exercises", null, null, null, null, null, "date ASC");
        return new ExerciseCursorWrapper(cursor);
    }

    private void createNewTable(SQLiteDatabase db) {
        // New tables include both the legacy weight and num_sets columns and the four list
        // columns, so onCreate never needs the transfer that upgrades perform.
        db.execSQL(
                "create table exercises( _id INTEGER PRIMARY KEY, " +
                        "exercise_id INTEGER, " +
                        "date INTEGER, " +
                        "total INTEGER, " +
                        "weight INTEGER, " +
                        "target INTEGER, " +
                        "num_sets INTEGER, " +
                        "elapsed_days INTEGER, " +
                        "challenge_type INTEGER, " +
                        "backdated INTEGER, " +
                        "timezone TEXT, " +
                        "completed_ris TEXT, " +
                        "target_ris TEXT, " +
                        "completed_wis TEXT, " +
                        "target_wis TEXT);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createNewTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.d("SHSH: Updating ExerciseDBase from v %d to v %d", oldVersion, newVersion);
        if (newVersion > oldVersion) {
            switch (oldVersion) {
                case 1: // No break statements = fall through to case 2, 3... up to 11
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    // Upgrades are only supported from Version 12 onwards
                    Timber.e("DATABASE_UPGRADE_FAILED_VERSION_OLDER_THAN_12");
                    // Versions 1 to 11 go on into the 12 to 14 block, so the table gets the list
                    // columns that the exercise reader needs.
                case 12:
                case 13:
                case 14:
                    // Add columns for the reps and weights lists
                    try {
                        // Each ALTER runs in its own try block. If one statement throws, for
                        // example because its column already exists, the remaining columns are
                        // still added and the row transfer still runs.
                        db.execSQL(DATABASE_UPGRADE_FROM_VERSION_14_TO_15a);
                    } catch (SQLiteException e) {
                        Timber.e(e, "DATABASE_UPGRADE_FROM_VERSION_14_TO_15a failed");
                    }
                    try {
                        db.execSQL(DATABASE_UPGRADE_FROM_VERSION_14_TO_15b);
                    } catch (SQLiteException e) {
                        Timber.e(e, "DATABASE_UPGRADE_FROM_VERSION_14_TO_15b failed");
                    }
                    try {
                        db.execSQL(DATABASE_UPGRADE_FROM_VERSION_14_TO_15c);
                    } catch (SQLiteException e) {
                        Timber.e(e, "DATABASE_UPGRADE_FROM_VERSION_14_TO_15c failed");
                    }
                    try {
                        db.execSQL(DATABASE_UPGRADE_FROM_VERSION_14_TO_15d);
                    } catch (SQLiteException e) {
                        Timber.e(e, "DATABASE_UPGRADE_FROM_VERSION_14_TO_15d failed");
                    }
                    // Runs only after all four ALTER statements, because the rewrite writes into
                    // completed_ris, target_ris, completed_wis and target_wis.
                    transferRepsInSets(db);
                    break; // End of 14 block
            }
        }
    }

    /**
     * Overriding this replaces the SQLiteOpenHelper default, which throws on a downgrade. Opening
     * the database with a lower version therefore only logs and leaves the schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.d("SHSH: Downgrading database from v %d to v %d", oldVersion, newVersion);
    }

    // Preference keys of the old storage layout, read by transferRepsInSets

    private static final String WEIGHTS_VALUE = "weights_value";
    /**
     * Old keys are built by appending a mode number, or an icon number and a mode number. For mode
     * 7 the daily set count is read from "number_of_sets7", and for icon 3 in mode 7 it is read
     * from "fixed_3_sets_7".
     */
    private static final String NUMBER_OF_SETS = "number_of_sets";
    private static final String SETS_POSTFIX = "_sets_";
    private static final String DAILY_TARGET_AMOUNT = "fixed_amount";
    private static final String REPS_POSTFIX = "_";
    private static final String WEIGHTS_POSTFIX = "_weights_";

    /**
     * Rewrites every database entry in the new layout and converts the old per-exercise preferences (target
     * repetitions, number of sets and weight increments) into comma-separated lists holding one value per set.
     *
     * @param db The database to update.
     */
    private void transferRepsInSets(SQLiteDatabase db) {
        // Try-with-resources closes the cursor. On an empty table, moveToFirst fails and
        // isAfterLast is true, so the loop does nothing. Any exception stops the remaining rows,
        // but the preference conversion below still runs.
        try (ExerciseCursorWrapper cursor = queryAllExercises(db)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ExercisePerformed exercise = cursor.getLegacyExercise();
                // Each row is rewritten in place, matched by its _id. num_sets becomes the size of
                // the target list produced by the legacy read.
                db.update(
                        "exercises",
                        ExerciseCursorWrapper.getContentValues(exercise),
                        " _id  =? ",
                        new String[]{String.valueOf(exercise.getRowId())});
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Timber.e("Failure to update Exercise database");
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Modes 0 to 100 are checked
        for (int sessionMode = 0; sessionMode < 101; sessionMode++) {
            // These values are reset for each mode and reused by the fixed and alt loops below,
            // which overwrite them before each use.
            int setsValue = 0;
            int amountValue = 0;
            int weightsValue = 0;

            // Process the daily target information
            if (sharedPreferences.contains(DAILY_TARGET_AMOUNT + sessionMode)) {
                // Forcing at least one set keeps the builders non-empty, so the trailing-comma
                // removal below never calls deleteCharAt(-1). For example, 3 sets of 20 at weight
                // 5 give "20,20,20" and "5,5,5".
                setsValue = Math.max(
                        sharedPreferences.getInt(NUMBER_OF_SETS + sessionMode, 1), 1);
                amountValue = sharedPreferences.getInt(DAILY_TARGET_AMOUNT + sessionMode, 0);
                weightsValue = sharedPreferences.getInt(WEIGHTS_VALUE + sessionMode, 0);
                StringBuilder amountBuilder = new StringBuilder();
                StringBuilder weightsBuilder = new StringBuilder();
                for (int i = 0; i < setsValue; i++) {
                    amountBuilder.append(amountValue);
                    amountBuilder.append(",");
                    weightsBuilder.append(weightsValue);
                    weightsBuilder.append(",");
                }
                // Removes the comma left after the last value, so the list holds exactly setsValue
                // entries.
                amountBuilder.deleteCharAt(amountBuilder.length() - 1);
                weightsBuilder.deleteCharAt(weightsBuilder.length() - 1);
                // Now write the information to the Shared Preferences
                sharedPreferences
                        .edit()
                        .putString(
                                DAILY_TARGET_AMOUNT + "_RIS" + "_" + sessionMode,
                                amountBuilder.toString())
                        .apply();
                sharedPreferences
                        .edit()
                        .putString(
                                WEIGHTS_VALUE + "_RIS" + "_" + sessionMode,
                                weightsBuilder.toString())
                        .apply();
            }

            // Process the Fixed mode target information using a similar approach
            for (int iconID = 0; iconID < 14; iconID++) {
                if (sharedPreferences.contains(
                        "fixed_" + iconID + REPS_POSTFIX + sessionMode)) {
                    setsValue = Math.max(
                            sharedPreferences.getInt(
                                    "fixed_" + iconID + SETS_POSTFIX + sessionMode,
                                    1),
                            1);

                    amountValue = sharedPreferences.getInt(
                            "fixed_" + iconID + REPS_POSTFIX + sessionMode,
                            0);
                    weightsValue = sharedPreferences.getInt(
                            "fixed_" + iconID + WEIGHTS_POSTFIX + sessionMode,
                            0);
                    StringBuilder amountBuilder = new StringBuilder();
                    StringBuilder weightsBuilder = new StringBuilder();
                    for (int i = 0; i < setsValue; i++) {
                        amountBuilder.append(amountValue);
                        amountBuilder.append(",");
                        weightsBuilder.append(weightsValue);
                        weightsBuilder.append(",");
                    }
                    amountBuilder.deleteCharAt(amountBuilder.length() - 1);
                    weightsBuilder.deleteCharAt(weightsBuilder.length() - 1);

                    sharedPreferences
                            .edit()
                            .putString(
                                    "fixed_" + iconID + "_RIS" + "_" + sessionMode,
                                    amountBuilder.toString())
                            .apply();
                    sharedPreferences
                            .edit()
                            .putString(
                                    "fixed_" + iconID + "_RIS_" + WEIGHTS_POSTFIX + sessionMode,
                                    weightsBuilder.toString())
                            .apply();
                }
            }
            // Same conversion for alt icon ids 0 and 1. For icon 1 in mode 7, the results are
            // written to "alt_1_RIS_7" and "alt_1_RIS__weights_7".
            for (int iconID = 0; iconID < 2; iconID++) {
                if (sharedPreferences.contains(
                        "alt_" + iconID + REPS_POSTFIX + sessionMode)) {
                    setsValue = Math.max(
                            sharedPreferences.getInt(
                                    "alt_" + iconID + SETS_POSTFIX + sessionMode,
                                    1),
                            1);

                    amountValue = sharedPreferences.getInt(
                            "alt_" + iconID + REPS_POSTFIX + sessionMode,
                            0);
                    weightsValue = sharedPreferences.getInt(
                            "alt_" + iconID + WEIGHTS_POSTFIX + sessionMode,
                            0);
                    StringBuilder amountBuilder = new StringBuilder();
                    StringBuilder weightsBuilder = new StringBuilder();
                    for (int i = 0; i < setsValue; i++) {
                        amountBuilder.append(amountValue);
                        amountBuilder.append(",");
                        weightsBuilder.append(weightsValue);
                        weightsBuilder.append(",");
                    }
                    amountBuilder.deleteCharAt(amountBuilder.length() - 1);
                    weightsBuilder.deleteCharAt(weightsBuilder.length() - 1);

                    sharedPreferences
                            .edit()
                            .putString(
                                    "alt_" + iconID + "_RIS" + "_" + sessionMode,
                                    amountBuilder.toString())
                            .apply();
                    sharedPreferences
                            .edit()
                            .putString(
                                    "alt_" + iconID + "_RIS_" + WEIGHTS_POSTFIX + sessionMode,
                                    weightsBuilder.toString())
                            .apply();
                }
            }
        }
    }
}
