/*
 * Shows a layout with one read button and lets the caller attach that button's click handler.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

public class ReadIdCardBlePage extends BasePage {

    private Button readButton;

    public ReadIdCardBlePage(Context context) {
        super(context);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_read_idcard_ble;
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        readButton = findViewById(R.id.btn_read_idcard);
    }

    /**
     * The button exists only after inflateContent, so this must be called after it; a later call
     * replaces the previous listener, as a View keeps one click listener.
     */
    public void setBtnListener(View.OnClickListener listener) {
        readButton.setOnClickListener(listener);
    }
}
