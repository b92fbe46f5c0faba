/*
 * Hosts one page view at a time in pageContainer and switches between pages with two animations.
 * First the whole pageParent runs a reusable PageSwitchAnimation, and when it ends the new page is
 * attached and slides in from above. Without the switch animation the page is attached and slides
 * in after a 400 ms delay. Each show path removes the old views, adds the new page and calls
 * onPageAttached so subclasses can bind it. initViews must run before any show or release call,
 * since those use the views it looks up.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.animation.ObjectAnimator;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;

import jalvotra.internal.http.core.util.AuthUtils;
import sdk.auth.core.module.ui.PageSwitchAnimation;
import sdk.auth.core.module.ui.listener.AnimationEndAction;
import sdk.auth.core.module.util.KeyboardHelper;
import sdk.auth.core.module.util.KeyboardTouchListener;
import sdk.auth.core.common.util.ViewSize;

/**
 * 一个可动态设置 Page 的 Activity
 */
public abstract class BasePageActivity extends BaseActivity {
    public RelativeLayout pageContainer;
    public ImageView backButton;
    public TextView moreButton;
    public FrameLayout pageParent;
    public TitleBar titleBar;
    public KeyboardView keyboardView;
    public KeyboardHelper keyboardHelper;
    public PageSwitchAnimation slideAnimation;
    public ObjectAnimator fadeAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wa_activity_base_page;
    }

    /**
     * 当 Page 创建完成
     */
    public abstract void onPageAttached(BasePage page);

    /**
     * Shows the page at once with no enter slide; a null page leaves the current one in place.
     */
    public void showPage(BasePage page) {
        if (page == null) return;
        pageContainer.removeAllViews();
        pageContainer.addView(page);
        pageContainer.setVisibility(View.VISIBLE);
        onPageAttached(page);
    }

    @Override
    public void initViews() {
        View rootLayout = findViewById(R.id.layout_activity);
        pageParent = findViewById(R.id.layout_page_parent);
        pageContainer = findViewById(R.id.layout_page);
        titleBar = findViewById(R.id.titlebar);
        keyboardView = findViewById(R.id.kbview);
        backButton = findViewById(R.id.navbar_back);
        TextView titleText = findViewById(R.id.navbar_title);
        moreButton = findViewById(R.id.navbar_more);
        LinearLayout titleBar = findViewById(R.id.navbar);

        if (keyboardView != null) {
            keyboardHelper = new KeyboardHelper(keyboardView);

            // Touches anywhere on the root layout go to a KeyboardTouchListener that holds the
            // helper.
            rootLayout.setOnTouchListener(new KeyboardTouchListener(keyboardHelper));

            // The Handler uses the calling thread's looper, and the keyboard is hidden one second
            // after the views are set up.
            new Handler().postDelayed(keyboardHelper::hideKeyboard, 1000L);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        //取消页面动画
        if (slideAnimation != null) {
            // Set to null so a later switchPage builds a fresh animation.
            slideAnimation.cancel();
            slideAnimation = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.end();
        }
        fadeAnimator = null;

        //释放 keyboard
        if (keyboardView != null) {
            keyboardView.onDetachedFromWindow();
            keyboardView = null;
        }

        // Relies on initViews having found navbar_back; a null backButton here throws.
        backButton.setOnClickListener(null);
    }

    /**
     * 切换 page
     */
    public void switchPage(final BasePage page, boolean useAnimation) {
        if (useAnimation) {
            AnimationEndAction endAction = new AnimationEndAction() {
                @Override
                public void onEnd() {
                    // After the slide on pageParent ends, the page is shown with no extra delay.
                    showPageInActivity(BasePageActivity.this, page, 0);
                }
            };
            // Built once and reused. Each call overwrites endAction, so when the animation ends
            // only the most recent switch's page is shown.
            if (slideAnimation == null) {
                slideAnimation = new PageSwitchAnimation();
            }
            slideAnimation.endAction = endAction;
            pageParent.startAnimation(slideAnimation);
        } else showPageWithDelay(page, 400);
    }

    public static void showPageInActivity(BasePageActivity activity, BasePage page, int delayTime) {
        activity.showPageWithDelay(page, delayTime);
    }

    /**
     * Same as switchPage, but listener is told when the new page's enter slide finishes.
     */
    public void switchPageThen(final BasePage page, boolean useAnimation, final AnimationEndListener listener) {
        if (useAnimation) {
            AnimationEndAction endAction = new AnimationEndAction() {
                @Override
                public void onEnd() {
                    showPageInActivityThen(BasePageActivity.this, page, 0, listener);
                }
            };
            if (slideAnimation == null) {
                slideAnimation = new PageSwitchAnimation();
            }
            slideAnimation.endAction = endAction;
            pageParent.startAnimation(slideAnimation);
        } else showPageWithDelayThen(page, 400, listener);
    }

    public static void showPageInActivityThen(BasePageActivity activity, BasePage page, int delayTime, AnimationEndListener listener) {
        activity.showPageWithDelayThen(page, delayTime, listener);
    }

    public final void showPageWithDelay(BasePage page, int delayTime) {
        if (page == null) return;
        pageContainer.removeAllViews();
        pageContainer.addView(page);
        // Stays invisible until the enter slide starts, so the page is not seen at its final place
        // during the delay.
        pageContainer.setVisibility(View.INVISIBLE);
        onPageAttached(page);
        playEnterAnimation(delayTime, null);
    }

    public final void showPageWithDelayThen(BasePage page, int delayTime, AnimationEndListener listener) {
        if (page == null) return;
        pageContainer.removeAllViews();
        pageContainer.addView(page);
        pageContainer.setVisibility(View.INVISIBLE);
        onPageAttached(page);
        playEnterAnimation(delayTime, listener);
    }

    public final void playEnterAnimation(int delayTime, final AnimationEndListener listener) {
        // The measured height sets the slide distance. For a height of 600 px the page moves from
        // y = -600 to 0, down into place.
        ViewSize viewSize = AuthUtils.measureView(pageContainer);
        TranslateAnimation slideInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, -viewSize.height,
                Animation.ABSOLUTE, 0);
        // With delayTime 400 the slide starts 400 ms after startNow and ends 400 ms later, at 800
        // ms in all.
        slideInAnim.setDuration(400);
        slideInAnim.setStartOffset(delayTime);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // pageContainer is a public field, so it is checked in case it is null by the time
                // the animation starts.
                if (pageContainer != null) pageContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null listener is allowed; the show paths without "Then" pass null.
                if (listener != null)
                    listener.onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation attaches the slide to the container, and startNow sets its start time to
        // the current time.
        pageContainer.setAnimation(slideInAnim);
        slideInAnim.startNow();
    }

    /**
     * Notified once the enter slide of a newly shown page ends.
     */
    public interface AnimationEndListener {
        void onAnimationFinished();
    }
}
