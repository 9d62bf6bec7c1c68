/*
 * Passes a completed Play services task to a static MainActivity handler together with the stored
 * activity, ReviewManager and id. With the id and manager in hand, the handler can tell which
 * request finished and keep working with the same manager.
 */
package com.galreria.ultimatechallenge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

/**
 * Google task completed listener implementation.
 */
public final class MainActivityTaskListener implements OnCompleteListener {
    public final int id;
    public final MainActivity activity;
    public final ReviewManager info;

    public MainActivityTaskListener(final MainActivity activity,
        final ReviewManager info, final int id) {
        this.id = id;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onComplete(final Task complete) {
        MainActivity.callOnReviewInfoRequested(this.activity, this.info, id, complete);
    }
}
