/*
 * Keeps one process-wide registry of the user's exercises and, for each active exercise, maps of
 * posts keyed by user id. get builds the single instance on first call, opening both databases and
 * loading every active exercise listed by User; loadExerciseHistory reloads them. Post maps are
 * restored from a per-exercise file when empty, pruned against a cutoff date on every read, and
 * written back by savePostMap. One Calendar for today is passed to every Exercise built here and
 * updated in place.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.galreria.ultimatechallenge.database.NotesDBHelper;
import com.galreria.ultimatechallenge.util.LocalPersistence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Single main instance per application
 * Includes handling historical data
 */
public class ExerciseHandler {

    public static final String POSTLIST_FILE_NAME = "postlists";
    public static final int RECORDING_MODE_REPS = 0;
    public static final int RECORDING_MODE_TIME = 1;
    public static final int RECORDING_MODE_DISTANCE = 2;
    public static final int RECORDING_MODE_STEPS = 3;
    public static final int RECORDING_MODE_FLOORS = 4;
    public static final int RECORDING_UNIT_KILOMETERS = 0;
    public static final int RECORDING_UNIT_MILES = 1;
    public static final int RECORDING_UNIT_METERS = 2;
    /**
     * Distances are integers in thousandths of a meter, so a kilometer is 1,000,000 units and a
     * mile rounds to 1,609,340.
     */
    public static final int METERS_IN_UNITS = 1000;
    public static final int KILOMETERS_IN_UNITS = 1000 * METERS_IN_UNITS;
    public static final int MILES_IN_UNITS = Math.round(1.60934f * KILOMETERS_IN_UNITS);


    public static final boolean[] defaultVisible = {true,true,true,false,false};
    private static volatile ExerciseHandler sExerciseHandler = null;
    private final ArrayList<Exercise> mActiveExercises = new ArrayList<>();
    private final Map<Integer, Exercise> mExerciseMap = new HashMap<>(); // holds all exercises, active/inactive
    private final Map<Integer, Map<String, Post>> mPostListsMap = new HashMap<>(); //running list of active posts, integer is ID and string is user id
    private final Map<Integer, Map<String, Post>> mFavouritesPostListsMap = new HashMap<>(); //running list of favourite posts, integer is ID and string is user id
    private SQLiteDatabase mSQLiteDatabase;
    private SQLiteDatabase mNotesDatabase;
    private Context mContext = null;
    private User mUser;
    private final Calendar mTodaysDate;

    /**
     * Leaves the context, user and databases null, so loadExercise does nothing on an instance
     * built this way.
     */
    public ExerciseHandler() {
        mTodaysDate = new GregorianCalendar();
    }

    private ExerciseHandler(Context context) {
        mContext = context.getApplicationContext();
        mUser = User.get(mContext.getApplicationContext());

        mTodaysDate = new GregorianCalendar();
        mSQLiteDatabase = ExerciseDBaseHelper.getHelper(mContext).getWritableDatabase();
        mNotesDatabase = NotesDBHelper.getHelper(mContext).getWritableDatabase();
        loadExerciseHistory(mContext);
    }

    public static boolean isExpired(Calendar date, Map.Entry<String,Post> entry) {
        return isPostExpired(date,entry);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ExerciseHandler get(Context context) {
        if (sExerciseHandler == null) {
            sExerciseHandler = new ExerciseHandler(context);
        }
        return sExerciseHandler;
    }

    private static boolean isPostExpired(Calendar date, Map.Entry<String,Post> entry) {
        // Post times are stored negated, so the value is flipped before comparing: a timeMsec of
        // -1000 against a date of 2000 ms is expired.
        return (-entry.getValue().timeMsec)< date.getTimeInMillis();
    }

    private void loadExercise(Context context, int activeId, boolean addIfActive) {
        if (mSQLiteDatabase != null) {

            Exercise exercise = new Exercise(context, mSQLiteDatabase, mNotesDatabase,
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(context), mTodaysDate, activeId);

            // ids with bits above the icon bits are kept private
            if ((activeId >> 10) != 0) {
                // For example, id 1027 shifts to 1 and is private, while id 3 shifts to 0 and is
                // not.
                exercise.setKeepPrivate(true);
            }
            // Every loaded exercise goes into the map. Only active ones join the list and get
            // fresh empty post maps, which replace any earlier ones.
            mExerciseMap.put(activeId, exercise);
            if (addIfActive) {
                mActiveExercises.add(exercise);
                mPostListsMap.put(activeId, new HashMap<>());
                mFavouritesPostListsMap.put(activeId, new HashMap<>());
            }
        }
    }

    public ArrayList<Exercise> getActiveExercises() {
        return mActiveExercises;
    }

    public Exercise getExercise(int activeId) {
        if (!mExerciseMap.containsKey(activeId))
            loadExercise(mContext, activeId, false);
        return mExerciseMap.get(activeId);
    }

    public Map<String, Post> getFavouritesPostMap(int iconId) {
        return mFavouritesPostListsMap.get(iconId);
    }

    public Map<String, Post> getPostListsMap(int activeIcon) {
        String fileName = POSTLIST_FILE_NAME + activeIcon + ".dat";
        // The file, such as postlists3.dat for icon 3, is read only while the in-memory map is
        // empty. activeIcon must be an active id, since only active ids have a map.
        if (mPostListsMap.get(activeIcon).isEmpty()) {
            Map<String, Post> map = (Map<String, Post>) LocalPersistence.readObjectFromFile(mContext, fileName);
            if (map != null) {
                mPostListsMap.put(activeIcon, map);
            }
        }
        Calendar calendar = new GregorianCalendar();
        // Pruning runs on every call, against a cutoff obsoleteUserDays before now.
        calendar.add(Calendar.DAY_OF_YEAR, -mUser.getObsoleteUserDays());
        mPostListsMap.get(activeIcon).entrySet().removeIf(new CompetitionPostPredicate(calendar, 10));

        return mPostListsMap.get(activeIcon);
    }

    public final Calendar getTodaysDate() {
        return mTodaysDate;
    }

    public void loadExerciseHistory(Context context) {
        mActiveExercises.clear();
        mExerciseMap.clear();
        mFavouritesPostListsMap.clear();


        updateTodaysDate();

        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        //yes, general preferences file for database

        int activeIconNum = mUser.getActiveExercises();
        for (int i = 0; i < activeIconNum; i++) {
            int activeIcon = mUser.getActiveIcon(i);
            loadExercise(context, activeIcon, true);
        }
    }

    public void savePostMap(int activeIcon) {
        // An empty map is never written, so the file keeps its previous contents, and a failed
        // write is only logged.
        if (!mPostListsMap.get(activeIcon).isEmpty()) {
            String fileName = POSTLIST_FILE_NAME + activeIcon + ".dat";
            if (!LocalPersistence.writeObjectToFile(mContext, mPostListsMap.get(activeIcon), fileName))
                Timber.e("Failed to save PostList MAP");
        }
    }

    public void updateTodaysDate() {
        Calendar tmpDate = new GregorianCalendar();
        // Updates the shared Calendar in place rather than replacing it, so each Exercise keeps
        // the same instance it was given.
        mTodaysDate.setTimeZone(tmpDate.getTimeZone());
        mTodaysDate.setTimeInMillis(tmpDate.getTimeInMillis());
    }
}
