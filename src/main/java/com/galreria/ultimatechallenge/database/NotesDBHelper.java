/*
 * Opens the notes SQLite database through one shared helper instance created lazily from the
 * application context. The table is created on first open, and later version changes in either
 * direction are only logged.
 */
package com.galreria.ultimatechallenge.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

public class NotesDBHelper extends SQLiteOpenHelper {

    private static final String NOTES_DATABASE_NAME = "NotesDBase.db";
    private static final int VERSION = 1;
    @SuppressLint("StaticFieldLeak")
    private static NotesDBHelper sInstance;

    private NotesDBHelper(Context context) {
        super(context, NOTES_DATABASE_NAME, null, VERSION);
    }

    /**
     * Deletes only the notes database file named by NOTES_DATABASE_NAME; the exercise database is
     * separate.
     */
    public static void deleteExerciseDatabase(Context context) {
        context.deleteDatabase(NOTES_DATABASE_NAME);
    }

    /**
     * Only the first call creates the helper; any context passed on a later call is ignored.
     */
    public static synchronized NotesDBHelper getHelper(Context context) {
        if (sInstance == null) {
            sInstance = new NotesDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private NotesCursorWrapper queryAllNotes(SQLiteDatabase database) {

        // Returns every column of every note, ordered by date, oldest first.
        Cursor cursor = database.query("notesDBase", null, null, null, null, null, "date ASC");
        return new NotesCursorWrapper(cursor);
    }

    private void createNewTable(SQLiteDatabase db) {
        db.execSQL(
                "create table notesDBase( _id INTEGER PRIMARY KEY, " +
                        "icon_id INTEGER, " +
                        "elapsed_days INTEGER, " +
                        "workout_elapsed INTEGER, " +
                        "date INTEGER, " +
                        "notes TEXT, " +
                        "active_icons TEXT);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createNewTable(db);
    }

    /**
     * At version 1 no schema changes are made; any future version bump will only log unless code
     * is added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.d("SHSH: Updating NotesDBase from v %d to v %d", oldVersion, newVersion);
    }

    /**
     * Overriding this avoids the exception that SQLiteOpenHelper throws by default on a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.d("SHSH: Downgrading NotesDBase from v %d to v %d", oldVersion, newVersion);
    }
}
