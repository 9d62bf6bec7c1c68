/*
 * Post is one user's leaderboard entry for one exercise, mapped to and from Firebase Realtime
 * Database. The full constructor copies totals, challenge results, streaks and dates out of an
 * Exercise. It stores most counts negated so that an ascending sort lists the largest first. toMap
 * then writes those fields under their own names with a server timestamp. The nested Comparators
 * give one ascending comparator per ranked field, and compareTo uses the seven-day one; the
 * no-argument constructor serves Firebase deserialization and the three-argument one builds an
 * entry with no exercise data.
 */
package com.galreria.ultimatechallenge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

/**
 * Keys in a stored record that match no field are ignored when the record is read into a Post.
 */
@IgnoreExtraProperties
class Post implements Comparable<Post>, Cloneable, Serializable {
    /**
     * On read this receives the server time that toMap requested under the "timestamp" key; toMap
     * never writes this field's own value.
     */
    public long timestamp;
    public String uid;
    public String username;

    public String exerciseStr;  // Empty string means keep private
    /**
     * Holds the exercise's challenge mode value; the three-argument constructor sets -1 when there
     * is no exercise.
     */
    public long entryType;
    public int recordingMode;
    public int recordingUnit;
    public boolean premiumUser;
    public String timeZone;
    // List of previous exercise values
    public List<Long> previous;
    public List<Long> previousMsec;
    public String photoUrl;
    public String countryCode;
    /**
     * Decimal string of the heaviest weight completed today, or "0" when the exercise does not use
     * weights.
     */
    public String weights;
    public int age;
    public int dayNumber; // Day of the year
    public int monthNumber;
    public int yearNumber;
    public int thirtySecs;
    // Note: values are stored negated so that a standard ascending sort
    // is used for display
    public int minuteChallenge;
    public int minuteRecord;
    public int weekNumber;
    // Post version data
    public long timeMsec; // Time created
    public long versionId; // App version posted with
    public int thirtyRecord;
    public long elapsedDays;
    public long completedDays;
    public boolean hide; // Set for private exercises or implausible rep counts
    public long activeDays;
    // All time active days from start date
    public long numActivities;
    /**
     * Holds the negated minuteChallenge argument of the full constructor, and positive 1 in the
     * entry with no exercise.
     */
    public long latest;
    public long sevenDay;
    public long thirtyDay;
    public long monthlyTotal;
    public long lastWeekTotal;
    public long weeklyTotal;
    public long yearlyTotal;
    public long allTime; // All time total exercise from start date
    public long streak;
    public long longestStreak;
    public long record;


    /**
     * Firebase creates the instance with this constructor before setting stored fields, so any key
     * absent from the record keeps these defaults: empty strings and lists rather than null, and
     * -1 for age and the date numbers.
     */
    public Post() {
        uid = "";
        username = "";
        exerciseStr = "";
        timeZone = "";
        countryCode = "";
        previous = new ArrayList<>();
        previousMsec = new ArrayList<>();
        dayNumber = -1;
        weekNumber = -1;
        monthNumber = -1;
        yearNumber = -1;
        age = -1;
    }

    @Override
    public int compareTo(Post post) {
        return Comparators.SEVENDAY.compare(this, post);
    }

    /**
     * currentExercise must be non-null because its methods are called unconditionally; photoUrl
     * and timeZoneOffset are copied as given, while a null countryCode becomes an empty string.
     */
    public Post(String uid, String username, String photoUrl, String timeZoneOffset,
         String countryCode, int age, Exercise currentExercise,
         int minuteChallenge, long timeMsec, int versionCode, boolean isPremium) {
        this.uid = uid;
        this.username = username;
        this.photoUrl = photoUrl;
        this.age = age;
        this.countryCode = countryCode != null ? countryCode: "";
        // A private exercise is published with an empty name, which is what the empty exerciseStr
        // signals.
        this.exerciseStr = currentExercise.isKeepPrivate() ? "":
                currentExercise.getExerciseNameStr();
        this.timeZone = timeZoneOffset;
        this.latest = -minuteChallenge;
        // The returned history lists are stored without being copied by this constructor.
        this.previous = currentExercise.getPreviousExercise();
        this.previousMsec = currentExercise.getPreviousMsec();
        // Each total is negated for ascending display order: a seven-day total of 50 is stored as
        // -50.
        this.sevenDay = -currentExercise.getSevenDayTotal();
        this.thirtyDay = -currentExercise.getThirtyDayTotal();
        this.allTime = -currentExercise.getAllTimeTotal();
        this.minuteChallenge = -currentExercise.getChallenge(60);
        this.minuteRecord = -currentExercise.getChallengeRecord(60);
        this.thirtySecs = -currentExercise.getChallenge(30);
        this.thirtyRecord = -currentExercise.getChallengeRecord(30);
        this.streak = -currentExercise.getStreak();
        this.longestStreak = -currentExercise.getLongestStreak();
        this.dayNumber = currentExercise.getTodaysDate().get(Calendar.DAY_OF_YEAR);
        // Calendar.MONTH counts from 0, so adding 1 stores January as 1 and December as 12.
        this.monthNumber = currentExercise.getTodaysDate().get(Calendar.MONTH) + 1;
        this.weekNumber = currentExercise.getWeekNumber();
        this.yearNumber = currentExercise.getTodaysDate().get(Calendar.YEAR);
        this.monthlyTotal = -currentExercise.getMonthlyTotal();
        this.lastWeekTotal = -currentExercise.getLastWeekTotal();
        this.weeklyTotal = -currentExercise.getWeeklyTotal();
        this.yearlyTotal = -currentExercise.getYearlyTotal();
        this.record = -currentExercise.getDailyRecord();
        // Shifted by one before negating: an exercise with 0 elapsed days stores -1, and 4 elapsed
        // days stores -5; completedDays uses the same shift.
        this.elapsedDays = -(currentExercise.getElapsedDays() + 1);
        this.completedDays =  -(currentExercise.getChallengeElapsedDays() + 1);
        this.activeDays = currentExercise.getChallengeActiveDays();
        this.numActivities = -currentExercise.getAllTimeActiveDays();
        this.timeMsec = -timeMsec;
        // Hidden when private, or in reps mode with fewer than 3 history entries and a daily
        // record above 1000: a record of 1500 after 2 entries is hidden, while the same record
        // after 3 entries is shown.
        this.hide = currentExercise.isKeepPrivate() || (currentExercise.isRecordingModeReps() &&
                        currentExercise.historySize() < 3 && currentExercise.getDailyRecord() > 1000);
        this.premiumUser = isPremium;
        this.entryType = currentExercise.getChallengeMode().getValue();
        this.recordingMode = currentExercise.getRecordingMode();
        this.recordingUnit = currentExercise.getRecordingUnit();
        // Get max weight completed today
        int maxWeight = 0;
        if (currentExercise.useWeights()) {
            for (int weight: currentExercise.getTodaysCompletedWIS()) {
                maxWeight = Math.max(weight, maxWeight);
            }
            this.weights = Integer.toString(maxWeight);
        } else {
            this.weights = "0";
        }
        this.versionId = versionCode;
    }

    /**
     * Creates an entry with no exercise: zero totals, empty lists and name, entryType -1. latest
     * and elapsedDays are positive 1, so under LATEST this entry sorts after every post whose
     * latest is 0 or below.
     */
    public Post(String uid, String username, int versionCode) {
        this.uid = uid;
        this.username = username;
        this.photoUrl = null;
        this.exerciseStr = "";
        this.timeZone = "";
        this.latest = 1;
        this.previous = new ArrayList<>();
        this.previousMsec = new ArrayList<>();
        this.weights = "0";
        this.sevenDay = 0;
        this.thirtyDay = 0;
        this.allTime = 0;
        this.streak = 0;
        this.longestStreak = 0;
        this.record = 0;
        this.minuteChallenge = 0;
        this.minuteRecord = 0;
        this.elapsedDays = 1;
        this.completedDays = 0;
        this.activeDays = 0;
        this.numActivities = 0;
        this.entryType = -1;
        this.age = -1;
        this.countryCode = "";
        this.dayNumber = 1;
        this.weekNumber = 1;
        this.monthNumber = 1;
        this.yearNumber = 0;
        this.recordingMode = 0;
        this.recordingUnit = 0;
        this.monthlyTotal = 0;
        this.weeklyTotal = 0;
        this.yearlyTotal = 0;
        this.versionId = versionCode;
        this.timeMsec = 0;
        this.hide = false;
        this.premiumUser = false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isPremiumUser() {
        return premiumUser;
    }

    /**
     * Keys match the field names, and values keep their negated sign. "timestamp" is taken from
     * ServerValue.TIMESTAMP, not from the timestamp field.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("username", username);
        result.put("photoUrl", photoUrl);
        result.put("exerciseStr", exerciseStr);
        result.put("latest", latest);
        result.put("previous", previous);
        result.put("previousMsec", previousMsec);
        result.put("weights", weights);
        result.put("sevenDay", sevenDay);
        result.put("thirtyDay", thirtyDay);
        result.put("allTime", allTime);
        result.put("streak", streak);
        result.put("lastWeekTotal", lastWeekTotal);
        result.put("longestStreak", longestStreak);
        result.put("record", record);
        result.put("elapsedDays", elapsedDays);
        result.put("completedDays", completedDays);
        result.put("activeDays", activeDays);
        result.put("numActivities", numActivities);
        result.put("entryType", entryType);
        result.put("minuteChallenge", minuteChallenge);
        result.put("minuteRecord", minuteRecord);
        result.put("timeZone", timeZone);
        result.put("thirtySecs", thirtySecs);
        result.put("thirtyRecord", thirtyRecord);
        result.put("age", age);
        result.put("countryCode", countryCode);
        result.put("dayNumber", dayNumber);
        result.put("weekNumber", weekNumber);
        result.put("monthNumber", monthNumber);
        result.put("yearNumber", yearNumber);
        result.put("recordingMode", recordingMode);
        result.put("recordingUnit", recordingUnit);
        result.put("monthlyTotal", monthlyTotal);
        result.put("weeklyTotal", weeklyTotal);
        result.put("yearlyTotal", yearlyTotal);
        result.put("versionId", versionId);
        result.put("timeMsec", timeMsec);
        result.put("hide", hide);
        result.put("premiumUser", premiumUser);
        result.put("timestamp", ServerValue.TIMESTAMP);
        return result;
    }

    /**
     * Each comparator orders posts ascending by one long key, with int fields widened. Because the
     * stored values are negated, ascending puts the largest real value first: streaks of 10 and 4,
     * stored as -10 and -4, put the 10-day streak first. None breaks ties, and TODAY, on the
     * negated timeMsec, puts the newest post first.
     */
    public static class Comparators {
        public static final Comparator<Post> SEVENDAY = Comparator.comparingLong(Comparators::sevenDayKey);
        public static final Comparator<Post> LAST_WEEK = Comparator.comparingLong(Comparators::lastWeekTotalKey);
        public static final Comparator<Post> YEARLY = Comparator.comparingLong(Comparators::yearlyTotalKey);
        public static final Comparator<Post> ALLTIME = Comparator.comparingLong(Comparators::allTimeKey);
        public static final Comparator<Post> MINUTE_CHALLENGE = Comparator.comparingLong(Comparators::minuteChallengeKey);
        public static final Comparator<Post> MINUTE_RECORD = Comparator.comparingLong(Comparators::minuteRecordKey);
        public static final Comparator<Post> THIRTY_CHALLENGE = Comparator.comparingLong(Comparators::thirtySecsKey);
        public static final Comparator<Post> THIRTY_RECORD = Comparator.comparingLong(Comparators::thirtyRecordKey);
        public static final Comparator<Post> LATEST = Comparator.comparingLong(Comparators::latestKey);
        public static final Comparator<Post> TODAY = Comparator.comparingLong(Comparators::timeMsecKey);
        public static final Comparator<Post> RECORD = Comparator.comparingLong(Comparators::recordKey);
        public static final Comparator<Post> STREAK = Comparator.comparingLong(Comparators::streakKey);
        public static final Comparator<Post> LONGEST_STREAK = Comparator.comparingLong(Comparators::longestStreakKey);
        public static final Comparator<Post> WEEKLY = Comparator.comparingLong(Comparators::weeklyTotalKey);
        public static final Comparator<Post> MONTHLY = Comparator.comparingLong(Comparators::monthlyTotalKey);

        /**
         * The public Key methods are the method references the comparators use, each forwarding to
         * the private reader of one field.
         */
        public static long sevenDayKey(Post post) {
            return sevenDayValue(post);
        }
        public static long lastWeekTotalKey(Post post) {
            return lastWeekTotalValue(post);
        }
        public static long yearlyTotalKey(Post post) {
            return yearlyTotalValue(post);
        }
        public static long allTimeKey(Post post) {
            return allTimeValue(post);
        }
        public static long minuteChallengeKey(Post post) {
            return minuteChallengeValue(post);
        }
        public static long minuteRecordKey(Post post) {
            return minuteRecordValue(post);
        }
        public static long thirtySecsKey(Post post) {
            return thirtySecsValue(post);
        }
        public static long thirtyRecordKey(Post post) {
            return thirtyRecordValue(post);
        }
        public static long latestKey(Post post) {
            return latestValue(post);
        }
        public static long timeMsecKey(Post post) {
            return timeMsecValue(post);
        }
        public static long recordKey(Post post) {
            return recordValue(post);
        }
        public static long streakKey(Post post) {
            return streakValue(post);
        }
        public static long longestStreakKey(Post post) {
            return longestStreakValue(post);
        }
        public static long weeklyTotalKey(Post post) {
            return weeklyTotalValue(post);
        }
        public static long monthlyTotalKey(Post post) {
            return monthlyTotalValue(post);
        }

        /**
         * Each reader returns the raw stored field, sign included, with no range check.
         */
        private static long sevenDayValue(Post post) {
            return post.sevenDay;
        }

        private static long lastWeekTotalValue(Post post) {
            return post.lastWeekTotal;
        }

        private static long yearlyTotalValue(Post post) {
            return post.yearlyTotal;
        }

        private static long allTimeValue(Post post) {
            return post.allTime;
        }

        private static long minuteChallengeValue(Post post) {
            return post.minuteChallenge;
        }

        private static long minuteRecordValue(Post post) {
            return post.minuteRecord;
        }

        private static long thirtySecsValue(Post post) {
            return post.thirtySecs;
        }

        private static long thirtyRecordValue(Post post) {
            return post.thirtyRecord;
        }

        private static long latestValue(Post post) {
            return post.latest;
        }

        private static long timeMsecValue(Post post) {
            return post.timeMsec;
        }

        private static long recordValue(Post post) {
            return post.record;
        }

        private static long streakValue(Post post) {
            return post.streak;
        }

        private static long longestStreakValue(Post post) {
            return post.longestStreak;
        }

        private static long weeklyTotalValue(Post post) {
            return post.weeklyTotal;
        }

        private static long monthlyTotalValue(Post post) {
            return post.monthlyTotal;
        }
    }
}
