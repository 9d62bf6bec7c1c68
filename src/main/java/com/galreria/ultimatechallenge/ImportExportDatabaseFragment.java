/*
 * Backs up this app's preferences and exercise history to Firebase Realtime Database under
 * /backup/<uid>/ and restores them into SharedPreferences and the local SQLite tables. Export
 * reads backup_format first: when it equals DATABASE_EXPORT_IMPORT_VERSION, only entries changed
 * since the last export are sent; otherwise the remote database node is cleared and everything is
 * rewritten. Import checks the same format value and a rate limit. It then replaces all
 * preferences and reads every active exercise into importedExercises. A CompletableFuture signals
 * when all reads are done, and a background thread replaces the local rows. Results go back to the
 * main looper for dialogs and an app restart. The public static methods at the end expose each
 * private step to other classes by taking the fragment explicitly.
 */
package com.galreria.ultimatechallenge;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.galreria.ultimatechallenge.database.NotesDBHelper;
import com.galreria.ultimatechallenge.databinding.FragmentImportDatabaseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ImportExportDatabaseFragment extends Fragment {
    private User mUser;
    /**
     * Keyed by exercise icon id. importAllExercises fills it from Firebase callbacks, and
     * importExercises reads it later on a worker thread. Each active icon gets a fresh empty list
     * before its read starts, so lists from an earlier run are replaced rather than appended to.
     */
    final HashMap<Integer, ArrayList<ExercisePerformedPublic>> importedExercises = new HashMap<>();
    FragmentImportDatabaseBinding mBinding;
    SharedPreferences mSharedPrefs;
    /**
     * Set in onCreate to the signed-in user's uid, or "unknown" when nobody is signed in; it is
     * the path segment under /backup for every read and write.
     */
    private String mFirebaseUserID;
    /**
     * Assigned only when a Firebase user is signed in at onCreate.
     */
    FirebaseDatabase mFirebaseDatabase;
    FirebaseUser mFirebaseUser;
    /**
     * Written to backup_format on every export and required on import. Any other stored value
     * makes export do a full rewrite and makes import refuse. importExercises writes -1 there when
     * it finds gaps, so the next export rewrites everything.
     */
    private static final int DATABASE_EXPORT_IMPORT_VERSION = 10;
    /**
     * Threshold used when restoring Long preferences: anything above it cannot fit an int and is
     * kept as a long.
     */
    private static final int DEFAULT_LARGEST_INT_SIZE = Integer.MAX_VALUE;
    /**
     * Future of the most recent exercise read started by importPreferencesAndData. Replacing it
     * cancels the previous one first.
     */
    private CompletableFuture<Boolean> mImportFuture;

    public ImportExportDatabaseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of this fragment.
     */
    @SuppressWarnings("unused")
    public static ImportExportDatabaseFragment newInstance() {
        return new ImportExportDatabaseFragment();
    }

    /**
     * Starts one single-value read per active exercise and returns a future that completes once
     * every read has reported back. The counter starts at the exercise count and each callback
     * decrements it. For three exercises, the first successful read leaves 2 remaining, so the
     * status shows 1 of 3. The third success gives importedCount 3 and completes the future. Any
     * cancelled read sets the shared flag to false, so the single completion carries false if at
     * least one read failed.
     */
    public CompletableFuture<Boolean> importAllExercises() {
        CompletableFuture <Boolean>importFuture = new CompletableFuture<>();
        int activeExerciseCount = mUser.getActiveExercises();
        AtomicBoolean exercisesImported = new AtomicBoolean(true);
        AtomicInteger remainingExercisesToImport = new AtomicInteger(activeExerciseCount);
        for (int z = 0; z < activeExerciseCount; z++) {
            int icon = mUser.getActiveIcon(z);
            importedExercises.put(icon, new ArrayList<>());
            mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID + "/database/exerciseId" + icon)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                                ExercisePerformedPublic exercisePerformedPublic = dsp.getValue(ExercisePerformedPublic.class);
                                // Children that do not map to ExercisePerformedPublic come back
                                // null and are skipped. The list check guards against the map
                                // entry being absent.
                                if (exercisePerformedPublic != null && importedExercises.get(icon) != null)
                                    importedExercises.get(icon).add(exercisePerformedPublic);
                            }
                            // Converts the remaining count into the number finished so far, e.g. 3
                            // active and 1 remaining after this decrement gives 2.
                            int importedCount = activeExerciseCount - remainingExercisesToImport.
                                    decrementAndGet();
                            // The callback can arrive after onDestroyView nulled the binding or
                            // after the fragment was detached; getString needs an attached
                            // fragment.
                            if (mBinding != null && isAdded())
                                mBinding.importExportStatus.setText(getString(R.string.import_read_exercise
                                        , importedCount, activeExerciseCount));

                            // Only the last successful callback completes the future. If a read
                            // was cancelled earlier, the completion value is false.
                            if (importedCount == activeExerciseCount)
                                importFuture.complete(exercisesImported.get());

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // One failed exercise read marks the whole import as failed.
                            exercisesImported.set(false);
                            int exercisesRemainingImport = remainingExercisesToImport.
                                    decrementAndGet();
                            // Completes when this cancelled read was the last outstanding one,
                            // whichever order successes and failures arrived in.
                            if (exercisesRemainingImport < 1)
                                importFuture.complete(exercisesImported.get());
                        }
                    });
        }
        return importFuture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context so the User instance does not hold on to the activity.
        mUser = User.get(getActivity().getApplicationContext());
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext());
        // With no signed-in user, mFirebaseDatabase is left unset and the uid becomes "unknown".
        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (mFirebaseUser != null) {
            mFirebaseUserID = mFirebaseUser.getUid();
            mFirebaseDatabase = FirebaseDatabase.getInstance();
        } else
            mFirebaseUserID = "unknown";
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Initial state shows only the export and import buttons. The warning, status text and
        // confirm button stay hidden until the import flow reveals them.
        mBinding = FragmentImportDatabaseBinding.inflate(inflater, container, false);
        mBinding.importDatabaseWarning.setVisibility(INVISIBLE);
        mBinding.importExportStatus.setVisibility(INVISIBLE);
        mBinding.confirmButton.setVisibility(INVISIBLE);
        mBinding.exportButton.setOnClickListener(new ImportExportClickListener(this, 1));
        mBinding.importButton.setOnClickListener(new ImportExportClickListener(this, 2));
        mBinding.confirmButton.setOnClickListener(new ImportExportClickListener(this, 0));
        return mBinding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view binding. Async callbacks check mBinding for null because they may
        // outlive the view.
        mBinding = null;
    }

    private void startExport(View v) {
        // Nothing is sent without a Wi-Fi, cellular, Bluetooth or Ethernet network; the user gets
        // a toast instead.
        if (isNetworkAvailableAndConnected()) {
            showProgressBar();
            mBinding.exportButton.setVisibility(View.GONE);
            mBinding.importExportStatus.setVisibility(VISIBLE);
            mBinding.importButton.setText(R.string.in_progress);
            // Reads the stored format first to decide between an incremental export and a full
            // rewrite.
            mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID + "/backup_format")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            long databaseFormat;
                            // A missing node becomes 0, so an account that has never been exported
                            // gets a full export.
                            if (snapshot.exists() && snapshot.getValue() != null)
                                databaseFormat = (long) snapshot.getValue();
                            else
                                databaseFormat = 0;

                            if (databaseFormat == DATABASE_EXPORT_IMPORT_VERSION)
                                exportDatabaseToFirebase(true);
                            else
                                exportDatabaseToFirebase(false);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            showExportFailed(error.toException());
                        }
                    });
            // Stops a second tap from starting a parallel export while the first is in progress.
            mBinding.exportButton.setClickable(false);
        } else
            Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
    }

    private void exportDatabaseToFirebase(boolean checkForNewEntries) {
        // The callback can fire after the fragment is detached, when there is no context to read
        // preferences from.
        if (getActivity() == null)
            return;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext());
        final long lastDatabaseExport;
        final long currentDate = System.currentTimeMillis();
        // Incremental mode compares entry timestamps with the last recorded export. Full mode uses
        // 0 and first deletes the whole remote database node.
        if (checkForNewEntries)
            lastDatabaseExport = mUser.getLastDatabaseExport();
        else {
            lastDatabaseExport = 0;
            mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                    + "/database").setValue(null);
        }
        StringBuilder exportSummaryStr = new StringBuilder("Export successful!\n");
        // With a full export lastDatabaseExport is 0, so this always exceeds an hour and
        // preferences are rewritten. For an incremental export 30 minutes after the last one,
        // preferences are left untouched.
        long timeToExport = currentDate - lastDatabaseExport;
        if (timeToExport > TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)) {
            // The node is cleared before the new map is written, so preference keys removed
            // locally do not linger in the backup.
            mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                    + "/preferences").setValue(null);
            Map<String, ?> keys = sharedPrefs.getAll();
            mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                    + "/preferences").setValue(keys);
        }

        ExerciseHandler exerciseHandler = ExerciseHandler.get(getActivity().getApplicationContext());
        ArrayList<Exercise> activeExercises = exerciseHandler.getActiveExercises();
        // The date and format are written before the entries, so the next export sees this format
        // and can go incremental.
        mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                        + "/date").setValue(currentDate);
        mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                + "/backup_format").setValue(DATABASE_EXPORT_IMPORT_VERSION);
        int exerciseCounter = 0;

        for (Exercise exercise : activeExercises) {
            exerciseCounter++;
            mBinding.importExportStatus.setText(getString(R.string.export_write_exercise,
                    exerciseCounter, activeExercises.size()));
            boolean clearDatabaseForExercise = false;
            int i = 0;

            // A per-exercise flag forces that exercise's remote history to be deleted and resent
            // in full, then the flag is reset.
            if (exercise.getClearFirebase()) {
                clearDatabaseForExercise = true;
                mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                        + "/database/exerciseId" + exercise.getIconId()).setValue(null);
                exercise.setClearFirebase(false);
            }
            int subCounter = 0;
            Map<String, Object> childUpdates = new HashMap<>();
            while (i < exercise.historySize()) {
                ExercisePerformed exercisePerformed = exercise.getExercisePerformed(i);
                // An entry is sent if it changed after the last export, has never been stamped
                // (0), or its exercise is being rewritten. The key is the entry's index in the
                // history, so a resent entry overwrites the same remote node.
                if (exercisePerformed.getLastUpdated() > lastDatabaseExport ||
                        exercisePerformed.getLastUpdated() == 0 || clearDatabaseForExercise) {
                    ExercisePerformedPublic exercisePerformedPublic =
                            new ExercisePerformedPublic(exercisePerformed);
                    Map<String, Object> postValues = exercisePerformedPublic.toMap();
                    childUpdates.put("/backup/" + mFirebaseUserID + "/database/exerciseId"
                            + exercise.getIconId() + "/" + i + "/", postValues);
                    subCounter++;
                }
                // Stamps never-exported entries with 1. Any real export time is larger, so the
                // next incremental export skips them unless they are updated again.
                if (exercisePerformed.getLastUpdated() == 0) {
                    exercisePerformed.setLastUpdated(1);
                    exercise.updateDatabaseOnly(exercisePerformed);
                }
                i++;
            }
            exportSummaryStr.append("\n").append(mUser.getExerciseNameStr(exercise.getIconId()));
            exportSummaryStr.append(": ").append(exercise.historySize());
            exportSummaryStr.append(" entries");
            // For example, 40 entries with 3 sent gives "Name: 40 entries / 3 new". The "new" part
            // is omitted when every entry was sent.
            if (subCounter != exercise.historySize())
                exportSummaryStr.append(" / ").append(subCounter).append(" new");
            // All of this exercise's entries go in one multi-path update, and none is issued when
            // nothing changed.
            if (subCounter > 0)
                mFirebaseDatabase.getReference().updateChildren(childUpdates);
        }

        final String email;
        if (mFirebaseUser != null)
            email = mFirebaseUser.getEmail();
        else
            email = "unknown";
        // Only this final write has listeners. The export time is recorded only on its success, so
        // after a failure the next incremental export compares against the older time and resends
        // those entries.
        mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                + "/user").setValue(email)
                .addOnSuccessListener(aVoid -> {
                    // The summary dialog needs an attached activity; the export time is still
                    // recorded if the fragment has gone.
                    if (isAdded() && getActivity() != null) {
                        alert(exportSummaryStr.toString());
                    }
                    mUser.setLastDatabaseExport(currentDate);

                })
                .addOnFailureListener(this::showExportFailed);
    }

    /**
     * First stage of import: shows the warning and the confirm button and hides the other actions.
     * The import itself starts in startImport, which onConfirmButtonClicked calls.
     */
    private void showImportWarning(View v) {
        if (isNetworkAvailableAndConnected()) {
            mBinding.confirmButton.setVisibility(VISIBLE);
            mBinding.importButton.setVisibility(INVISIBLE);
            mBinding.importExportStatus.setVisibility(VISIBLE);
            mBinding.importDatabaseWarning.setVisibility(VISIBLE);
            mBinding.exportButton.setVisibility(INVISIBLE);
        } else
            Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
    }

    private void startImport(View v) {
        mBinding.importExportStatus.setText(R.string.in_progress);
        mBinding.importExportStatus.setVisibility(VISIBLE);
        mBinding.importDatabaseWarning.setVisibility(INVISIBLE);
        mBinding.exportButton.setVisibility(INVISIBLE);
        // Import is refused unless the backup was written in the current format, which also rules
        // out backups marked -1 after a gap.
        mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID + "/backup_format")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        long databaseFormat;
                        if (snapshot.exists() && snapshot.getValue() != null)
                            databaseFormat = (long) snapshot.getValue();
                        else
                            databaseFormat = 0;
                        if (databaseFormat == DATABASE_EXPORT_IMPORT_VERSION) {
                            long importDateAttempt = System.currentTimeMillis();
                            // Rate limit: attempts reset only when more than five minutes have
                            // passed since the last started import. Starts at minutes 0, 1, 2, 3,
                            // 4 and 4.5 count 1 to 6; a seventh start at minute 4.8 sees 6 and
                            // nothing happens until a gap of over five minutes.
                            long timeToImport = importDateAttempt - mUser.getLastDatabaseImport();
                            if (timeToImport > TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES))
                                mUser.setImportAttempts(0);
                            int aborts = mUser.getImportAttempts();
                            if (aborts < 6) {
                                aborts++;
                                mUser.setImportAttempts(aborts);
                                // The timestamp moves only when an import actually starts, so
                                // refused taps do not extend the window.
                                mUser.setLastDatabaseImport(importDateAttempt);
                                showProgressBar();
                                mBinding.importButton.setText(R.string.in_progress);
                                importPreferencesAndData();
                            }
                        } else
                            alert(getString(R.string.import_database_failed));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        alert(getString(R.string.import_database_failed));
                    }
                });
        // Prevents a second import being started while one is in flight.
        mBinding.importButton.setClickable(false);
    }

    private void importPreferencesAndData() {
        mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID + "/preferences").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Firebase returns the preferences node as a map of key to Boolean, Long, Double
                // or String values.
                Map<String, Object> snapshotMap = (Map<String, Object>) dataSnapshot.getValue();
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                // Clearing first makes the restored preferences replace the local ones entirely,
                // not merge with them.
                editor.clear();
                for (Map.Entry<String, Object> entry : snapshotMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) entry.getValue());
                        continue;
                    }
                    if (value instanceof Float) {
                        editor.putFloat(key, (Float) entry.getValue());
                        continue;
                    }
                    // Firebase stores every decimal as a Double, so it is narrowed back to float,
                    // the only decimal type SharedPreferences holds.
                    if (value instanceof Double) {
                        Float floatValue = ((Double) entry.getValue()).floatValue();
                        editor.putFloat(key, floatValue);
                        continue;
                    }
                    // mSharedPrefs still holds the values from before the clear, because the
                    // editor has not committed yet. That lets the current local type decide the
                    // restored type. For example, 5 for a key stored as int becomes putInt(5),
                    // while 3000000000 becomes putLong.
                    if (value instanceof Long) {
                        long longValue = (Long) entry.getValue();
                        // Stay a long only where the stored preference is one or the value is too big for an int
                        if (mSharedPrefs.getAll().get(key) instanceof Long || longValue > DEFAULT_LARGEST_INT_SIZE)
                            editor.putLong(key, longValue);
                        else if (mSharedPrefs.getAll().get(key) instanceof Integer) {
                            int intValue = (int) longValue;
                            editor.putInt(key, intValue);
                        } else {
                            int intValue = (int) longValue;
                            editor.putInt(key, intValue);
                        }
                        continue;
                    }
                    // Values of any other type, such as nested maps or lists, are not restored.
                    if (value instanceof String)
                        editor.putString(key, (String) entry.getValue());
                }
                // commit writes synchronously, so the preferences are stored before the exercise
                // reads begin.
                editor.commit();
                if (mImportFuture != null) {
                    // Each preferences read starts a new exercise read. Cancelling the earlier
                    // future stops its pending thenAccept from calling insertIntoDatabase, so only
                    // the latest read is written.
                    mImportFuture.cancel(true);
                    mImportFuture = null;
                }
                mImportFuture = importAllExercises();
                // The insert starts on the thread that completes the future, which is whichever
                // Firebase callback finished the last read. The Boolean result is not inspected
                // here.
                mImportFuture.thenAccept(result -> insertIntoDatabase());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                alert(getString(R.string.import_database_failed));
            }
        });
    }

    private void insertIntoDatabase() {
        // Both databases are opened on the calling thread; all deletes and inserts run on the new
        // thread started below.
        SQLiteDatabase exerciseDatabase = ExerciseDBaseHelper.getHelper(getActivity()).getWritableDatabase();
        SQLiteDatabase notesDatabase = NotesDBHelper.getHelper(getActivity()).getWritableDatabase();
        // The count is read again from mUser when the insert starts, not at the time the exercises
        // were read.
        int activeExerciseCount = mUser.getActiveExercises();
        Thread insert = new Thread(() -> importExercises(activeExerciseCount, exerciseDatabase, notesDatabase));
        insert.start();
    }

    private void importExercises(int activeExerciseCount, SQLiteDatabase exerciseDatabase,
                                 SQLiteDatabase notesDatabase) {
        StringBuilder importSummaryStr = new StringBuilder("Import successful!\n");
        for (int i = 0; i < activeExerciseCount; i++) {
            int iconID = mUser.getActiveIcon(i);
            // Existing rows for this exercise are removed from both tables before the imported
            // entries are inserted.
            exerciseDatabase.delete("exercises",
                    "exercise_id=?", new String[]{String.valueOf(iconID)});
            notesDatabase.delete("notesDBase",
                    "icon_id=?", new String[]{String.valueOf(iconID)});
            // Each exercise's inserts into both databases are committed together. The finally
            // block ends both transactions, and without setTransactionSuccessful they roll back.
            exerciseDatabase.beginTransaction();
            notesDatabase.beginTransaction();
            SQLiteStatement statement = exerciseDatabase.compileStatement(
                    "insert into exercises (exercise_id, date, total, weight, target, num_sets, "
                            + "elapsed_days, challenge_type, backdated, timezone, completed_ris, "
                            + "target_ris, completed_wis, target_wis) values (?, ?, ?, ?, ?, ?, ?, "
                            + "?, ?, ?, ?, ?, ?, ?);");

            SQLiteStatement statementNotes = notesDatabase.compileStatement(
                    "insert into notesDBase (icon_id, elapsed_days, workout_elapsed, date, notes, "
                            + "active_icons) values (?, ?, ?, ?, ?, ?);");

            int elapsedDaysInDatabase = 0;
            boolean gapsInData = false;
            try {
                // Entries must follow on day by day; any that don't mark the backup as incomplete
                for (ExercisePerformedPublic importedExercise : importedExercises.get(iconID)) {
                    // Entries are accepted only in unbroken day order from 0. For elapsed days 0,
                    // 1, 3, 4, days 0 and 1 are inserted, 3 and 4 are both flagged as gaps, and 2
                    // entries are reported. A duplicate day is also treated as a gap.
                    if (importedExercise.getElapsedDays() == elapsedDaysInDatabase) {
                        // Total and target are the sums of the split RIS values, and num_sets is
                        // the number of parts in the target.
                        ArrayList<Integer> rawTarget = Exercise.splitRIS(importedExercise.getTargetRIS());
                        long target = Exercise.sumRIS(rawTarget);
                        statement.bindLong(1, iconID);
                        statement.bindLong(2, importedExercise.getLongDate());
                        statement.bindLong(3, Exercise.sumRIS(Exercise.splitRIS(importedExercise.getCompletedRIS())));
                        // Weight is always written as 0 for imported rows.
                        statement.bindLong(4, 0);
                        statement.bindLong(5, target);
                        statement.bindLong(6, rawTarget.size());
                        statement.bindLong(7, importedExercise.getElapsedDays());
                        statement.bindLong(8, importedExercise.getLastUpdated());
                        statement.bindLong(9, importedExercise.getEntryType());
                        statement.bindString(10, importedExercise.getTimeZoneID());
                        statement.bindString(11, importedExercise.getCompletedRIS());
                        statement.bindString(12, importedExercise.getTargetRIS());
                        statement.bindString(13, importedExercise.getCompletedWIS());
                        statement.bindString(14, importedExercise.getTargetWIS());
                        statement.executeInsert();
                        statement.clearBindings();
                        // A note row is written only for entries that carry notes, with
                        // workout_elapsed -1 and empty active_icons.
                        if (importedExercise.getNotes() != null) {
                            statementNotes.bindLong(1, iconID);
                            statementNotes.bindLong(2, importedExercise.getElapsedDays());
                            statementNotes.bindLong(3, -1);
                            statementNotes.bindLong(4, importedExercise.getLongDate());
                            statementNotes.bindString(5, importedExercise.getNotes());
                            statementNotes.bindString(6, "");
                            statementNotes.executeInsert();
                            statementNotes.clearBindings();
                        }
                        elapsedDaysInDatabase++;
                    } else
                        gapsInData = true;
                }

                importSummaryStr.append("\n").append(mUser.getExerciseNameStr(iconID));
                importSummaryStr.append(": ").append(elapsedDaysInDatabase).append(
                        " entries");
                // Reached only if every insert for this exercise succeeded.
                exerciseDatabase.setTransactionSuccessful();
                notesDatabase.setTransactionSuccessful();
            } finally {
                statement.close();
                statementNotes.close();
                exerciseDatabase.endTransaction();
                notesDatabase.endTransaction();
            }
            // Marking the backup format as -1 makes later imports refuse it and forces the next
            // export to rewrite the whole backup. The alert is posted because this runs off the
            // main thread.
            if (gapsInData) {
                mFirebaseDatabase.getReference("/backup/" + mFirebaseUserID
                        + "/backup_format").setValue(-1);
                new Handler(Looper.getMainLooper()).post(this::showImportRetryAlert);
            }
        }
        // The summary is shown after all exercises are processed, even if a gap alert was also
        // posted.
        new Handler(Looper.getMainLooper()).post(() -> finishImport(importSummaryStr));
    }

    private void showImportRetryAlert() {
        alert(getString(R.string.import_database_failed_retry));
    }

    private void finishImport(StringBuilder importSummaryStr) {
        // Flags the in-memory history for reload and records the sync time, then offers a restart
        // so the new data is picked up.
        mUser.setClearAndReloadHistory(true);
        long timeNow = System.currentTimeMillis();
        mUser.setLastDatabaseSync(timeNow);
        alertWithRestart(importSummaryStr.toString());
    }

    /**
     * Requires an active network whose capabilities include Wi-Fi, cellular, Bluetooth or
     * Ethernet; a network without any of these counts as offline.
     */
    private boolean isNetworkAvailableAndConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        Network net = cm.getActiveNetwork();
        if (net == null)
            return false;
        NetworkCapabilities netCaps = cm.getNetworkCapabilities(net);
        return netCaps != null &&
                (netCaps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        netCaps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        netCaps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                        netCaps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    private void showExportFailed(Exception e) {
        alert(getString(R.string.export_database_failed));
    }

    private void closeAlert(DialogInterface dialog, int which) {
            requireActivity().getOnBackPressedDispatcher().onBackPressed(); // SettingsActivity pops and resets its title
    }

    /**
     * Relaunches the app's launcher activity, clearing the existing task so nothing built on the
     * old data stays on the back stack.
     */
    private void restartApp(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            Intent mStartActivity = getActivity().getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getApplicationContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mStartActivity);
        }
    }

    /**
     * Same as alert, but with a different OK listener code, used after a successful import.
     */
    private void alertWithRestart(String message) {
        hideProgressBar();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new ImportExportDialogListener(this, 0));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void alert(String message) {
        // Every alert hides the progress bar first, so success and failure paths both end the
        // spinner.
        hideProgressBar();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new ImportExportDialogListener(this, 1));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void hideProgressBar() {
        if (mBinding != null)
            mBinding.progressbar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        if (mBinding != null)
            mBinding.progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Static entry points forwarding to private steps, taking the fragment explicitly. This one
     * starts the import after the warning.
     */
    public static void onConfirmButtonClicked(ImportExportDatabaseFragment fragment, View view) {
        fragment.startImport(view);
    }

    public static void onImportButtonClicked(ImportExportDatabaseFragment fragment, View view) {
        fragment.showImportWarning(view);
    }

    public static void onExportFailed(ImportExportDatabaseFragment fragment, Exception e) {
        fragment.showExportFailed(e);
    }

    public static void onAlertOkClicked(ImportExportDatabaseFragment fragment, DialogInterface dialog, int which) {
        fragment.closeAlert(dialog, which);
    }

    public static void onExportButtonClicked(ImportExportDatabaseFragment fragment, View view) {
        fragment.startExport(view);
    }

    public static void onRestartClicked(ImportExportDatabaseFragment fragment, DialogInterface dialog, int which) {
        fragment.restartApp(dialog, which);
    }

    /**
     * Runs importExercises on the caller's thread, unlike insertIntoDatabase, which starts a new
     * thread.
     */
    public static void writeImportedExercises(ImportExportDatabaseFragment fragment, int activeExerciseCount,
                                              SQLiteDatabase exerciseDatabase, SQLiteDatabase notesDatabase) {
        fragment.importExercises(activeExerciseCount, exerciseDatabase, notesDatabase);
    }

    public static void showImportRetryAlert(ImportExportDatabaseFragment fragment) {
        fragment.showImportRetryAlert();
    }

    public static void onImportFinished(ImportExportDatabaseFragment fragment, StringBuilder importSummaryStr) {
        fragment.finishImport(importSummaryStr);
    }

    /**
     * Replaces the stored future without cancelling the previous one, unlike
     * importPreferencesAndData.
     */
    public static void setImportFuture(ImportExportDatabaseFragment fragment, CompletableFuture<Boolean> importFuture) {
        fragment.mImportFuture = importFuture;
    }

    public static CompletableFuture getImportFuture(ImportExportDatabaseFragment fragment) {
        return fragment.mImportFuture;
    }

    public static User getUser(ImportExportDatabaseFragment fragment) {
        return fragment.mUser;
    }

    /**
     * Reads importedExercises as they are at call time, whether or not the exercise reads have
     * finished.
     */
    public static void runInsertIntoDatabase(ImportExportDatabaseFragment fragment) {
        fragment.insertIntoDatabase();
    }

    public static void runShowProgressBar(ImportExportDatabaseFragment fragment) {
        fragment.showProgressBar();
    }

    /**
     * Starts the preference restore and the exercise reads that follow it, without the format
     * check or rate limit applied in startImport.
     */
    public static void runImportPreferences(ImportExportDatabaseFragment fragment) {
        fragment.importPreferencesAndData();
    }

    /**
     * Skips startExport's network check and format read; the caller chooses incremental or full
     * mode directly.
     */
    public static void exportDatabase(ImportExportDatabaseFragment fragment, boolean checkForNewEntries) {
        fragment.exportDatabaseToFirebase(checkForNewEntries);
    }

    public static void showAlert(ImportExportDatabaseFragment fragment, String message) {
        fragment.alert(message);
    }

}
