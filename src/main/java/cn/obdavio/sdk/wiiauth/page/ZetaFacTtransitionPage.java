package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.base.BasePage;

import java.util.Objects;

public class ZetaFacTtransitionPage extends BasePage {
    public TextView titleHintText;

    public ZetaFacTtransitionPage(Context context) {
        super(context);
    }

    public ZetaFacTtransitionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZetaFacTtransitionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_zeta_face_transition;
    }

    /**
     * The title changes only when the live type equals "drabelio", and Objects.equals also accepts a
     * null type. Otherwise the layout's text stays. isInit picks the init or the live loading
     * message.
     */
    public void setTvTitleHint(boolean isInit) {
        if(!Objects.equals(WiiAuthConfig.getLiveType(), "drabelio"))  return ;
        if(isInit){
            titleHintText.setText( getContext().getString(R.string.wa_loading_init));
        }else {
            titleHintText.setText( getContext().getString(R.string.wa_loading_live));
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleHintText = findViewById(R.id.tv_title_hint);
    }
}
