/*
 * Draws one horizontal line whose position follows a ValueAnimator. The animator runs from 0 to 1
 * linearly every 2.5 seconds, forever; each update stores the value and invalidates, so draw
 * places the line for the current progress.
 */
package lib.module.core.scan;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * The scan screen's background: a line that sweeps from the top of the bounds to the bottom and
 * starts over, while started.
 */
public class ScanAnimationDrawable extends Drawable implements Animatable {

    private static final int LINE_COLOR = 0xFF2163E0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public ScanAnimationDrawable(Resources resources) {
        // Three density-independent pixels in real pixels, for example 6 at density 2.
        lineHeight = 3 * resources.getDisplayMetrics().density;
        animator.setDuration(2500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // Subtracting lineHeight keeps the line inside the bounds. With 1000-pixel-tall bounds
        // starting at 0, a 6-pixel line and progress 0.5, top is 497; at progress 1 the line's
        // bottom meets the bottom edge.
        float top = bounds.top + (bounds.height() - lineHeight) * progress;
        // The gradient runs across the width with LINE_COLOR in the middle, and is rebuilt each
        // draw so it follows the current bounds.
        paint.setShader(new LinearGradient(bounds.left, 0, bounds.right, 0,
                new int[]{0x002163E0, LINE_COLOR, 0x002163E0}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds.left, top, bounds.right, top + lineHeight, paint);
    }

    @Override
    public void start() {
        // The guard keeps a running sweep from restarting at the top.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves progress at its last value, so a later draw shows the line where it
        // stopped.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
