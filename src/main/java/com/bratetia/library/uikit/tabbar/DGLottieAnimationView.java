/*
 * A Lottie animation view that also acts as a Checkable: checking it plays its animation from the
 * first frame, and unchecking stops it and rewinds to that frame. Every instance sends composition
 * load failures to one shared listener that prints the stack trace.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.airbnb.lottie.LottieAnimationView;

import com.airbnb.lottie.LottieListener;

public class DGLottieAnimationView extends LottieAnimationView implements Checkable {

    public boolean checked;

    public static final LottieListener<Throwable> errorListener = new LottieListener<Throwable>() {
        @Override
        public void onResult(Throwable result) {
            result.printStackTrace();
        }
    };

    public DGLottieAnimationView(Context context) {
        this(context, null);
    }

    public DGLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DGLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFailureListener(errorListener);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        try {
            // A call with the state the view already has is ignored, so selecting a tab that is
            // already checked does not restart its animation.
            if (this.checked != checked) {
                this.checked = checked;
                cancelAnimation();
                // Rewinding comes before the checked branch, so an unchecked view rests on frame
                // zero and a checked one always plays from the start.
                setProgress(0f);
                if (checked) {
                    playAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
