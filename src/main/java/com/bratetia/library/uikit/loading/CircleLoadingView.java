/*
 * Draws a loading spinner of twelve round-capped strokes set in a ring, each more opaque than the
 * one before, and turns the whole ring one stroke step at a time. A repeating ValueAnimator counts
 * 0 to 11. Each update stores the count in mAnimateValue and invalidates, and onDraw turns that
 * count into a rotation angle. The animation starts when the view is attached or becomes visible,
 * and stops when it is detached or hidden. stop throws the animator away, so a later start builds
 * a new one. The view is always a square of mSize pixels, 26dp by default.
 */
package com.bratetia.library.uikit.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆圈类型的Loading
 */
public class CircleLoadingView extends View {

    //Paint
    private Paint mPaint;
    private int mPaintColor = Color.WHITE;

    //Size
    private int mSize;
    private static final int LINE_COUNT = 12;
    /**
     * 360 / 12 gives 30 degrees between strokes. This is also how far the ring turns for each step
     * of the animated value.
     */
    private static final int DEGREE_PER_LINE = 360 / LINE_COUNT;

    //Animate
    private int mAnimateValue = 0;
    /**
     * start creates this lazily and stop resets it to null, so null means no animation exists.
     */
    private ValueAnimator mAnimator;
    /**
     * Kept in a field so that stop removes the same listener instance that start added.
     */
    private final ValueAnimator.AnimatorUpdateListener mUpdateListener = animation -> onAnimationUpdate(animation);

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The default size is 26dp, converted to pixels for the current display density.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        mPaintColor = Color.WHITE;
        initPaint();
    }

    /**
     * Size is in pixels and is used as both width and height.
     */
    public CircleLoadingView(Context context, int size, int color) {
        super(context);

        mSize = size;
        mPaintColor = color;
        initPaint();
    }

    public void setColor(int color) {
        mPaintColor = color;
        mPaint.setColor(mPaintColor);
        invalidate();
    }

    public void setSize(int size) {
        mSize = size;
        // The size sets the measured dimension, so a layout pass is requested. The stroke geometry
        // is recomputed from mSize on the next draw.
        requestLayout();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(mPaintColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void onAnimationUpdate(ValueAnimator animator) {
        // The animator is built with ofInt, so the animated value is an Integer from 0 to 11.
        mAnimateValue = (int) animator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rotate and translate calls in drawLoading change the canvas matrix. Restoring to
        // this count undoes them after drawing.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // For example, an animated value of 3 turns the ring by 3 * 30 = 90 degrees.
        drawLoading(canvas, mAnimateValue * DEGREE_PER_LINE);
        canvas.restoreToCount(sc);
    }

    /**
     * The measure specs from the parent are ignored, so layout params cannot change the size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 控制View的尺寸为自定义的尺寸
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This fires for the view or any ancestor changing visibility, so hiding a parent also
        // stops the animation.
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    private void drawLoading(Canvas canvas, int degree) {
        // Integer division: an mSize of 78 gives a width of 6 and a length of 13. Sizes under 12
        // give a stroke width of 0.
        int lineWidth = mSize / LINE_COUNT;
        int lineLength = mSize / 6;

        mPaint.setStrokeWidth(lineWidth);
        // The ring is first rotated about the view's centre. The origin then moves to the centre
        // so each per-stroke rotate pivots there.
        canvas.rotate(degree, mSize / 2f, mSize / 2f);
        canvas.translate(mSize / 2f, mSize / 2f);
        for (int i = 0; i < LINE_COUNT; i++) {
            canvas.rotate(DEGREE_PER_LINE);
            // Alpha ramps from 255 * 1 / 12 = 21 for the first stroke up to 255 for the twelfth,
            // which produces the fading tail.
            mPaint.setAlpha((int) (255f * (i + 1) / LINE_COUNT));
            canvas.translate(0, -mSize / 2f + lineWidth / 2f);
            canvas.drawLine(0, 0, 0, lineLength, mPaint);
            canvas.translate(0, mSize / 2f - lineWidth / 2f);
        }
    }

    public void start() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(0, LINE_COUNT - 1);
            mAnimator.addUpdateListener(mUpdateListener);
            // 12 * 50 = 600 ms per full turn, about 50 ms per stroke step.
            mAnimator.setDuration(LINE_COUNT * 50L);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.start();
        } else {
            // Calling start on an animator that is already running would restart it, so start is
            // only called when it is idle.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        }
    }

    public void stop() {
        if (mAnimator != null) {
            // Both listener removals run before cancel, so no update arrives after stop. Setting
            // the field to null makes the next start build a fresh animator.
            mAnimator.removeUpdateListener(mUpdateListener);
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

}
