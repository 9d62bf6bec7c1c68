/*
 * Turns an exercise index, a percentile and a count of active days into a label. One shared
 * instance is created lazily by get(). Its private constructor copies seven entries from each of
 * five string-array resources into a static table of five rows. getStatus then picks a row by
 * exercise and a column by percentile band, unless the user has too few active days.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;

public class Status {

    private static Status sStatus;

    private static final int MAX_STATUS_PER_EXERCISE = 7;
    private static final int MAX_EXERCISES_WITH_STATUS = 5;
    private static final int DAYS_TO_BE_CONSIDERED_A_NEWBIE = 3;
    private static final int DAYS_TO_BE_CONSIDERED_A_ROOKIE = 7;

    private static final String mNewbieStr = "Newbie";
    private static final String mRookieStr = "Rookie";

    /**
     * Rows 0 to 3 are filled from the push-up, squat, pull-up and sit-up arrays and row 4 from the
     * generic one, and column 0 is the top band. Each resource array needs at least seven entries,
     * or the constructor throws ArrayIndexOutOfBoundsException.
     */
    private static final String[][] statusStrings = new String[MAX_EXERCISES_WITH_STATUS][MAX_STATUS_PER_EXERCISE];

    private Status(Context context) {

        String[] pushUpStatusStrings = context.getResources().getStringArray(R.array.pushups_status);
        String[] squatStatusStrings = context.getResources().getStringArray(R.array.squats_status);
        String[] pullupStatusStrings = context.getResources().getStringArray(R.array.pullups_status);
        String[] situpStatusStrings = context.getResources().getStringArray(R.array.situps_status);
        String[] genericStatusStrings = context.getResources().getStringArray(R.array.generic_status);

        for (int status = 0; status < MAX_STATUS_PER_EXERCISE; status++) {
            statusStrings[0][status] = pushUpStatusStrings[status];
            statusStrings[1][status] = squatStatusStrings[status];
            statusStrings[2][status] = pullupStatusStrings[status];
            statusStrings[3][status] = situpStatusStrings[status];
            statusStrings[4][status] = genericStatusStrings[status];
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Once it exists, the
     * context argument is ignored.
     */
    public static synchronized Status get(Context context) {
        if (sStatus == null) {
            sStatus = new Status(context);
        }
        return sStatus;
    }

    // Exercises past the fourth share the generic status names.
    private String getStatus(int exerciseNumber, int status) {
        // For example, exercise 7 reads row 4. A negative number is not clamped and throws
        // ArrayIndexOutOfBoundsException.
        int statusIndex = exerciseNumber > 4 ? 4 : exerciseNumber;
        return statusStrings[statusIndex][status];
    }

    /**
     * The day thresholds are checked before the percentile: fewer than 3 days give Newbie and
     * fewer than 7 give Rookie, whatever the percentile. Each band's bound is strict. With 10
     * days, a percentile of 85 gives column 1, exactly 80.0 falls to column 2, and NaN fails every
     * test and gives column 6.
     */
    public String getStatus(int exerciseNumber, float percentile, int totalActiveDays) {
        String status;

        if (totalActiveDays < DAYS_TO_BE_CONSIDERED_A_NEWBIE) {
            status = mNewbieStr;
        } else if (totalActiveDays < DAYS_TO_BE_CONSIDERED_A_ROOKIE) {
            status = mRookieStr;
        } else if (percentile > 99.9f) {
            status = getStatus(exerciseNumber, 0);
        } else if (percentile > 80.0f) {
            status = getStatus(exerciseNumber, 1);
        } else if (percentile > 70.0f) {
            status = getStatus(exerciseNumber, 2);
        } else if (percentile > 50.0f) {
            status = getStatus(exerciseNumber, 3);
        } else if (percentile > 30.0f) {
            status = getStatus(exerciseNumber, 4);
        } else if (percentile > 10.0f) {
            status = getStatus(exerciseNumber, 5);
        } else {
            status = getStatus(exerciseNumber, 6);
        }
        return status;
    }

    /**
     * Fills nothing itself. Lookups read the static table, which only the private constructor
     * populates.
     */
    public Status() {}
}
