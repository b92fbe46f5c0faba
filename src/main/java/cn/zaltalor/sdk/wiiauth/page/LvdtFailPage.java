/*
 * Shows a failure hint and a retry button whose click handling the caller supplies. The hint is
 * chosen at inflation from WiiAuthConfig.getLiveType, and setFailTips can replace it later.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * 活体检测失败页面，显示失败原因以及重新检测按钮
 */
public class LvdtFailPage extends BasePage {

    private Button detectAgainButton;
    private TextView tipsText;

    public LvdtFailPage(Context context) {
        super(context);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_fail;
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        detectAgainButton = findViewById(R.id.btn_detect_again);
        tipsText = findViewById(R.id.tv_hint);
        String liveType = WiiAuthConfig.getLiveType();
        // Only the senseTime and cloudWalk values pick a resource string; any other value keeps
        // the text the layout defines.
        switch (liveType) {
            case "senseTime":
                tipsText.setText(R.string.wa_lvdt_fail_reason);
                break;
            case "cloudWalk":
                tipsText.setText(R.string.wa_lvdt_fail_reason_by_cloud_walk);
                break;
            default:
                break;
        }
    }

    /**
     * Both setters need inflateContent to have run first, because they use the views it looks up.
     */
    public void setBtnListener(View.OnClickListener clickListener) {
        detectAgainButton.setOnClickListener(clickListener);
    }

    /**
     * Overrides the hint chosen in inflateContent.
     */
    public void setFailTips(String tips) {
        tipsText.setText(tips);
    }
}
