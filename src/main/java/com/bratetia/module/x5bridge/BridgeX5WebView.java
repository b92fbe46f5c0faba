/*
 * An X5 SDK WebView that adds only the code and layout-inflation constructors, so bridge pages can
 * be declared in XML.
 */
package com.bratetia.module.x5bridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 (TBS) WebView of the bridge pages, the base of {@link NestedScrollX5WebView}.
 */
public class BridgeX5WebView extends WebView {

    public BridgeX5WebView(Context context) {
        super(context);
    }

    public BridgeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
