/*
 * Turns a fixed-length CountDownTimer into a count-up. Each 100 ms tick reports elapsed 100 ms
 * steps, and finishing reports the full count, so a duration of 10000 gives 100.
 */
package com.galreria.ultimatechallenge;

import android.os.CountDownTimer;

    public abstract class CountUpTimer extends CountDownTimer {
        private static final long INTERVAL_MS = 100;
        private final long duration;

        public CountUpTimer(long duration) {
            super(duration, INTERVAL_MS);
            this.duration = duration;
        }

        @Override
        public void onTick(long msUntilFinished) {
            onTick((int)((duration-msUntilFinished)/INTERVAL_MS));
        }

        @Override
        public void onFinish() {
            onTick((int)(duration/INTERVAL_MS));
        }

        public abstract void onTick(int tickDuration);
    }
