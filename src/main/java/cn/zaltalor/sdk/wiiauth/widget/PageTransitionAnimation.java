/*
 * Fades the animated view from opaque to transparent over the first half and runs the reset
 * callbacks once at the midpoint. It then fades the view back to opaque over the second half.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.zaltalor.sdk.wiiauth.widget.anim.ResetAction;

/**
 * The page change: the page parent fades out, the reset action swaps the page at the midpoint,
 * and the parent fades back in (400 ms in all).
 */
public class PageTransitionAnimation extends Animation {

    private ResetAction resetAction;
    private cn.zaltalor.sdk.wiiauth.widget.listener.ResetAction action;
    /**
     * Ensures the callbacks run once per pass, although applyTransformation is called on many
     * frames past 0.5. start and both setters clear it.
     */
    private boolean resetDone;

    public PageTransitionAnimation() {
        setDuration(400);
    }

    public void setResetAction(ResetAction resetAction) {
        this.resetAction = resetAction;
        this.resetDone = false;
    }

    public void setAction(cn.zaltalor.sdk.wiiauth.widget.listener.ResetAction action) {
        this.action = action;
        this.resetDone = false;
    }

    @Override
    public void start() {
        resetDone = false;
        super.start();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Worked numbers: at 0.25 the alpha is 1 - 0.5 = 0.5, and at 0.75 it is (0.75 - 0.5) * 2 =
        // 0.5. The two halves are mirror ramps that meet at alpha 0 at the midpoint.
        if (interpolatedTime < 0.5f) {
            t.setAlpha(1f - interpolatedTime * 2f);
        } else {
            if (!resetDone) {
                resetDone = true;
                if (resetAction != null) {
                    resetAction.onReset();
                }
                if (action != null) {
                    action.run();
                }
            }
            t.setAlpha((interpolatedTime - 0.5f) * 2f);
        }
    }
}
