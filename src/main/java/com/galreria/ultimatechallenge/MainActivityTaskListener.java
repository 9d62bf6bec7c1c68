package com.galreria.ultimatechallenge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import x6.d_2;

/**
 * Google task completed listener implementation.
 */
public final class MainActivityTaskListener implements OnCompleteListener {
    public final int id;
    public final MainActivity activity;
    /**
     * Declared as o7.b_2 but assigned from a d_2, so d_2 must be assignable to it.
     */
    public final o7.b_2 info;

    public MainActivityTaskListener(final MainActivity activity,
        final d_2 info, final int id) {
        this.id = id;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onComplete(final Task complete) {
        // The id goes to the activity unchanged, along with the task.
        MainActivity.onReviewRequestComplete(this.activity, this.info, id, complete);
    }
}
