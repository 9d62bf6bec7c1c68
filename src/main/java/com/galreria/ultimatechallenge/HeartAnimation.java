/*
 * Plays a heartbeat pulse on a view, a big grow and shrink followed by a small one, either once or
 * repeatedly. heartAnimator builds one chained beat. animate posts a runnable to a main-looper
 * Handler after a fixed 500 ms; the runnable plays a beat and then either reposts itself after the
 * configured delay or stops, optionally fading the view out. mAnimationsActive stops a second
 * animate call from starting a parallel loop, and cancel drops the beats still queued.
 */
package com.galreria.ultimatechallenge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;

class HeartAnimation {

    private final int mInitalDelay; // Delay before the first animation
    private final int mDelay; // Time in msec between repeated animation and after repeats done
    /**
     * With -1 the beats loop until cancel; any other value n gives n+1 beats, because the count is
     * tested before it is decremented.
     */
    private final int mRepeatCount; // How many times to repeat the animation or -1 for forever

    private final View mView; // The view we are going to animate
    private Handler mHandler;

    private boolean mAnimationsActive;
    private int mAnimationCount;

    /**
     * delay is the gap between beats and numTimes the repeat count; the first beat always waits
     * the fixed 500 ms, and the Handler is only created in animate.
     */
    public HeartAnimation(View animView, int delay, int numTimes) {
        mView = animView;
        mInitalDelay = 500;
        mDelay = delay;
        mRepeatCount = numTimes;
        mAnimationsActive = false;
        mHandler = null;
    }

    /**
     * Each of the four steps lasts speed ms and they run one after another, so 160 gives a 640 ms
     * beat: scale to 1.2, back to 1.0, to 1.05, back to 1.0. Only setFour is returned, but its
     * after() chain nests the other three sets, so starting it plays the whole sequence.
     */
    public static AnimatorSet heartAnimator(View animView, int speed) {
        AnimatorSet setOne = new AnimatorSet();   // Big out
        AnimatorSet setTwo = new AnimatorSet();   // Big in
        AnimatorSet setThree = new AnimatorSet(); // Small out
        AnimatorSet setFour = new AnimatorSet();  // Small in

        ObjectAnimator scaleXgrowc1 = xySet(animView, 1.2f, true, "scaleX", speed);
        ObjectAnimator scaleYgrowc1 = xySet(animView, 1.2f, true, "scaleY", speed);
        ObjectAnimator scaleXshrinkc1 = xySet(animView, 1.0f, false, "scaleX", speed);
        ObjectAnimator scaleYshrinkc1 = xySet(animView, 1.0f, false, "scaleY", speed);
        ObjectAnimator scaleXgrowc2 = xySet(animView, 1.05f, true, "scaleX", speed);
        ObjectAnimator scaleYgrowc2 = xySet(animView, 1.05f, true, "scaleY", speed);
        ObjectAnimator scaleXshrinkc2 = xySet(animView, 1.0f, false, "scaleX", speed);
        ObjectAnimator scaleYshrinkc2 = xySet(animView, 1.0f, false, "scaleY", speed);

        setOne.play(scaleXgrowc1).with(scaleYgrowc1);
        setTwo.play(scaleXshrinkc1).with(scaleYshrinkc1).after(setOne);
        setThree.play(scaleXgrowc2).with(scaleYgrowc2).after(setTwo);
        setFour.play(scaleXshrinkc2).with(scaleYshrinkc2).after(setThree);

        return setFour;
    }

    /**
     * Animates a single property, scaleX or scaleY, to scaleSize. Growing steps use an
     * anticipate-overshoot interpolator, which dips slightly before the move and swings past the
     * target; shrinking steps are linear.
     */
    private static ObjectAnimator xySet(View animView, float scaleSize, boolean overshoot, String widthOrHeight, int speed) {
        ObjectAnimator setAnimator = ObjectAnimator.ofFloat(animView, widthOrHeight, scaleSize);
        setAnimator.setDuration(speed); // Length of overall animation

        if (overshoot)
        {
            // This is a big button change
            final float overshootTension = 1.0f;
            setAnimator.setInterpolator(new AnticipateOvershootInterpolator(overshootTension));
        }
        else
        {
            // This is a small bounce back in
            setAnimator.setInterpolator(new LinearInterpolator());
        }

        return setAnimator;
    }

    public void animate(final boolean removeViewAfter) {
        if (!mAnimationsActive) { // Do not restart if currently running
            mAnimationsActive = true; // Set to false when we decide to finish
            // The countdown is reset from mRepeatCount each time a new run starts.
            mAnimationCount = mRepeatCount;
            // Bound to the main looper, so each beat and each change to the view runs on the UI
            // thread.
            if (mHandler == null)
                mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heartAnimator(mView, 160).start();
                    // Stops once the count is zero or is negative other than -1. Because -1 never
                    // matches here and is never decremented below, it keeps looping until cancel.
                    if (mAnimationCount <= 0 && mAnimationCount != -1) {
                        mAnimationsActive = false;
                        // Clears any queued beats so nothing fires after the run has ended.
                        mHandler.removeCallbacksAndMessages(null);
                        if (removeViewAfter) {
                            // The fade starts together with the last beat and lasts 2000 ms. The
                            // view is then set INVISIBLE, so it stays hidden after the alpha
                            // animation stops applying.
                            Animation animFadeOut = new AlphaAnimation(1.0f, 0.0f);
                            animFadeOut.setDuration(2000);
                            mView.startAnimation(animFadeOut);
                            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Called once the animation is complete
                                    mView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    } else {
                        // Reposts this same Runnable before decrementing. With numTimes 1, the
                        // first run sees 1, reposts and drops the count to 0; the second run
                        // stops, so two beats play.
                        mHandler.postDelayed(this, mDelay); // Run again after the delay
                        if (mAnimationCount > 0)
                            mAnimationCount--;
                    }
                }
            }, mInitalDelay);
        }
    }

    /**
     * Drops the pending beats and lets animate start again; a beat that has already started runs
     * to its end, and the view is not faded.
     */
    public void cancel()
    {
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mAnimationsActive = false;
    }
}
