/*
 * Holds typed references to the views of one inflated layout whose root is a FrameLayout
 * containing a lottieView, a contentLayout and a messageView. inflate creates the view tree from
 * LayoutIds.layoutId and passes it to bind. bind looks up each child by its ViewIds constant and
 * builds the binding only when all three are found. getRoot then returns the root frame, which is
 * stored twice, as rootView and as parentLayout.
 */
package app.res.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.base.DGLottieView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class LottieLayoutBinding implements ViewBinding {
    // 父布局
    public final FrameLayout parentLayout;
    // 内容布局
    public final FrameLayout contentLayout;
    // Lottie 动画视图
    public final DGLottieView lottieView;
    // 消息文本
    public final TextView messageView;
    // 根视图
    public final FrameLayout rootView;

    public LottieLayoutBinding(FrameLayout rootView, DGLottieView lottieView, FrameLayout contentLayout, FrameLayout parentLayout, TextView messageView) {
        this.rootView = rootView;
        this.lottieView = lottieView;
        this.contentLayout = contentLayout;
        this.parentLayout = parentLayout;
        this.messageView = messageView;
    }

    /**
     * Lookups run in a fixed order and id is overwritten before each one, so when a lookup returns
     * null the exception names the ID that failed. The root is cast to FrameLayout only after
     * lottieView and contentLayout are found; a root of another type throws ClassCastException
     * instead.
     */
    public static LottieLayoutBinding bind(View root) {
        int id = ViewIds.lottieViewId;
        DGLottieView lottieView = root.findViewById(id);
        if (lottieView != null) {
            id = ViewIds.contentLayoutId;
            FrameLayout contentLayout = root.findViewById(id);
            if (contentLayout != null) {
                FrameLayout rootLayout = (FrameLayout) root;
                id = ViewIds.messageTextId;
                TextView messageView = root.findViewById(id);
                if (messageView != null) {
                    return new LottieLayoutBinding(rootLayout, lottieView, contentLayout, rootLayout, messageView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    public static LottieLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view is always inflated with attachToRoot false, so root, when given, only supplies
     * layout parameters. attachToParent true then adds the view by hand, and so needs a non-null
     * root; inflate(inflater) passes null and false.
     */
    public static LottieLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.layoutId, root, false);
        if (attachToParent) {
            root.addView(view);
        }
        return bind(view);
    }
}
