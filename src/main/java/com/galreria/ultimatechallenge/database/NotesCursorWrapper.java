/*
 * Converts rows of the notesDBase table to Note objects and builds the values written for a note
 * from an ExercisePerformed. Both methods work on the row under the cursor or on the given
 * exercise, with no shared state.
 */
package com.galreria.ultimatechallenge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.galreria.ultimatechallenge.ExercisePerformed;

import notes.Note;

public class NotesCursorWrapper extends CursorWrapper {

    public NotesCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * The Note is built from the elapsed days, the note text and the row id. The caller must first
     * move the cursor to a valid row.
     */
    public Note getNotes() {
        long rowID = getRowID();
        long date = getLong(getColumnIndex("date"));
        String notes = getString(getColumnIndex("notes"));
        int elapsedDays = getInt(getColumnIndex("elapsed_days"));
        return new Note(elapsedDays, notes, rowID);
    }

    /**
     * Only four columns are set here. An insert made with these values leaves workout_elapsed and
     * active_icons NULL.
     */
    public static ContentValues getContentValues(ExercisePerformed exercise) {
        ContentValues values = new ContentValues();
        values.put("icon_id", exercise.getIconId());
        values.put("elapsed_days", exercise.getElapsedDays());
        values.put("date", exercise.getDateMsec());
        values.put("notes", exercise.getNotes());
        return values;
    }

    public long getRowID() { return getLong(getColumnIndex("_id")); }

}
