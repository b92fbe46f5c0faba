/*
 * For modes 16 and 64 it submits at once: when the base class shows its tips, the data bean and
 * token are sent with no portrait. Any failure is shown as a tip with the given message.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 模式 16/64：只核验身份信息，不采集人像。页面就绪后直接提交认证。
 */
public class GaAuth18Activity extends GaAuthBaseActivity {

    @Override
    public void onPageAttached(BasePage page) {
    }

    @Override
    public void showTips() {
        super.showTips();
        submitAuthRequest(dataBean, null, certTokenResp.getCertToken(), null);
    }

    @Override
    public void showFailure(int code, String message) {
        showFailTips(message);
    }
}
