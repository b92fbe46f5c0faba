/*
 * Stand-in for the identity SDK's result page (cn.obdavio.sdk.wiiauth.page.AuthResultPage), on the
 * SDK's wa_page_auth_result layout: one row per check of the server's result string ('0' at a
 * position = that check passed: 1st the real-name check, 2nd the portrait check), the fail reason,
 * and the confirm button.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

public class AuthResultPage extends BasePage {

    public Button button;
    public TextView txFirst, tvFirst, txSecond, tvSecond, txThird, tvThird;

    public AuthResultPage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_auth_result;
    }

    @Override
    public void initViews() {
        button = findViewById(R.id.btn);
        txFirst = findViewById(R.id.tx_first);
        tvFirst = findViewById(R.id.tv_first);
        txSecond = findViewById(R.id.tx_second);
        tvSecond = findViewById(R.id.tv_second);
        txThird = findViewById(R.id.tx_third);
        tvThird = findViewById(R.id.tv_third);
        button.setText("完成");
    }

    public void setBtnListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setAuth64Result(String result) {
        txFirst.setText("实名校验");
        tvFirst.setText(passed(result, 0) ? "通过" : "不通过");
    }

    public void setAuth66Result(String result) {
        setAuth64Result(result);
        txSecond.setText("人像校验");
        tvSecond.setText(passed(result, 1) ? "通过" : "不通过");
    }

    public void setAuth22Result(String result) {
        txFirst.setText("认证码校验");
        tvFirst.setText(passed(result, 0) ? "通过" : "不通过");
        txSecond.setText("人像校验");
        tvSecond.setText(passed(result, 1) ? "通过" : "不通过");
    }

    public void setAuth79Result(String result) {
        txFirst.setText("实体证件校验");
        tvFirst.setText(passed(result, 0) ? "通过" : "不通过");
        txSecond.setText("人像校验");
        tvSecond.setText(passed(result, 1) ? "通过" : "不通过");
    }

    public void setAuthFailReason(String reason) {
        txThird.setText("失败原因");
        tvThird.setText(reason);
    }

    private static boolean passed(String result, int index) {
        return !TextUtils.isEmpty(result) && result.length() > index && result.charAt(index) == '0';
    }
}
