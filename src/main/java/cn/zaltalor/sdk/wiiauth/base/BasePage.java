/*
 * Base for the SDK's page views: each constructor inflates the layout returned by getInflateView
 * into this FrameLayout, full width and wrapping its height. Because inflation happens during
 * construction, getInflateView runs before any subclass fields are set, so it must not depend on
 * them.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public abstract class BasePage extends FrameLayout {
    public BasePage(Context context) {
        super(context);
        inflateContent();
    }

    public void inflateContent() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(getContext(), this.getInflateView(), this);
    }

    public BasePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
    }

    public BasePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent();
    }

    public abstract int getInflateView();
}
