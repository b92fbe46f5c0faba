/*
 * For modes 18 and 66 it starts liveness detection as soon as the tips are shown, because the
 * identity fields are already in the data bean. The base class submits the portrait with them, and
 * failures show as tips.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.Manifest;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 模式 18/66：身份信息 + 人像。页面就绪后直接开始活体检测，结果由基类提交。
 */
public class GaAuth66Activity extends GaAuthBaseActivity {

    @Override
    public void onPageAttached(BasePage page) {
    }

    @Override
    public void showTips() {
        super.showTips();
        startDetectionIfPermitted();
    }

    /** Started again once the camera permission is granted. */
    @Override
    public void startAuthFlow() {
        startLiveDetection();
    }

    /**
     * Without the camera permission the user sees a failure tip. Detection then restarts through
     * startAuthFlow after the permission is granted.
     */
    public void startDetectionIfPermitted() {
        if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
            startLiveDetection();
        } else {
            showFailTips(getString(R.string.wa_init_sdk_fail_need_permission));
        }
    }

    @Override
    public void showFailure(int code, String message) {
        showFailTips(message);
    }
}
