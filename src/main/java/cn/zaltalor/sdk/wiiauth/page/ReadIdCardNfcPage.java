/*
 * Shows a fixed layout, with no views looked up and no behaviour beyond what BasePage provides.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

public class ReadIdCardNfcPage extends BasePage {

    public ReadIdCardNfcPage(Context context) {
        super(context);
    }

    public ReadIdCardNfcPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardNfcPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Supplies the layout BasePage inflates for this page.
     */
    @Override
    public int getInflateView() {
        return R.layout.wa_page_read_idcard_nfc;
    }
}
