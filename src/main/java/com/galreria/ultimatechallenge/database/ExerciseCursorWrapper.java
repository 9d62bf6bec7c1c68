/*
 * Maps rows of the exercises table to ExercisePerformed objects and back. getExercise reads the
 * current layout, with its four list columns, and takes the icon id from the caller rather than
 * from the row. getLegacyExercise reads the older single weight and number-of-sets columns and is
 * used during an upgrade. getContentValues always writes the list columns, so feeding a
 * legacy-read exercise through it rewrites that row in the new layout.
 */
package com.galreria.ultimatechallenge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.galreria.ultimatechallenge.Exercise;
import com.galreria.ultimatechallenge.ExercisePerformed;

public class ExerciseCursorWrapper extends CursorWrapper {

    public ExerciseCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads the row under the cursor, so the caller must have moved the cursor to a valid row
     * first. The exercise_id column is not read here; iconID comes from the caller instead.
     */
    public ExercisePerformed getExercise(int iconID) {
        long rowID = getRowID();
        long date = getLong(getColumnIndex("date"));
        int target = getInt(getColumnIndex("target"));
        int completed = getInt(getColumnIndex("total"));
        int entryType = getInt(getColumnIndex("backdated"));
        String timeZoneID = getString(getColumnIndex("timezone"));
        int elapsedDays = getInt(getColumnIndex("elapsed_days"));
        // The value stored in the challenge_type column is carried as lastUpdated, and
        // getContentValues writes it back to the same column, so a read and write round trip keeps
        // it unchanged.
        long lastUpdated = getLong(getColumnIndex("challenge_type"));
        String completedRIS = getString(getColumnIndex("completed_ris"));
        String targetRIS = getString(getColumnIndex("target_ris"));
        String completedWIS = getString(getColumnIndex("completed_wis"));
        String targetWIS = getString(getColumnIndex("target_wis"));
        return new ExercisePerformed(rowID, iconID, date, completed, target, entryType, elapsedDays, timeZoneID, lastUpdated,
                                     completedRIS, targetRIS, completedWIS, targetWIS);
    }

    /**
     * Reads an entry in the old column layout (single weight and number of sets columns). Used when upgrading the
     * database in {@link ExerciseDBaseHelper}.
     *
     * @return an ExercisePerformed instance that can be used to rewrite the database entry in the new layout.
     */
    public ExercisePerformed getLegacyExercise() {
        // Unlike getExercise, this reads the icon id from the row itself, because the upgrade path
        // that calls it has no other source for it.
        long rowID = getRowID();
        int iconID = getInt(getColumnIndex("exercise_id"));
        long date = getLong(getColumnIndex("date"));
        int target = getInt(getColumnIndex("target"));
        int completed = getInt(getColumnIndex("total"));
        int weight = getInt(getColumnIndex("weight"));
        int entryType = getInt(getColumnIndex("backdated"));
        int numberOfSets = getInt(getColumnIndex("num_sets"));
        int elapsedDays = getInt(getColumnIndex("elapsed_days"));
        String timeZoneID = getString(getColumnIndex("timezone"));
        long lastUpdated = getLong(getColumnIndex("challenge_type"));
        return new ExercisePerformed(rowID, iconID, date, completed, weight, target, numberOfSets, entryType, elapsedDays, timeZoneID,
                                     lastUpdated);
    }

    /**
     * The weight column is never written here, so updating a row keeps its old weight value.
     * num_sets is derived from the target list, so a target list of three entries stores 3.
     */
    public static ContentValues getContentValues(ExercisePerformed exercise) {
        ContentValues values = new ContentValues();
        values.put("exercise_id", exercise.getIconId());
        values.put("date", exercise.getDateMsec());
        values.put("target", exercise.getTarget());
        values.put("total", exercise.getCompleted());
        values.put("num_sets", exercise.getTargetRIS().size());
        values.put("elapsed_days", exercise.getElapsedDays());
        values.put("backdated", exercise.getEntryType());
        values.put("challenge_type", exercise.getLastUpdated());
        values.put("timezone", exercise.getTimeZoneID());
        // Each list is serialised by Exercise.createRIS into the TEXT columns that getExercise
        // reads back as strings.
        values.put("completed_ris", Exercise.createRIS(exercise.getCompletedRIS()));
        values.put("completed_wis", Exercise.createRIS(exercise.getCompletedWIS()));
        values.put("target_ris", Exercise.createRIS(exercise.getTargetRIS()));
        values.put("target_wis", Exercise.createRIS(exercise.getTargetWIS()));
        return values;
    }

    public long getRowID() { return getLong(getColumnIndex("_id")); }

}
