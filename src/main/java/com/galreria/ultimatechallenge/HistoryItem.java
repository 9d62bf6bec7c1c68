package com.galreria.ultimatechallenge;

import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A null ExercisePerformed gives an item with date 0 and day of year 0.
 */
public class HistoryItem implements Comparable<HistoryItem> {

    private final ExercisePerformed mExercisePerformed; // Can be null
    private final long mDateMsec; // Store the date value for sort - 0 when there is no exercise
    private final int mDayOfYear; // Day of the year, 0 when there is no exercise
    private boolean mShowHeader; // Show header info such as month and year
    private int mStatus;

    // Comparator that sorts the latest items first
    public static class Comparators {
        public static final Comparator<HistoryItem> LATEST = Comparator
                .comparingLong(HistoryItem::getDateMsec)
                .reversed();
    }

    public HistoryItem(ExercisePerformed ep) {
        mExercisePerformed = ep;
        if(mExercisePerformed != null) {
            mShowHeader = false;
            mStatus = 0;
            long mDateMsec = ep.getDateMsec();
            // The day of year is taken in the exercise's own time zone, which can differ from the
            // device's day for the same instant.
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(ep.getTimeZoneID()));
            calendar.setTimeInMillis(mDateMsec);
            mDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            this.mDateMsec = mDateMsec;
        }
        else{
            mDayOfYear = 0;
            mDateMsec = 0;
        }
    }

    /**
     * The natural order is latest first, so items with date 0 sort after all items with positive
     * dates.
     */
    @Override
    public int compareTo(HistoryItem thisHistoryItem) {
        return Comparators.LATEST.compare(this, thisHistoryItem);
    }

    public long getDateMsec() { return mDateMsec; }
    public int getDayOfYear() { return mDayOfYear; }
    public ExercisePerformed getExercisePerformed() { return mExercisePerformed; }
    public int getStatus() { return mStatus; }
    public boolean isShowHeader() { return mShowHeader; }
    public void setShowHeader(boolean showHeader) { mShowHeader = showHeader; }
    public void setStatus(int status) { mStatus = status; }

}
