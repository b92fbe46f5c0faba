/*
 * Builds a settings row in code: a name label that fills the free width, then a content label and
 * a switch on the right. XML attributes set the name and whether the switch shows, and the setters
 * change the text, the switch state and the listener afterwards.
 */
package com.bratetia.module.chat.uikit.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 设置页的一行：左边名称，右边开关或文字。
 */
public class LineControllerView extends LinearLayout {

    private final TextView nameText;
    private final TextView contentText;
    private final SwitchCompat switchView;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameText = new TextView(context);
        // Width 0 with weight 1 makes the name take all leftover space, which pushes the content
        // text and the switch to the right edge.
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentText = new TextView(context);
        addView(contentText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView = new SwitchCompat(context);
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // android:text is read as a resource id first, so @string references resolve; when it
            // is a literal, the resource value is 0 and the raw string is used instead.
            int nameRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            CharSequence name = nameRes != 0 ? context.getText(nameRes) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            nameText.setText(name);
            switchView.setVisibility(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwitch", false) ? VISIBLE : GONE);
        }
    }

    public void setName(CharSequence name) {
        nameText.setText(name);
    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * Attaching a listener always shows the switch, even when isSwitch was false; setChecked alone
     * leaves it hidden.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setVisibility(VISIBLE);
        switchView.setOnCheckedChangeListener(listener);
    }
}
