package com.galreria.ultimatechallenge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/* one day's data of an exercise
*/
public class ExercisePerformed {

	/**
	 * isPaused() and isRest() compare against these exact values, so stored entry types must keep
	 * them.
	 */
	public final static int ENTRY_TYPE_NORMAL = 0;
	public final static int ENTRY_TYPE_BACKDATED = 1;
	public final static int ENTRY_TYPE_REST = 2;
	public final static int ENTRY_TYPE_PAUSED = 5;

	private ArrayList<Integer> mCompletedRIS;
	private ArrayList<Integer> mCompletedWIS;
	/**
	 * Cached sum of mCompletedRIS. addCompletedRIS, setLatestRIS, setCompletedRIS and
	 * resetCompletedRIS recompute or reset it.
	 */
	private int mCompleted;
	private long mDateMsec;
	private int mElapsedDays;
	private int mEntryType;
	private int mIconId;
	private long mLastUpdated;
	private String notes;
	private long mNotesRowId;
	private long mRowId;
	/**
	 * Set from mTargetRIS by setTargetRIS and the current-day constructor. setTarget and the
	 * stored-data constructors set it directly.
	 */
	private int mTarget;
	private ArrayList<Integer> mTargetRIS;
	private ArrayList<Integer> mTargetWIS;
	private String mTimeZoneID;

// constructors / destructors

	public ExercisePerformed() {
	}

	/**
	 * Constructs ExercisePerformed from an event in the past
	 */
	public ExercisePerformed(long rowId, int iconId, long dateMsec, int completed,
							 int targetWeight, int target, int setCount,
							 int entryType, int elapsedDays, String timeZoneIdStr,
							 long lastUpdated) {

		mRowId = rowId;
		mNotesRowId = -1;
		mIconId = iconId;
		mCompleted = completed;
		mTarget = target;
		mEntryType = entryType;
		mDateMsec = dateMsec;
		mElapsedDays = elapsedDays;
		mLastUpdated = lastUpdated;
		mTimeZoneID = timeZoneIdStr;

		// The day's whole completed count becomes one entry, and the completed weights start from
		// zero.
		mCompletedRIS = Exercise.splitRIS(String.valueOf(completed));
		mCompletedWIS = Exercise.splitRIS(String.valueOf(0));

		// retro fill in the targetRIS and targetWIS from available info
		mTargetRIS = new ArrayList<>();
		mTargetWIS = new ArrayList<>();

		// Integer division spreads the total over the sets. For example, a target of 25 with 3
		// sets gives 8 per set, totalling 24, while mTarget stays 25. A setCount of 0 counts as
		// one set.
		int n = Math.max(setCount, 1);
		int newTargetRIS = target / n;
		for(int i = 0; i < n; i++) {
			mTargetRIS.add(newTargetRIS);
			// Every set gets the same weight target.
			mTargetWIS.add(targetWeight);
		}// for()
	}// ExercisePerformed()

	// construct ExercisePerformed from a stored in the past
	public ExercisePerformed(long rowId, int iconId, long dateMsec,
							 int completed, int target, int entryType,
							 int elapsedDays, String timeZoneIdStr,
							 long lastUpdated, String srcCompletedRIS,
							 String srcTargetRIS, String srcCompletedWIS, String srcTargetWIS) {

		mRowId = rowId;
		mNotesRowId = -1;
		mIconId = iconId;
		mDateMsec = dateMsec;
		mCompleted = completed;
		mTarget = target;
		mEntryType = entryType;
		mElapsedDays = elapsedDays;
		mTimeZoneID = timeZoneIdStr;
		mLastUpdated = lastUpdated;

		// split the stored strings into arrays
		mCompletedRIS = Exercise.splitRIS(srcCompletedRIS);
		mTargetRIS = Exercise.splitRIS(srcTargetRIS);
		mCompletedWIS = Exercise.splitRIS(srcCompletedWIS);
		mTargetWIS = Exercise.splitRIS(srcTargetWIS);
	}// ExercisePerformed()

	// construct ExercisePerformed for the current day
	public ExercisePerformed(int iconId, long date, String timeZone,
							 String srcTargetRIS, String srcTargetWIS, int entryType, int elapsedDays) {

		mIconId = iconId;
		// set the current day's completed to nothing
		mCompletedRIS = Exercise.splitRIS(String.valueOf(0));
		mCompleted = 0;

		// copy the exercise target to the days' targets
		mTargetRIS = Exercise.splitRIS(srcTargetRIS);
		// The day's total target is derived from the per-set targets.
		mTarget = Exercise.sumRIS(mTargetRIS);

		// copy the exercise weight target to the days' target
		mCompletedWIS = Exercise.splitRIS(String.valueOf(0));
		mTargetWIS = Exercise.splitRIS(srcTargetWIS);

		mEntryType = entryType;
		mTimeZoneID = timeZone;
		mDateMsec = date;
		mElapsedDays = elapsedDays;
		mLastUpdated = System.currentTimeMillis();

		// Both ids stay -1 until setRowId and setNotesRowId assign them.
		mRowId = -1;
		mNotesRowId = -1;
	}// ExercisePerformed()

// public functions

	public void addCompletedRIS(int rep) {
		mCompletedRIS.add(rep);
		mCompleted = Exercise.sumRIS(mCompletedRIS);
	}// addCompletedRIS()

	public void addCompletedWIS(int weight) {
		mCompletedWIS.add(weight);
	}// addCompletedWIS()

	public void clearPaused() {
		mEntryType = ENTRY_TYPE_NORMAL;
	}// clearPaused()

	public int getCompleted() {
		return mCompleted;
	}// getCompleted()

	public ArrayList<Integer> getCompletedRIS() {
		return mCompletedRIS;
	}// getCompletedRIS()

	public ArrayList<Integer> getCompletedWIS() {
		return mCompletedWIS;
	}// getCompletedWIS()

	public int getCompletedWeights() {
		return Exercise.sumRIS(mCompletedWIS);
	}// getCompletedWeights()

	public long getDateMsec() {
		return mDateMsec;
	}// getDateMsec()

	public int getElapsedDays() {
		return mElapsedDays;
	}// getElapsedDays()

	public int getEntryType() {
		return mEntryType;
	}// getEntryType()

	public int getIconId() {
		return mIconId;
	}// getIconId()

	public long getLastUpdated() {
		return mLastUpdated;
	}// getLastUpdated()

	// get the targetRIS with the same set index
	// if set index past the end take the last one from list
	public int getTargetRIS(int setIndex) {
		// The index is clamped to the last target, so setIndex 5 with 3 targets reads index 2. An
		// empty list throws.
		return mTargetRIS.get(Math.min(setIndex, mTargetRIS.size() - 1));
	}// getTargetRIS()

	public ArrayList<Integer> getTargetRIS() {
		return mTargetRIS;
	}// getTargetRIS()

	// get the targetWIS with the same set index
	// if set index past the end take the last one from list
	public int getTargetWIS(int setIndex) {
		return mTargetWIS.get(Math.min(setIndex, mTargetWIS.size() - 1));
	}// getTargetWIS()

	public ArrayList<Integer> getTargetWIS() {
		return mTargetWIS;
	}// getTargetWIS()

	public int getLatestRIS() {
		// The latest set is the last entry. An empty list throws.
		return mCompletedRIS.get(getLatestSet());
	}// getLatestRIS()

	public int getLatestSet() {
		return mCompletedRIS.size() - 1;
	}// getLatestSet()

	public int getCompletedWIS(int setIndex) {
		return mCompletedWIS.get(setIndex);
	}// getCompletedWIS()

	public int getMonthNumber() {
		// Uses the entry's own time zone, so the month is the one where the day was recorded.
		// Calendar.MONTH is zero-based, so +1 gives 1–12.
		Calendar today = new GregorianCalendar(getTimeZone());
		today.setTimeInMillis(mDateMsec);
		return today.get(Calendar.MONTH) + 1;
	}// getMonthNumber()

	public String getNotes() {

		return notes;
	}// getNotes()

	public long getNotesRowId() {

		return mNotesRowId;
	}// getNotesRowId()

	public long getRowId() {
		return mRowId;
	}

	public int getTarget() {
		return (mTarget);
	}// getTarget()

	public int getTargetSets() {
		// Entry 0 is the placeholder set. A list of 4 gives 3, and an empty list gives 0 rather
		// than -1.
		return Math.max(mTargetRIS.size() - 1, 0); // ignore the 0 set
	}// getTargetSets()

	public TimeZone getTimeZone() {
		return (TimeZone.getTimeZone(mTimeZoneID));
	}// getTimeZone()

	public String getTimeZoneID() {
		return mTimeZoneID;
	}// getTimeZoneID()

	public int getYearNumber() {
		Calendar today = new GregorianCalendar(getTimeZone());
		today.setTimeInMillis(mDateMsec);
		return today.get(Calendar.YEAR);
	}// getYearNumber()

	public boolean isMissed() {
		// A day is missed only with a positive target and nothing completed. Rest days never count
		// as missed; paused days are not excluded.
		return ((mCompleted == 0) && (mTarget > 0) && (!isRest()));
	}// isMissed()

	public boolean isPaused() {
		return mEntryType == ENTRY_TYPE_PAUSED;
	}// isPaused()

	public boolean isRest() {
		return mEntryType == ENTRY_TYPE_REST;
	}// isRest()

	// remove the latest set
	public void removeSet() {
		// Removes from both lists so they keep the same length. An empty list throws.
		mCompletedRIS.remove(mCompletedRIS.size() - 1);
		mCompletedWIS.remove(mCompletedWIS.size() - 1);
		mCompleted = Exercise.sumRIS(mCompletedRIS);
	}// removeSet()

	// start again from set 0
	public void resetCompletedRIS() {
		// Keeps a 0 placeholder at set 0, so getLatestSet() returns 0 rather than -1.
		mCompletedRIS.clear();
		mCompletedRIS.add(0);
		mCompletedWIS.clear();
		mCompletedWIS.add(0);
		mCompleted = 0;
	}// resetCompletedRIS()

	public void setCompletedRIS(ArrayList<Integer> completedRIS) {
		// The caller's list is kept, not copied. Later changes made through it are not reflected
		// in mCompleted.
		mCompletedRIS = completedRIS;
		mCompleted = Exercise.sumRIS(mCompletedRIS);
	}// setCompletedRIS()

	public void setCompletedWIS(ArrayList<Integer> completedWIS) {
		mCompletedWIS = completedWIS;
	}// setCompletedWIS()

	public void setDateMsec(long dateMsec) {
		mDateMsec = dateMsec;
	}// setDateMsec()

	public void setEntryType(int entryType) {

		mEntryType = entryType;
	}// setEntryType()

	public void setLastUpdated(long lastUpdated) {
		mLastUpdated = lastUpdated;
	}// setLastUpdated()

	public void setLatestRIS(int rep) {
		mCompletedRIS.set(getLatestSet(), rep);
		mCompleted = Exercise.sumRIS(mCompletedRIS);
	}// setLatestRIS()

	public void setLatestWIS(int weight) {
		// Weights have no cached total; getCompletedWeights() sums them on demand.
		mCompletedWIS.set(mCompletedWIS.size() - 1, weight);
	}// setLatestWIS()

	public void setNotes(String newNotes) {

		notes = newNotes;
	}// setNotes()

	public void setNotesRowId(long newId) {
		mNotesRowId = newId;
	}// setNotesRowId()

	/**
	 * false sets NORMAL, which also clears BACKDATED or PAUSED.
	 */
	public void setRest(boolean rest) {
		if(rest) {
			mEntryType = ENTRY_TYPE_REST;
		} else {
			mEntryType = ENTRY_TYPE_NORMAL;
		}// else
	}// setRest()

	public void setRowId(long rowId) {
		mRowId = rowId;
	}

	public void setTarget(int target) {

		mTarget = target;
	}// setTarget()

	public void setTargetRIS(ArrayList<Integer> srcTargetRIS) {

		mTargetRIS = srcTargetRIS;
		// Keeps mTarget equal to the sum of the per-set targets.
		calculateTotalTarget();
	}// setTargetRIS()

	public void setTimeZoneID(String timeZoneID) {
		mTimeZoneID = timeZoneID;
	}// setTimeZoneID()

	public void setTargetWIS(ArrayList<Integer> srcTargetWIS) {

		mTargetWIS = srcTargetWIS;
	}// setTargetWIS()

// private functions

	private void calculateTotalTarget() {

		int target = 0;
		for(int i : mTargetRIS) {
			target += i;
		}// for()

		mTarget = target;
	}// calculateTotalTarget()
}// ExercisePerformed
