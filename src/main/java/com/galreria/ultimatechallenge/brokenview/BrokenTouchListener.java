/*
 * Turns touch-downs into shatter effects. A Builder gathers the overlay, an optional enable area,
 * the rift circle radius and the two phase durations, and build freezes them into a listener. Each
 * qualifying ACTION_DOWN then forwards its raw screen point to BrokenView.start. The listener
 * consumes the touch only when start reports that an effect began.
 */
package com.galreria.ultimatechallenge.brokenview;

import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

/**
 * Breaks the touched view on a touch-down inside the enabled area (screen coordinates; no area
 * means anywhere).
 */
public class BrokenTouchListener implements View.OnTouchListener {

    private final BrokenView mBrokenView;
    private final Region mEnableArea;
    private final int mCircleRiftsRadius;
    private final int mBreakDuration;
    private final int mFallDuration;

    private BrokenTouchListener(Builder builder) {
        mBrokenView = builder.mBrokenView;
        mEnableArea = builder.mEnableArea;
        mCircleRiftsRadius = builder.mCircleRiftsRadius;
        mBreakDuration = builder.mBreakDuration;
        mFallDuration = builder.mFallDuration;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first event of a gesture can start a break; returning false here and below
        // leaves the event to the view's own handling.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Raw coordinates are screen-based, which is what both the Region test and start's offset
        // arithmetic expect.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (mEnableArea != null && !mEnableArea.contains(x, y)) {
            return false;
        }
        return mBrokenView.start(v, x, y, mCircleRiftsRadius, mBreakDuration, mFallDuration);
    }

    public static class Builder {
        private final BrokenView mBrokenView;
        private Region mEnableArea;
        /**
         * Defaults are a 60-pixel circle and two 1000 ms phases, so an unconfigured break takes
         * two seconds in all.
         */
        private int mCircleRiftsRadius = 60;
        private int mBreakDuration = 1000;
        private int mFallDuration = 1000;

        public Builder(BrokenView brokenView) {
            mBrokenView = brokenView;
        }

        public Builder setEnableArea(Region area) {
            mEnableArea = area;
            return this;
        }

        public Builder setCircleRiftsRadius(int radius) {
            mCircleRiftsRadius = radius;
            return this;
        }

        public Builder setBreakDuration(int duration) {
            mBreakDuration = duration;
            return this;
        }

        public Builder setFallDuration(int duration) {
            mFallDuration = duration;
            return this;
        }

        public BrokenTouchListener build() {
            return new BrokenTouchListener(this);
        }
    }
}
