/*
 * For mode 22 it shows an auth-code page when the tips appear. The entered code is stored in the
 * data bean, and then liveness detection starts if the camera is allowed. The base class submits
 * the code together with the portrait, and failures show as tips.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.Manifest;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.page.InputRzmPage;

/**
 * 模式 22：先输入 8 位认证码，再采集人像，两者一起提交。
 */
public class GaAuth22Activity extends GaAuthBaseActivity {

    @Override
    public void onPageAttached(BasePage page) {
    }

    @Override
    public void showTips() {
        super.showTips();
        InputRzmPage page = new InputRzmPage(this);
        page.setNextListener(new InputRzmPage.OnNextListener() {
            @Override
            public void onNext(String authCode) {
                // The code is kept before the permission check, so a retry after granting
                // the camera still sends it.
                dataBean.setAuthCode(authCode);
                if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                    startLiveDetection();
                } else {
                    showFailTips(getString(R.string.wa_init_sdk_fail_need_permission));
                }
            }
        });
        // The code page is the first step, so nothing is captured until onNext fires.
        showPage(page);
    }

    /**
     * When started again after the permission is granted, it goes straight to detection and relies
     * on the code already stored in dataBean.
     */
    @Override
    public void startAuthFlow() {
        startLiveDetection();
    }

    @Override
    public void showFailure(int code, String message) {
        showFailTips(message);
    }
}
