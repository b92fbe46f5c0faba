/*
 * FrameLayout that hosts a WebView and, when asked, replaces a ViewStub child with a content frame
 * showing an error view; clicking that frame, or a chosen child of it, reloads the web view. It
 * must be built with an Activity context, which setReloadHandler passes to the handler. The error
 * view or layout ids and the web view should be set before showContentLayout, because the first
 * call inflates the frame from that configuration and swaps out the stub. hideContentLayout and
 * showContentLayout then toggle that frame's visibility and clickability.
 */
package com.bratetia.module.x5bridge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.WebView;

import app.core.web.reload.ReloadHandler;
import app.res.WebConstants;

public class X5WebViewParentLayout extends FrameLayout {
    public static final String logTag = X5WebViewParentLayout.class.getSimpleName();


    public ReloadHandler reloadHandler = null;
    public WebView webView = null;
    /**
     * 错误展示的View
     */
    public View errorView = null;

    /**
     * -1 means unset for both the error layout and its click target.
     */
    public int errorLayoutId = -1;
    public int errorClickId = -1;
    /**
     * 内容区域
     */
    public FrameLayout contentLayout = null;

    public X5WebViewParentLayout(@NonNull Context context) {
        this(context, null);
    }

    public X5WebViewParentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public X5WebViewParentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rejects non-Activity contexts because setReloadHandler later casts getContext() to
        // Activity.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("WebParentLayout context must be activity or activity sub class .");
        }
    }


    public void setReloadHandler(ReloadHandler reloadHandler) {
        this.reloadHandler = reloadHandler;
        // The handler is attached immediately, so passing null throws a NullPointerException here.
        this.reloadHandler.attach(this, (Activity) getContext());
    }

    public void setWebView(@NonNull WebView webView) {
        // Only the first web view is kept; later calls are ignored.
        if (this.webView == null) {
            this.webView = webView;
        }
    }

    public final void inflateContentLayout() {

        FrameLayout cLayout = new FrameLayout(getContext());
        cLayout.setId(WebConstants.CONTENT_LAYOUT_ID);


        // An explicit errorView takes priority, and errorLayoutId is inflated only when no view is
        // set. With neither set, the frame stays empty.
        if (errorView == null && errorLayoutId != -1) {
            LayoutInflater.from(getContext()).inflate(errorLayoutId, cLayout, true);
        } else if (errorView != null) {
            cLayout.addView(errorView);
        }

        // The new frame takes the stub's place by reusing its child index.
        ViewStub stub = findViewById(WebConstants.CONTENT_STUB_ID);
        int index = indexOfChild(stub);
        removeViewInLayout(stub);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            this.contentLayout = cLayout;
            addView(cLayout, index, lp);
        } else {
            this.contentLayout = cLayout;
            addView(cLayout, index);
        }
        cLayout.setVisibility(View.VISIBLE);
        // The reload listener goes on the errorClickId child when that id is set and found in the
        // frame; otherwise it goes on the whole frame.
        if (errorClickId != -1) {
            View clickView = cLayout.findViewById(errorClickId);
            if (clickView != null) {
                clickView.setOnClickListener((v) -> reloadFromView(clickView, v));
                return;
            }
        }
        cLayout.setOnClickListener((v) -> reloadFromLayout(cLayout, v));
    }

    public void hideContentLayout() {
        // Looks the frame up by id, so nothing happens if it has not been inflated yet.
        View view = findViewById(WebConstants.CONTENT_LAYOUT_ID);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public ReloadHandler getReloadHandler() {
        return reloadHandler;
    }

    public void setErrorLayoutIds(int errorLayoutId, int errorClickId) {
        this.errorClickId = errorClickId;
        this.errorLayoutId = errorLayoutId;
    }

    /**
     * The first call inflates the frame and later calls only make it visible. Either way, it makes
     * the click target clickable again after a reload turned that off.
     */
    public void showContentLayout() {

        View cLayout = null;
        if (contentLayout != null) {
            cLayout = contentLayout;
            cLayout.setVisibility(View.VISIBLE);
        } else {
            inflateContentLayout();
            cLayout = contentLayout;
        }
        if (errorClickId != -1) {
            View clickView = cLayout.findViewById(errorClickId);
            if (clickView != null) {
                clickView.setClickable(true);
                return;
            }
        }
        cLayout.setClickable(true);
    }

    /**
     * Turns off clicks before reloading, so further taps do nothing until showContentLayout makes
     * the frame clickable again.
     */
    private void reloadFromLayout(FrameLayout cLayout, View view) {

        if (getWebView() != null) {
            cLayout.setClickable(false);
            getWebView().reload();
        }
    }


    private void reloadFromView(View clickView, View view) {
        if (getWebView() != null) {
            clickView.setClickable(false);
            getWebView().reload();
        }
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }
}
