/*
 * Page holding a single read button, bound in initViews from the page's layout; setBtnListener
 * hands a caller's click handler straight to that button.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

public class ReadIdCardBlePage extends BasePage {
    public Button readButton;

    public ReadIdCardBlePage(Context context) {
        super(context);
    }

    public ReadIdCardBlePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardBlePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_read_idcard_ble;
    }

    public void setBtnListener(View.OnClickListener onClickListener){
        // readButton is only assigned in initViews, so calling this before then fails with a
        // NullPointerException.
        readButton.setOnClickListener(onClickListener);
    }

    @Override
    public void initViews() {
        super.initViews();
        readButton = findViewById(R.id.btn_read_idcard);
    }
}
