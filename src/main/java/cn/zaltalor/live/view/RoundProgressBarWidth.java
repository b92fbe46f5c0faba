/*
 * Draws progress as a ring with the numeric progress centered inside, reusing the paint, colors
 * and bar heights from HorizontalProgressBar. onMeasure turns the desired radius and stroke widths
 * into a square size and rewrites mRadius and mMaxPaintWidth, which onDraw then reads, so a
 * measure pass must run before drawing gives the right geometry.
 */
package cn.zaltalor.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 环形进度条
 */

public class RoundProgressBarWidth extends HorizontalProgressBar {


    /**
     * Thicker of the two stroke widths, set in onMeasure; half of it insets the ring so strokes
     * are not clipped at the edges.
     */
    private int mMaxPaintWidth;
    /**
     * Starts at 60 as the desired radius, then is replaced in onMeasure by the radius that fits
     * the measured size.
     */
    private int mRadius;


    public RoundProgressBarWidth(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidth(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The reached arc is drawn 2.5 times thicker than the track, e.g. 4 becomes 10.
        mReachedProgressBarHeight = (int) (mUnReachedProgressBarHeight * 2.5f);
        mRadius = 60;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    public synchronized void onDraw(Canvas canvas) {

        String text = getProgress() + "";

        float textWidth = mPaint.measureText(text);

        // Ascent is negative, so this value is negative; subtracting it below moves the baseline
        // down to center the text vertically.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;


        canvas.save();
        // Shifts the origin by half the widest stroke so a circle of radius mRadius drawn around
        // (mRadius, mRadius) keeps its full stroke inside the view.
        canvas.translate(getPaddingLeft() + mMaxPaintWidth / 2, getPaddingTop() + mMaxPaintWidth / 2);


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnReachedBarColor);
        mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);


        mPaint.setColor(mReachedBarColor);
        mPaint.setStrokeWidth(mReachedProgressBarHeight);
        // Progress 25 of max 100 gives 90 degrees, drawn clockwise from 0 degrees at the right of
        // the circle.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF rectF = new RectF(0, 0, mRadius * 2, mRadius * 2);
        canvas.drawArc(rectF, 0, sweepAngle, false, mPaint);


        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        canvas.drawText(text, mRadius - textWidth / 2, mRadius - textHeight, mPaint);

        canvas.restore();

    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mMaxPaintWidth = Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight);
        // With radius 60, widest stroke 10 and no padding, the desired size is 130.
        int expect = mRadius * 2 + mMaxPaintWidth + getPaddingLeft() + getPaddingRight();

        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        // The smaller resolved side makes the view square; only horizontal padding is subtracted
        // when recomputing the radius, so 130 gives (130 - 10) / 2 = 60.
        int realWidth = Math.min(width, height);
        mRadius = (realWidth - getPaddingLeft() - getPaddingRight() - mMaxPaintWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

}
