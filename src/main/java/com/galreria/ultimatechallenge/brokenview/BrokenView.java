/*
 * Drives the shatter in two chained animator phases over a bitmap snapshot of the target. start
 * takes the snapshot, works out where the target and the touch sit relative to this overlay,
 * builds the wedge paths and hides the target. runPhase then feeds a 0 to 1 fraction into
 * mProgress, and onDraw reads mFalling to draw either growing rifts or moving pieces. A non-null
 * mTarget marks the overlay busy until the fall phase ends or reset is called.
 */
package com.galreria.ultimatechallenge.brokenview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Shatter overlay laid over the whole window. A broken view is hidden and its picture is drawn
 * here instead: first rifts grow out from the touch point over the break duration, then the
 * wedge-shaped pieces between them fall and fade over the fall duration. The callback hears
 * onStart, onFalling and onFallingEnd in that order.
 */
public class BrokenView extends View {

    private static final int PIECES = 9;

    private BrokenCallback mCallback = new BrokenCallback();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mRiftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private View mTarget;
    private Bitmap mBitmap;
    private ValueAnimator mAnimator;
    /**
     * Target's top-left relative to this overlay; onDraw translates by it so the picture lands
     * where the view was.
     */
    private final int[] mOrigin = new int[2];
    private float mTouchX;
    private float mTouchY;
    /**
     * Twice the target's diagonal, for example 1000 for a 300 by 400 view, so wedge tips end
     * beyond every corner from any touch inside it.
     */
    private float mFar;
    private int mRadius;
    private float[] mAngles;
    private Path[] mPieces;
    private boolean mFalling;
    private float mProgress;

    public BrokenView(Context context) {
        super(context);
        mRiftPaint.setColor(Color.WHITE);
        mRiftPaint.setStyle(Paint.Style.STROKE);
        mRiftPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adds a new overlay filling the activity's decor view and returns it.
     */
    public static BrokenView add2Window(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        BrokenView brokenView = new BrokenView(activity);
        decor.addView(brokenView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return brokenView;
    }

    public void setCallback(BrokenCallback callback) {
        mCallback = callback;
    }

    /**
     * Drops any effect in progress without telling the callback, and shows the broken view again.
     */
    public void reset() {
        // Listeners come off before cancel, because cancelling a ValueAnimator also fires
        // onAnimationEnd, which would otherwise start the fall phase or report onFallingEnd.
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        if (mTarget != null) {
            mTarget.setVisibility(View.VISIBLE);
        }
        mTarget = null;
        mBitmap = null;
        mPieces = null;
        invalidate();
    }

    /**
     * Breaks v at the screen point (x, y). Returns false when an effect is already running or v
     * has no size yet.
     */
    boolean start(final View v, int x, int y, int radius, int breakDuration, final int fallDuration) {
        if (mTarget != null || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        // ARGB_8888 costs four bytes per pixel, so a 300 by 400 view takes 480,000 bytes, held
        // until the effect ends or is reset.
        mBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(mBitmap));

        int[] targetPos = new int[2];
        int[] ownPos = new int[2];
        v.getLocationOnScreen(targetPos);
        getLocationOnScreen(ownPos);
        // For example, a target at screen (100, 300) and an overlay at (0, 24) give an origin of
        // (100, 276), and a touch at (150, 350) becomes (50, 50) inside the target.
        mOrigin[0] = targetPos[0] - ownPos[0];
        mOrigin[1] = targetPos[1] - ownPos[1];
        mTouchX = x - targetPos[0];
        mTouchY = y - targetPos[1];
        mRadius = radius;
        buildPieces(v.getWidth(), v.getHeight());

        mTarget = v;
        mFalling = false;
        mProgress = 0f;
        v.setVisibility(View.INVISIBLE);
        mCallback.onStart(v);

        runPhase(breakDuration, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFalling = true;
                mProgress = 0f;
                mCallback.onFalling(v);
                runPhase(fallDuration, new AccelerateInterpolator(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing this state blanks the overlay and lets start run again, even
                        // from inside onFallingEnd; the target stays invisible until reset.
                        mAnimator = null;
                        mBitmap = null;
                        mPieces = null;
                        mTarget = null;
                        invalidate();
                        mCallback.onFallingEnd(v);
                    }
                });
            }
        });
        return true;
    }

    private void runPhase(int duration, android.animation.TimeInterpolator interpolator, AnimatorListenerAdapter end) {
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(end);
        mAnimator.start();
    }

    // Wedges from the touch point out past the picture's corners, one between each pair of rifts.
    private void buildPieces(int width, int height) {
        mFar = (float) Math.hypot(width, height) * 2;
        mAngles = new float[PIECES];
        for (int i = 0; i < PIECES; i++) {
            // Each rift sits at i ninths of a turn plus 0.35 ninths times i mod 3, so the gaps
            // vary: i = 0, 1, 2 and 3 give 0, 54, 108 and 120 degrees. The offset stays under one
            // ninth, so the angles rise strictly within one turn.
            mAngles[i] = (float) (2 * Math.PI * (i + 0.35f * (i % 3)) / PIECES);
        }
        mPieces = new Path[PIECES];
        for (int i = 0; i < PIECES; i++) {
            float a1 = mAngles[i];
            // The last wedge runs from rift 8 to rift 0 a full turn later, so its mid-angle falls
            // between them rather than across the circle.
            float a2 = mAngles[(i + 1) % PIECES] + (i == PIECES - 1 ? (float) (2 * Math.PI) : 0f);
            Path piece = new Path();
            piece.moveTo(mTouchX, mTouchY);
            piece.lineTo(mTouchX + mFar * (float) Math.cos(a1), mTouchY + mFar * (float) Math.sin(a1));
            // A third outer point at the mid-angle pushes the wedge's far edge outward so it
            // covers all the picture between its two rifts.
            piece.lineTo(mTouchX + mFar * (float) Math.cos((a1 + a2) / 2), mTouchY + mFar * (float) Math.sin((a1 + a2) / 2));
            piece.lineTo(mTouchX + mFar * (float) Math.cos(a2), mTouchY + mFar * (float) Math.sin(a2));
            piece.close();
            mPieces[i] = piece;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mPieces == null) {
            return;
        }
        canvas.save();
        canvas.translate(mOrigin[0], mOrigin[1]);
        if (!mFalling) {
            mPaint.setAlpha(255);
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            // Rifts grow to mFar / 2, one full diagonal, long enough to cross the picture from any
            // touch point.
            float length = mFar / 2 * mProgress;
            for (float angle : mAngles) {
                canvas.drawLine(mTouchX, mTouchY, mTouchX + length * (float) Math.cos(angle),
                        mTouchY + length * (float) Math.sin(angle), mRiftPaint);
            }
            canvas.drawCircle(mTouchX, mTouchY, mRadius * mProgress, mRiftPaint);
        } else {
            // Pieces fade together: alpha is 255 at the start of the fall, 127 halfway and 0 at
            // the end.
            mPaint.setAlpha((int) (255 * (1f - mProgress)));
            for (int i = 0; i < PIECES; i++) {
                float mid = mAngles[i] + (float) Math.PI / PIECES;
                canvas.save();
                // Each piece drifts sideways along its own direction by up to 0.3 of the picture's
                // width and drops by 0.6 to 0.9 of the overlay's height, for example 0.7 for i =
                // 5.
                canvas.translate(mBitmap.getWidth() * 0.3f * (float) Math.cos(mid) * mProgress,
                        getHeight() * (0.6f + 0.1f * (i % 4)) * mProgress);
                // Turns about the touch point in alternating directions, reaching 15, 20 or 25
                // degrees; i = 4 ends at +20.
                canvas.rotate((i % 2 == 0 ? 1 : -1) * (15 + 5 * (i % 3)) * mProgress, mTouchX, mTouchY);
                // Clipped after the transform, so the wedge moves and turns with its piece of the
                // picture.
                canvas.clipPath(mPieces[i]);
                canvas.drawBitmap(mBitmap, 0, 0, mPaint);
                canvas.restore();
            }
        }
        canvas.restore();
    }
}
