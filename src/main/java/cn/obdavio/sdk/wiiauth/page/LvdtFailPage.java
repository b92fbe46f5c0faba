/*
 * Fail page whose views are bound in initViews; initViews also preloads the default failure
 * reason. Callers then customise the text: setFailTips or setTvTitleHint change the message and
 * centre it, setTitleRetCode tags the title with a code, and resetFailTips restores the defaults.
 * Each setter dereferences a view field, so none may run before initViews has assigned them.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

import java.util.Locale;

/**
 * description：失败页-模版一
 */
public class LvdtFailPage extends BasePage{
    public Button detectAgainButton;//再次检测按钮
    public TextView tipsText;
    public TextView titleHintText;

    public LvdtFailPage(Context context) {
        super(context);
    }

    public LvdtFailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtFailPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_fail;
    }

    public void setBtnListener(View.OnClickListener onClickListener){
     detectAgainButton.setOnClickListener(onClickListener);
    }

    public void setFailTips(String tips){
        tipsText.setText(tips);
        tipsText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setTitleRetCode(int retCode) {
        // Appends rather than replaces, so each call adds another suffix; retCode 5 turns "Title"
        // into "Title(5)", and a second call gives "Title(5)(5)".
        titleHintText.append("("+retCode+")");
    }

    public void setTvTitleHint(int bioRetCode){
        // Only codes 711 and 712 swap both texts for the cancel string; any other code is appended
        // to the current tips.
        switch (bioRetCode){
            case 711:
            case 712:
                tipsText.setGravity(Gravity.CENTER_HORIZONTAL);
                tipsText.setText(getContext().getString(R.string.wa_lvdt_cancel));
                titleHintText.setText(getContext().getString(R.string.wa_lvdt_cancel));
                break;
            default:
                // With tips "Reason" and code 300 this yields "Reason(300)"; gravity is left as it
                // was.
                tipsText.setText(String.format(Locale.CHINA,"%s(%d)",tipsText.getText(),bioRetCode));
                break;
        }
    }

    public void resetFailTips(){
        titleHintText.setText(getContext().getString(R.string.wa_default_lvdt_fail_title_hint));
        tipsText.setText(R.string.wa_lvdt_fail_reason_by_cloud_walk);
        // Undoes the centring applied by setFailTips and the 711/712 branch.
        tipsText.setGravity(Gravity.NO_GRAVITY);
    }

    @Override
    public void initViews() {
        super.initViews();
        detectAgainButton = findViewById(R.id.btn_detect_again);
        tipsText = findViewById(R.id.tv_hint);
        titleHintText = findViewById(R.id.tv_title_hint);
        tipsText.setText(R.string.wa_lvdt_fail_reason_by_cloud_walk);
    }
}
