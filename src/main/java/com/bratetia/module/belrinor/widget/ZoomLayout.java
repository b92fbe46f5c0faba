/*
 * Lets the user pinch to scale a frame layout and all its children as one unit. The factor is kept
 * between 1 and 4. Every touch event goes to the scale detector first. Its listener multiplies the
 * running factor and applies it to this view's own scaleX and scaleY. resetView sets both the
 * field and the view back to 1.
 */
package com.bratetia.module.belrinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * 辅流画面的缩放容器：双指缩放其内容，resetView 恢复原始大小
 */
public class ZoomLayout extends FrameLayout {
    private static final float MAX_SCALE = 4f;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped. At scale 3, a factor of 1.5 gives 4.5, which is cut to
                // 4. At scale 1, a factor of 0.5 gives 0.5, which is raised to 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claiming ACTION_DOWN and multi-pointer events keeps the following pointer events coming
        // to this view, so the detector sees the whole pinch.
        return super.onTouchEvent(event) || event.getPointerCount() > 1
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    public void resetView() {
        // The field must be reset together with the view, or the next pinch would multiply from
        // the old factor.
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
    }
}
