/*
 * Stand-in for the identity SDK's page-switch animation: the page area slides out upwards over
 * 400 ms, then endAction runs (the next page is shown).
 */
package sdk.auth.core.module.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import sdk.auth.core.module.ui.listener.AnimationEndAction;

public class PageSwitchAnimation extends TranslateAnimation {

    public AnimationEndAction endAction;

    public PageSwitchAnimation() {
        super(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        setDuration(400);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endAction != null) {
                    endAction.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
