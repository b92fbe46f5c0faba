/*
 * A text view for unread counts that hides itself when there is nothing to show.
 */
package com.bratetia.module.chat.uikit.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 未读数红点：0 时隐藏，超过 99 显示“99+”。
 */
public class UnreadCountTextView extends AppCompatTextView {

    public UnreadCountTextView(Context context) {
        super(context);
    }

    public UnreadCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowRedCount(int count) {
        // Zero and negative counts both hide the view, but the text is still set; for example, 150
        // shows "99+" and 99 shows "99".
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
