/*
 * Flat copy of one day's exercise record, written to and read from Firebase Realtime Database. The
 * constructor reads an ExercisePerformed once and turns its four per-set lists into strings with
 * Exercise.createRIS. It does not carry the icon id, the row ids or the completed and target
 * totals. Firebase maps the object through its public fields and getters, and toMap puts the same
 * ten values under keys that match the field names.
 */
package com.galreria.ultimatechallenge;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

/*
* Class used to post a ExercisePerformedPublic to Realtime Database
*/

public class ExercisePerformedPublic {

	public int entryType;
	public int elapsedDays;
	public long longDate;
	public long lastUpdated;
	public String timeZoneID;
	public String completedRIS;
	public String completedWIS;
	public String notes;
	public String targetRIS;
	public String targetWIS;

	// needed for Firebase to work
	public ExercisePerformedPublic() {
	}//ExercisePerformedPublic()

	// constructor from ExercisePerformed
	public ExercisePerformedPublic(ExercisePerformed exercisePerformed) {

		// These fields are copied by value, so later changes to the source ExercisePerformed do
		// not reach this object.
		entryType = exercisePerformed.getEntryType();
		elapsedDays = exercisePerformed.getElapsedDays();
		longDate = exercisePerformed.getDateMsec();
		lastUpdated = exercisePerformed.getLastUpdated();
		timeZoneID = exercisePerformed.getTimeZoneID();
		completedRIS = Exercise.createRIS(exercisePerformed.getCompletedRIS());
		targetRIS = Exercise.createRIS(exercisePerformed.getTargetRIS());
		completedWIS = Exercise.createRIS(exercisePerformed.getCompletedWIS());
		targetWIS = Exercise.createRIS(exercisePerformed.getTargetWIS());
		// Stays null when no notes were set on the source.
		notes = exercisePerformed.getNotes();
	}// ExercisePerformedPublic()

	public String getCompletedRIS() {
		return completedRIS;
	}// getCompletedRIS()

	public String getCompletedWIS() {
		return completedWIS;
	}//getCompletedWIS()

	public int getElapsedDays() {
		return elapsedDays;
	}// getElapsedDays()

	public int getEntryType() {
		return entryType;
	}// getEntryType()

	public long getLastUpdated() {
		return lastUpdated;
	}// getLastUpdated()

	public long getLongDate() {
		return longDate;
	}// getLongDate()

	public String getNotes() {

		return notes;
	}// getNotes()

	public String getTargetRIS() {
		return targetRIS;
	}// getTargetRIS()

	public String getTargetWIS() {
		return targetWIS;
	}//getTargetWIS()

	public String getTimeZoneID() {
		return timeZoneID;
	}// getTimeZoneID()

	@Exclude
	public Map<String, Object> toMap() {

		HashMap<String, Object> result = new HashMap<>();
		result.put("entryType", entryType);
		result.put("elapsedDays", elapsedDays);
		result.put("longDate", longDate);
		result.put("lastUpdated", lastUpdated);
		result.put("timeZoneID", timeZoneID);
		result.put("completedRIS", completedRIS);
		result.put("targetRIS", targetRIS);
		result.put("completedWIS", completedWIS);
		result.put("targetWIS", targetWIS);
		result.put("notes", notes);

		return result;
	}//toMap()
}//ExercisePerformedPublic()
