/*
 * A Lottie animation view that also works as a Checkable toggle. Checking it plays its animation
 * from the start, and unchecking it stops the animation at frame zero. Every constructor chains to
 * the three-argument one, which installs a shared listener that prints load errors.
 */
package com.bratetia.library.uikit.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

public class DGLottieView extends LottieAnimationView implements Checkable {

    /**
     * DGImageEngine.downloadLottie also adds this listener to its own download task.
     */
    public static final LottieListener<Throwable> DG_LOTTIE_FAILURE_LISTENER = Throwable::printStackTrace;
    private boolean mChecked;

    public DGLottieView(Context context) {
        this(context,null);
    }

    public DGLottieView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DGLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFailureListener(DG_LOTTIE_FAILURE_LISTENER);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        try {
            // The view resets only on a real change, so setting the same state again leaves a
            // running animation alone. Cancelling and then setting progress to zero rewinds the
            // view before any replay.
            if (mChecked != checked) {
                mChecked = checked;
                cancelAnimation();
                setProgress(0F);
                if (mChecked) {
                    playAnimation();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
