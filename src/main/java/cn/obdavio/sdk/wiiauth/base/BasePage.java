/*
 * Gives every auth page one construction path: whichever constructor runs, the frame is made
 * match-parent wide and wrap-content tall, then filled from the subclass's layout resource before
 * the constructor returns.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A page of the auth flow: each constructor inflates getInflateView() into this frame and then
 * calls initViews(), where subclasses look up their views.
 */
public abstract class BasePage extends FrameLayout {
    public BasePage(Context context) {
        super(context);
        inflateContent();
    }

    public BasePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
    }

    public BasePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent();
    }

    /**
     * Runs inside the superclass constructor, before a subclass's own field initializers; a field
     * that initViews() assigns must have no initializer, or that initializer would overwrite it
     * with its value right after.
     */
    public void inflateContent() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing this as the root attaches the inflated views directly to the frame, so
        // findViewById in initViews() can find them.
        View.inflate(getContext(), this.getInflateView(), this);
        initViews();
    }

    public void initViews() {
    }

    public abstract int getInflateView();
}
