/*
 * Flow for mode 22. The first page asks for an 8-digit auth code, stores it in gaAuthData, and
 * starts liveness capture once camera permission is granted. A capture result with request code 60
 * leads either to a success page or to a failure page with a retry button. The success path then
 * sends a liveness request or submits the auth directly, depending on the liveness type. The
 * title-bar step states are switched between the code stage and the capture stage as pages attach.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.senseid.SenseIdHelper;

public class GaAuth22Activity extends GaAuthBaseActivity {
    private void showAuthCodeInput() {
        InputRzmPage inputAuthCodePage = new InputRzmPage(this);
        inputAuthCodePage.markConfirmed();
        inputAuthCodePage.setTips("请输入8位认证码");
        // 设置下一步事件监听
        inputAuthCodePage.setNextListener(new ResultCallback<String>() {
            @Override
            public void onResult(final String authCode) {
                // The code is stored before the permission check, so it is kept even when
                // permission is not yet granted.
                gaAuthData.setAuthCode(authCode);
                // 检测权限
                if (requestPermissionsIfNeeded(new String[] {Manifest.permission.CAMERA})) { startLiveness(); }
            }
        });
        // Binds the page to the activity's keyboard helper, which onBackPressed hides before it
        // would show the exit dialog.
        inputAuthCodePage.bindInputHelper(getKeyboardHelper());
        switchPage(inputAuthCodePage, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // 重新定义导航
        getTitleBar().setTitles("验认证码", "人像校验");
        // The state order 10, 11 marks the code stage. It is swapped to 11, 10 on a successful
        // capture and for the later pages.
        titleBar.setStates(10, 11);
        // 判断是否是精简模式
        if(WiiAuthConfig.isLiteMode()) {
            // Lite mode hides the title bar, but the state updates still run on it.
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Unlike the mode-66 flow, loading shows the code input rather than starting capture
        // directly.
        showAuthCodeInput();
    }

    @Override
    public void onLivenessFailed() {
        LvdtFailPage lvdtFailPage = new LvdtFailPage(this);
        lvdtFailPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry asks for camera and storage permissions, more than the camera-only
                // request made after code entry.
                if (requestPermissionsIfNeeded(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) { startLiveness(); }
            }
        });
        replacePage(lvdtFailPage);
    }

    @Override
    public void onActivityResult(int reqestCode, int resultCode, Intent data) {
        // Only request code 60 is handled, and super.onActivityResult is not called.
        if (reqestCode == 60) {
            handleCaptureResult(resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the on-screen keyboard if it is showing; otherwise it shows the exit
        // dialog.
        if (getKeyboardHelper() != null && getKeyboardHelper().isShowing()) {
            getKeyboardHelper().hide();
        } else {
            showExitDialog();
        }
    }

    /** 首先判断操作是否成功，随后获取保存好的图片，有的话调用活体检测，没有返回活体检验失败页面 */
    private void handleCaptureResult(int resultCode) {
        // Any non-OK result, including cancel, shows the failure page.
        if (resultCode != RESULT_OK) {
            onLivenessFailed();
            return;
        }
        // The image is read from SenseIdHelper rather than from the result intent; a null image is
        // treated as a failed capture.
        byte[] avatar = SenseIdHelper.getCapturedImage();
        if (avatar != null) {
            titleBar.setStates(11, 10);
            onLivenessCaptured(avatar, null);
        } else {
            onLivenessFailed();
        }
    }

    @Override
    public void onLivenessCaptured(byte[] liveAvatar, byte[] gifAvatar) {
        LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
        lvdtSuccPage.setAvatar(liveAvatar);
        replacePage(lvdtSuccPage);
        // One liveness type sends both images and the certToken field to requestLiveness. Any
        // other type submits gaAuthData, the live image and the token from certTokenResp. From
        // handleCaptureResult, gifAvatar is always null.
        if ("cloudWalk".equals(WiiAuthConfig.getLiveType())) {
            // 请求活体识别
            requestLiveness(liveAvatar, gifAvatar, certToken);
        } else {
            submitAuthRequest(gaAuthData, liveAvatar, certTokenResp.getCertToken());
        }
    }

    @Override
    public void onPageAttached(BasePage page) {
        // The input page marks the code stage as current; the failure, success and result pages
        // mark the capture stage.
        if (page instanceof InputRzmPage) {
            getTitleBar().setStates(10, 11);
        } else if (page instanceof LvdtFailPage || page instanceof LvdtSuccPage || page instanceof AuthResultPage) {
            getTitleBar().setStates(11, 10);
        }
    }
}
