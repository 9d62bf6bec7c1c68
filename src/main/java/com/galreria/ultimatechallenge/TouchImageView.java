/*
 * A zoomable, draggable image view that keeps one Matrix as its single source of truth for how the
 * drawable is drawn. Every touch event goes first to a pinch detector and a double-tap detector,
 * then to a one-finger drag state machine, and all three change the shared matrix and saveScale.
 * After each change, fixTrans clamps the translation so the content cannot drift off the view.
 * onMeasure fits and centres the drawable at scale 1 and records origWidth and origHeight, the
 * fitted content size that every clamp multiplies by saveScale.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
    /**
     * NONE, DRAG and ZOOM are values of mode; CLICK is used only as the pixel threshold below
     * which a down/up pair counts as a click.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int CLICK = 3;
    /**
     * last is the previous pointer position, used for drag deltas; start is the ACTION_DOWN
     * position, used only for the click test.
     */
    final PointF last = new PointF();
    final PointF start = new PointF();
    final float minScale = 1f;
    int mode = NONE;
    /**
     * Zoom relative to the fitted size, where 1 means fitted. onScale keeps it between minScale
     * and maxScale, and onMeasure refits only while it equals 1.
     */
    float saveScale = 1f;
    /**
     * Scratch buffer that fixTrans reuses to read the nine matrix entries.
     */
    float[] matrixValues;
    GestureDetector mGestureDetector;

    Context context;

    float maxScale = 8f;
    Matrix matrix;

    /**
     * Set in onMeasure and used as the clamp bounds and as the zoom pivot.
     */
    int viewWidth, viewHeight;
    ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context, null);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    private void sharedConstructing(Context context) {
        super.setClickable(true);
        this.context = context;
        this.mGestureDetector = new GestureDetector(context, this);
        this.mGestureDetector.setOnDoubleTapListener(this);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // MATRIX scale type makes the view draw through the image matrix instead of applying its
        // own fitting.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(this::handleTouch);
    }

    boolean handleTouch(View v, MotionEvent event) {
        // Both detectors see the event before the switch, so onScaleBegin can set ZOOM and stop
        // the ACTION_MOVE drag branch.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        PointF location = new PointF(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                last.set(location);
                start.set(last);
                mode = DRAG;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float deltaX = location.x - last.x;
                    float deltaY = location.y - last.y;
                    // With a 1000px view and origWidth 800, content at saveScale 1 is 800 and
                    // horizontal drag is ignored; at saveScale 2 it is 1600, so the delta passes
                    // and fixTrans then clamps it.
                    float fixTransX = getFixDragTrans(deltaX, viewWidth, origWidth * saveScale);
                    float fixTransY = getFixDragTrans(deltaY, viewHeight, origHeight * saveScale);
                    matrix.postTranslate(fixTransX, fixTransY);
                    fixTrans();
                    last.set(location.x, location.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                // A tap moving 2.9px truncates to 2, which is below 3, so it counts as a click.
                int xDiff = (int) Math.abs(location.x - start.x);
                int yDiff = (int) Math.abs(location.y - start.y);
                if (xDiff < CLICK && yDiff < CLICK)
                    performClick();
                break;

            // Once one finger of a pinch lifts, the remaining finger does not drag until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }

        // Applied on every event because the detectors may have changed the matrix even when no
        // case below matched.
        setImageMatrix(matrix);
        invalidate();
        return true;
    }

    protected float origWidth, origHeight;
    /**
     * Last size fitted; onMeasure skips refitting when the new size equals it.
     */
    int oldMeasuredWidth, oldMeasuredHeight;

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable is fitted unzoomed at the next measure, even when the view size is
        // unchanged.
        saveScale = 1f;
        // Zeroing these defeats the unchanged-size shortcut in onMeasure.
        oldMeasuredWidth = oldMeasuredHeight = 0;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // An unchanged or zero size leaves the matrix and origWidth/origHeight as they were.
        if (oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight
                || viewWidth == 0 || viewHeight == 0)
            return;
        oldMeasuredHeight = viewHeight;
        oldMeasuredWidth = viewWidth;

        // When zoomed, the current matrix is kept and only clamped to the new bounds.
        if (saveScale == 1) {
            // Fit the drawable into the view and center it
            Drawable mDrawable = getDrawable();
            if (mDrawable == null || mDrawable.getIntrinsicWidth() == 0
                    || mDrawable.getIntrinsicHeight() == 0)
                return;

            int bmWidth = mDrawable.getIntrinsicWidth();
            int bmHeight = mDrawable.getIntrinsicHeight();

            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            // For a 1080x1920 view and a 540x540 drawable, scaleX 2 and scaleY ≈3.56 give scale 2;
            // the content is 1080x1080, redundantYSpace is (1920-1080)/2 = 420 and redundantXSpace
            // is 0.
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);
            float redundantYSpace = (float) viewHeight
                    - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth
                    - (scale * (float) bmWidth);
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // This equals scale times the intrinsic size, here 1080 by 1080.
            origWidth = viewWidth - 2 * redundantXSpace;
            origHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);
        }
        fixTrans();
    }

    public void fixTrans() {
        matrix.getValues(matrixValues);
        float curTransX = matrixValues[Matrix.MTRANS_X];
        float curTransY = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = getFixTrans(curTransX, viewWidth, origWidth
                * saveScale);
        float fixTransY = getFixTrans(curTransY, viewHeight, origHeight
                * saveScale);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    // Returns the offset needed to keep the content inside the allowed translation range
    public float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        // For a 1000px view and 1600px content, the range is [-600, 0], so trans -700 returns 100.
        // Smaller content is kept fully inside the view instead.
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    // Dragging is only allowed when the content is larger than the view
    public float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    public void setMaxZoom(float x) {
        maxScale = x;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // ZOOM blocks dragging until the next ACTION_DOWN resets mode.
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            // On clamping, the factor is recomputed so the matrix lands exactly on the limit:
            // saveScale 6 times 1.5 would give 9, so it becomes 8 with factor 8/6 ≈ 1.33.
            float origScale = saveScale;
            saveScale *= mScaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // While either side still fits inside the view, zoom pivots on the view centre; once
            // both overflow, it pivots on the fingers' focus point.
            if (origWidth * saveScale <= viewWidth
                    || origHeight * saveScale <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,
                        viewHeight / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor,
                        detector.getFocusX(), detector.getFocusY());

            fixTrans();
            return true;
        }
    }

    /**
     * These listener methods return false and do nothing; the GestureDetector only drives
     * onDoubleTap.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float origScale = saveScale;
        float m;

        // Toggles between the two limits: from saveScale 2, the factor is 8/2 = 4 to reach
        // maxScale, and a second double tap returns to 1.
        if (saveScale == maxScale) {
            saveScale = minScale;
            m = minScale;
        } else {
            saveScale = maxScale;
            m = maxScale;
        }

        float mScaleFactor = (float) m / origScale;
        matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,
                viewHeight / 2);
        // Scaling about the centre can leave gaps at the edges, which this removes.
        fixTrans();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
