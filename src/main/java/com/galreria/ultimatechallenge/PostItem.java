/*
 * PostItem wraps a Post for a time-ordered list, caching its creation time as positive
 * milliseconds and that time's day of year, plus a header flag the caller sets; items sort newest
 * first.
 */
package com.galreria.ultimatechallenge;

import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;

public class PostItem implements Comparable<PostItem> {
    private final Post mPost;
    private final long mDateMsec;
    private final int mDayOfYear;
    private boolean mShowHeader;

    @Override
    public int compareTo(PostItem o) {
        return Comparators.LATEST.compare(this, o);
    }

    /**
     * timeMsec is stored negated, so it is negated back; the day of year uses the default time
     * zone. A null post gives 0 for both.
     */
    public PostItem(Post post) {
        mPost = post;
        if (post != null) {
            mShowHeader = false;
            mDateMsec = -post.timeMsec;
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(mDateMsec);
            mDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        } else {
            mDayOfYear = 0;
            mDateMsec = 0;
        }
    }


    public long getDateMsec() {
        return mDateMsec;
    }

    public int getDayOfYear() {
        return mDayOfYear;
    }

    public Post getPost() {
        return mPost;
    }

    public boolean isShowHeader() {
        return mShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        mShowHeader = showHeader;
    }

    public static class Comparators {
        /**
         * Reversed, so an item at 2000 ms sorts before one at 1000 ms.
         */
        public static final Comparator<PostItem> LATEST = Comparator.comparingLong(
                PostItem::getDateMsec).reversed();
    }
}
