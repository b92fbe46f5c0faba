/*
 * Draws a circular progress ring whose look is read from styled attributes in the constructor and
 * kept in public fields. Those fields can be changed later through the setters. setProgress clamps
 * the value and posts a redraw. onDraw then draws, in order, a background circle, an optional
 * percentage label, a track arc and the progress arc, leaving the last to drawProgressArc
 * according to drawMode. One Paint is shared by every step, so each step resets the style, stroke
 * width, color or shader that an earlier step left behind.
 */
package com.drabelio.openui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import ui.resource.table.FeedbackConfigStore;

public class ZAlgorithmScheduleProgressBar extends View {
    public int circleColor;
    public int circleProgressColor;
    public int textColor;
    public float textSize;
    public float roundWidth;
    public float gradientSize;
    public int gradientEndColor;
    public int backgroundColor;
    public int max;
    public int progress;
    public boolean showText;
    public boolean gradientEnabled;
    /**
     * drawMode 0 draws a stroked progress arc with the label and the optional shader, 1 draws it
     * with FILL_AND_STROKE and no shader, and any other value draws no progress arc.
     */
    public int drawMode;
    /**
     * Angles are in degrees and onDraw adds 90 to startAngle, so on the Android canvas a
     * startAngle of 0 begins at the bottom; the defaults 0 and 360 give a full ring.
     */
    public int startAngle;
    public int endAngle;

    public int progressColor;
    /**
     * Stays null unless the gradient is enabled with a positive gradientSize; drawProgressArc
     * applies it only when it is non-null.
     */
    public Shader shader;
    public Paint paint;
    public ValueAnimator animator;
    public Handler handler;
    public boolean animating;

    public int animationDuration;
    /**
     * Recomputed on every onDraw, so it reads 0 until the view has been drawn once.
     */
    public int radius;

    public ZAlgorithmScheduleProgressBar(Context context) {
        this(context, null);
    }

    public ZAlgorithmScheduleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZAlgorithmScheduleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 0;
        paint = new Paint();
        handler = new Handler();
        animating = false;
        drawMode = 0;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                FeedbackConfigStore.progressBarStyleable);
        circleColor = mTypedArray.getColor(
                FeedbackConfigStore.progressBarCircleColor, Color.RED);
        textColor = mTypedArray.getColor(
                FeedbackConfigStore.progressBarTextColor, Color.GREEN);
        textSize = mTypedArray.getDimension(
                FeedbackConfigStore.progressBarTextSize, 15);
        roundWidth = mTypedArray.getDimension(
                FeedbackConfigStore.progressBarRoundWidth, 5);
        max = mTypedArray.getInteger(
                FeedbackConfigStore.progressBarMax, 100);
        showText = mTypedArray.getBoolean(
                FeedbackConfigStore.progressBarShowText,
                true);
        drawMode = mTypedArray.getInt(
                FeedbackConfigStore.progressBarDrawMode,
                0);
        gradientEnabled = mTypedArray.getBoolean(
                FeedbackConfigStore.progressBarGradientEnabled,
                false);
        gradientSize = mTypedArray.getDimension(
                FeedbackConfigStore.progressBarGradientSize,
                0f);
        startAngle = mTypedArray.getInt(FeedbackConfigStore.progressBarStartAngle, 0);
        endAngle = mTypedArray.getInt(FeedbackConfigStore.progressBarEndAngle, 360);
        // The fallback -1 is the int form of opaque white.
        backgroundColor = mTypedArray.getColor(FeedbackConfigStore.progressBarBackgroundColor, -1);
        progressColor = mTypedArray.getColor(FeedbackConfigStore.progressBarProgressColor,
                Color.GREEN);
        circleProgressColor = mTypedArray.getColor(
                FeedbackConfigStore.progressBarGradientStartColor, Color.GREEN);
        gradientEndColor = mTypedArray.getColor(FeedbackConfigStore.progressBarGradientEndColor, Color.GREEN);

        // The sweep centre is (gradientSize/2, gradientSize/2) in view coordinates, so it matches
        // the ring centre when gradientSize equals the view width; the 90 degree rotation starts
        // the colour sweep at the bottom, like the arcs.
        if(gradientSize > 0 && gradientEnabled) {
            float sweepGradientRadius = gradientSize / 2;
            shader = new SweepGradient(sweepGradientRadius, sweepGradientRadius,
                    circleProgressColor, gradientEndColor);
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(90.0f, sweepGradientRadius, sweepGradientRadius);
            shader.setLocalMatrix(rotateMatrix);
        }
        mTypedArray.recycle();
    }

    /**
     * Returns the value it was given, so callers can set the flag and use the result in one
     * expression.
     */
    public static boolean setAnimating(ZAlgorithmScheduleProgressBar bar, boolean animating) {
        bar.animating = animating;
        return animating;
    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Zero is accepted; the current progress is neither re-clamped nor redrawn here.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Negative values throw and values above max are cut to max, e.g. max 100 and progress 150
     * store 100; postInvalidate lets this run off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used, so the ring sits in the top width-by-width square whatever the
        // height is.
        int center = getWidth() / 2;
        // Pulling the radius in by half the stroke keeps the stroke inside the view: width 200 and
        // roundWidth 10 give centre 100 and radius 95.
        radius = (int) (center - roundWidth / 2);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(backgroundColor);
        canvas.drawCircle(center, center, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Truncated toward zero: progress 33 of max 200 is 16.5, giving 16. When max is 0,
        // progress is clamped to 0, 0/0 is NaN and the cast yields 0, so no label is shown.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");
        paint.setShader(null);
        // The x offset centres the text horizontally, and the baseline at centre plus half the
        // text size centres it roughly vertically.
        if (showText&&percent!=0 &&drawMode == 0) {
            canvas.drawText(percent + "%", center - textWidth / 2, center + textSize
                    / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius);
        paint.setColor(circleColor);
        // Track arc: with the defaults it sweeps 360 degrees from 90, a full circle starting at
        // the bottom.
        canvas.drawArc(oval, startAngle + 90, endAngle - startAngle, false, paint);
        // When a shader is applied in drawProgressArc it replaces this color for the arc.
        paint.setColor(progressColor);
        switch (drawMode) {

            case 0: {
                drawProgressArc(canvas, oval, Paint.Style.STROKE, true);
            }
            break;
            case 1: {
                drawProgressArc(canvas, oval, Paint.Style.FILL_AND_STROKE, false);
            }
            break;
        }
    }

    public final void drawProgressArc(Canvas canvas, RectF area, Paint.Style style, boolean doShaderFlag) {
        paint.setStyle(style);
        if(shader != null && doShaderFlag) {
            paint.setShader(shader);
        }
        // nothing is drawn while there is no progress
        if(progress != 0) {
            // The sweep is the track's span scaled by progress/max in float: start 0, end 270 and
            // progress 50 of 100 give 135 degrees. The progress check also keeps max 0 from being
            // divided into here, since progress is then clamped to 0.
            canvas.drawArc(area, startAngle + 90, (endAngle - startAngle) * 1.0f * progress / max, false, paint);
        }
        // Clears the shader so the next pass starts from a plain paint.
        paint.setShader(null);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the ring's background color; super is not called, so the view's own
        // background is left unchanged.
        backgroundColor = color;
        postInvalidate();

    }

    public void setRoundColor(int color) {
        circleColor = color;
        postInvalidate();
    }
}
