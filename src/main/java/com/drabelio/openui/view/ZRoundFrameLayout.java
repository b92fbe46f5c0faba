/*
 * Clips every child to a rounded rectangle inside the padding, with a corner radius of half the
 * inner width, so a square content area becomes a circle. onSizeChanged rebuilds the path from the
 * new size, and drawChild applies it before each child is drawn.
 */
package com.drabelio.openui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ZRoundFrameLayout extends FrameLayout {
    public Path clipPath;

    public ZRoundFrameLayout(Context context) {
        super(context);
        initPath();
    }

    public ZRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    public ZRoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPath();
    }

    public final void initPath() {
        clipPath = new Path();
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.clipPath(clipPath);
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //放在这里是为了获取宽高
        RectF rect = new RectF();
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();

        // For an inner area 100 wide and 60 tall the corner radius is 50; Path clamps it to the
        // shorter side, which gives a pill shape.
        float cornerSize = (rect.right - rect.left) / 2;
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerSize, cornerSize, Path.Direction.CW);//顺时针旋转
    }
}
