package com.galreria.ultimatechallenge;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Target is typed loosely. Kind 0 needs a MainActivity, or the cast fails when the task completes.
 */
public final class TaskCompleteListener implements OnCompleteListener {
    public final int kind;
    public final AppCompatActivity target;

    @Override public final void onComplete(Task param) {
        switch (kind) {
            case 0: MainActivity.callOnReviewFlowComplete((MainActivity) target, param); break;
        }
    }

    public TaskCompleteListener(AppCompatActivity obj, int id) {
        kind = id; target = obj;
    }
}
