/*
 * Hosts one BasePage at a time inside the shared page layout, with a title bar, an optional custom
 * keyboard and a shared ConfirmDialog. switchPage either plays PageTransitionAnimation on
 * pageParent and, on its reset, hides the old page and places the new one with no delay, or places
 * the page straight away with a 400 ms delay. Placing a page clears the container, attaches the
 * page, calls onPageAttached, and then slides the container down into view. replacePage does the
 * same swap with no animation.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.EditTextGuard;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.PageTransitionAnimation;
import cn.zaltalor.sdk.wiiauth.widget.TitleBar;
import cn.zaltalor.sdk.wiiauth.widget.anim.ResetAction;

public abstract class BasePageActivity extends BaseActivity {

    public RelativeLayout pageContainer;
    public RelativeLayout navback;
    public TextView navtitle;
    public TextView navmore;
    public RelativeLayout navbar;
    /**
     * The page most recently placed; onPageAttached receives it, and the animated switch hides it
     * before the next page goes in.
     */
    public BasePage currentPage;
    private PageTransitionAnimation pageTransition;
    private EditTextGuard keyboardHelper;
    private LinearLayout activityLayout;
    public TitleBar titleBar;
    public FrameLayout pageParent;
    private ConfirmDialog alertDialog;
    private KeyboardView keyboardView;

    public static void showPage(BasePageActivity activity, BasePage p, int delay) {
        activity.placePage(p, delay);
    }

    public static void showPageWithCallback(BasePageActivity activity, BasePage p, int delay, AnimationEndCallback callback) {
        activity.placePageWithCallback(p, delay, callback);
    }

    /**
     * Swaps pages instantly and leaves the container visible, with no slide-in, unlike placePage.
     */
    public void replacePage(BasePage p) {
        if (p == null)
            return;
        currentPage = p;
        pageContainer.removeAllViews();
        pageContainer.addView(p);
        pageContainer.setVisibility(View.VISIBLE);
        onPageAttached(currentPage);
    }

    public void hideMoreButton() {
        navmore.setVisibility(View.GONE);
        navmore.setOnClickListener(null);
    }

    /**
     * Subclasses inherit this layout, which must contain every view id looked up in initViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.wa_activity_base_page_zal;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void onPageAttached(BasePage page);

    /**
     * Called from BaseActivity.onCreate after setContentView, so the lookups here find the
     * inflated views. The keyboard helper is created only when the layout has a kbview, so
     * getKeyboardHelper returns null otherwise.
     */
    @Override
    public void initViews() {
        super.initViews();
        activityLayout = findViewById(R.id.layout_activity);
        pageParent = findViewById(R.id.layout_page_parent);
        pageContainer = findViewById(R.id.layout_page);
        titleBar = findViewById(R.id.titlebar);
        keyboardView = findViewById(R.id.kbview);
        navback = findViewById(R.id.navbar_back);
        navtitle = findViewById(R.id.navbar_title);
        navmore = findViewById(R.id.navbar_more);
        navbar = findViewById(R.id.navbar);

        if (keyboardView != null) {
            keyboardHelper = new EditTextGuard(keyboardView);
            keyboardHelper.attach(activityLayout);
            keyboardHelper.init();
        }
        alertDialog = new ConfirmDialog(this);
    }

    public EditTextGuard getKeyboardHelper() {
        return keyboardHelper;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Reuses one dialog and resets its cancelability and both listeners on every call, so settings
     * from a previous call do not carry over.
     */
    public void showDialog(String msg, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        if(null == alertDialog){
            alertDialog = new ConfirmDialog(this);
        }

        alertDialog.setMessage(msg);
        alertDialog.setCancelable(true);
        alertDialog.setCancelButtonVisible(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelListener(cancelListener);
        alertDialog.setConfirmListener(confirmListener);
        alertDialog.show();
    }

    /**
     * The listener is bound to the cancel button and the confirm button gets none.
     */
    public void showSimpleDialog(String msg, View.OnClickListener listener) {
        showDialog(msg, listener, null);
    }

    /**
     * Same binding as showSimpleDialog, then it overrides the cancel-button visibility that
     * showDialog has just set to visible.
     */
    public void showCancelableDialog(String msg, View.OnClickListener listener, boolean cancelable) {
        showDialog(msg, listener, null);
        alertDialog.setCancelButtonVisible(cancelable);
    }

    /**
     * A null listener hides the back button and clears its click handler; a non-null one sets the
     * handler but does not make a hidden button visible again.
     */
    public void setBackListener(View.OnClickListener l) {
        if (l == null) {
            navback.setVisibility(View.GONE);
        }
        navback.setOnClickListener(l);
    }

    public void switchPage(final BasePage p, boolean animiation) {
        if (animiation) {
            startPageTransition(new ResetAction() {
                @Override
                public void onReset() {
                    if (currentPage != null) {
                        currentPage.setVisibility(View.GONE);
                    }
                    showPage(BasePageActivity.this, p, 0);
                }
            });
        } else {
            placePage(p, 400);
        }
    }

    public void switchPage(final BasePage p, boolean animation, final AnimationEndCallback endCallback) {
        if (animation) {
            startPageTransition(new ResetAction() {
                @Override
                public void onReset() {
                    if (currentPage != null) {
                        currentPage.setVisibility(View.GONE);
                    }
                    showPageWithCallback(BasePageActivity.this, p, 0, endCallback);
                }
            });
        } else {
            placePageWithCallback(p, 400, endCallback);
        }
    }

    /**
     * The container is made invisible before the slide starts, so the new page is not seen at its
     * final position during the start delay; animateIn turns it visible once the animation starts.
     */
    private void placePage(BasePage p, int delay) {
        if (p == null)
            return;
        currentPage = p;
        pageContainer.removeAllViews();
        pageContainer.addView(p);
        pageContainer.setVisibility(View.INVISIBLE);
        onPageAttached(currentPage);
        animateIn(delay, null);
    }

    private void placePageWithCallback(BasePage p, int delay, AnimationEndCallback endCallback) {
        if (p == null)
            return;
        currentPage = p;
        pageContainer.removeAllViews();
        pageContainer.addView(p);
        pageContainer.setVisibility(View.INVISIBLE);
        onPageAttached(currentPage);
        animateIn(delay, endCallback);
    }

    private void startPageTransition(ResetAction resetAction) {
        if (pageTransition == null) {
            pageTransition = new PageTransitionAnimation();
        }
        pageTransition.setResetAction(resetAction);
        pageParent.startAnimation(pageTransition);
    }

    /**
     * Moves the container from minus its measured height back to 0 over 400 ms. For example, with
     * a measured height of 600 px it starts at -600 and ends at 0. The optional callback fires
     * when the animation ends, and a cancelled animation never calls it.
     */
    private void animateIn(int delay, final AnimationEndCallback endCallback) {
        int height = pageContainer.getHeight();
        AuthArgs.ViewMetrics vm = AuthArgs.measureView(pageContainer);

        // Slide the page down from above its own height
        ObjectAnimator transition = ObjectAnimator.ofFloat(pageContainer, "translationY", new float[]{-vm.getHeight(), 0});
        transition.setDuration(400);
        transition.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (pageContainer != null)
                    pageContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endCallback != null) {
                    endCallback.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transition.setStartDelay(delay);
        transition.start();
    }

    public interface AnimationEndCallback {
        void onFinished();
    }
}
