/*
 * Draws a determinate progress bar as one line split by the percentage text: a reached segment up
 * to the text, the text itself, and an unreached segment after it. One Paint is reused for all
 * three, so each draw step sets its own colour and stroke width first.
 */
package cn.zaltalor.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * The liveness screen's progress bar: the reached part, the percentage text, then the unreached
 * part, drawn in one line. RoundProgressBarWidth draws the same values as a ring.
 */
public class HorizontalProgressBar extends ProgressBar {

    protected Paint mPaint = new Paint();
    protected int mTextColor = Color.parseColor("#FF3E8BFF");
    protected int mTextSize;
    protected int mTextOffset;
    protected int mReachedBarColor = Color.parseColor("#FF3E8BFF");
    protected int mUnReachedBarColor = Color.parseColor("#FFD3D6DA");
    protected int mReachedProgressBarHeight;
    protected int mUnReachedProgressBarHeight;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes the base class act as a determinate
        // horizontal bar.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mTextSize = sp(10);
        mTextOffset = dp(10);
        mReachedProgressBarHeight = dp(2);
        mUnReachedProgressBarHeight = dp(2);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (mPaint.descent() - mPaint.ascent());
        // Height is padding plus the taller of the two bar strokes and the text box; for example,
        // 6px strokes and a 14px text box give 14px plus padding, which resolveSize then fits to
        // the parent's limit.
        int expect = getPaddingTop() + getPaddingBottom()
                + Math.max(Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight), Math.abs(textHeight));
        setMeasuredDimension(width, resolveSize(expect, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the vertical centre, so lines drawn at y 0 sit
        // in the middle of the view.
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float radio = getProgress() * 1.0f / getMax();
        String text = getProgress() + "%";
        float textWidth = mPaint.measureText(text);
        float reachedEnd = radio * realWidth;
        // Taking the offset as 10px, with a width of 300px and text 30px wide: at 50 of 100 the
        // reached line ends at 145, the text starts at 150 and the unreached line runs from 185 to
        // 300; at 95 the text would overflow, so it is pinned to start at 270 and no unreached
        // line is drawn.
        boolean noNeedUnreached = reachedEnd + textWidth > realWidth;
        if (noNeedUnreached) {
            reachedEnd = realWidth - textWidth;
        }
        float end = reachedEnd - mTextOffset / 2f;
        if (end > 0) {
            mPaint.setColor(mReachedBarColor);
            mPaint.setStrokeWidth(mReachedProgressBarHeight);
            canvas.drawLine(0, 0, end, 0, mPaint);
        }
        mPaint.setColor(mTextColor);
        // ascent is negative, so this y centres the text's glyph box on the line.
        canvas.drawText(text, reachedEnd, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        if (!noNeedUnreached) {
            mPaint.setColor(mUnReachedBarColor);
            mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
            canvas.drawLine(reachedEnd + mTextOffset / 2f + textWidth, 0, realWidth, 0, mPaint);
        }
        canvas.restore();
    }

    private int dp(int value) {
        // The result is truncated, so 2dp at density 2.75 gives 5 rather than 5.5 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int sp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
