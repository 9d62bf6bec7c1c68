package com.galreria.ultimatechallenge;

import android.view.MotionEvent;
import android.view.View;

/**
 * Modes 0 and 1 handle plus and minus button touches on an ExerciseTabFragment; other modes
 * forward to a TouchImageView. The returned value tells Android whether the touch was consumed.
 */
public final class ViewTouchListener implements View.OnTouchListener {

    public final int mode;
    public final Object target;

    public ViewTouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch(mode) {

            case 0:
                return ExerciseTabFragment.handlePlusButtonTouch(
                        (ExerciseTabFragment)target, view, event);

            case 1:
                return ExerciseTabFragment.handleMinusButtonTouch(
                        (ExerciseTabFragment)target, view, event);

            default:
                return ((TouchImageView)target).handleTouch(view, event);
        }
    }
}
