/*
 * Flow reached for modes 66 and 18 when no extra input is needed. On load it starts liveness
 * capture if camera and storage permissions are granted, and otherwise shows a failure page whose
 * button retries with a camera-only request. A capture result with request code 60 gives a success
 * page followed by a liveness request or a direct auth submission, depending on the liveness type.
 * Title-bar step states follow the attached page.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.senseid.SenseIdHelper;

public class GaAuth66Activity extends GaAuthBaseActivity {
    @Override
    public void initViews() {
        super.initViews();
        // 修改流程提示
        titleBar.setTitleResources(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
        titleBar.setStates(10, 11);
        // 判断是否是精简模式
        if(WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // 检测权限
        if (requestPermissionsIfNeeded(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            startLiveness();
        } else {
            onLivenessFailed();
        }
    }

    @Override
    public void onLivenessFailed() {
        LvdtFailPage lvdtFailPage = new LvdtFailPage(this);
        lvdtFailPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry asks only for camera, unlike the initial request, which also asks for
                // storage.
                if (requestPermissionsIfNeeded(new String[] {Manifest.permission.CAMERA})) { startLiveness(); }
            }
        });
        replacePage(lvdtFailPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60 is handled; other results are ignored.
        if (requestCode == 60) {
            handleCaptureResult(resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always shows the exit dialog, since this flow has no code input or keyboard.
        showExitDialog();
    }


    /** 首先判断操作是否成功，随后获取保存好的图片，有的话调用活体检测，没有返回活体检验失败页面 */
    private void handleCaptureResult(int resultCode) {
        // Any non-OK result, including cancel, shows the failure page.
        if (resultCode != RESULT_OK) {
            onLivenessFailed();
            return;
        }
        // A null image from SenseIdHelper is treated as a failed capture.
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
        // One liveness type sends both images and certToken to requestLiveness; any other type
        // submits gaAuthData with the live image. Here gifAvatar is always null.
        if ("cloudWalk".equals(WiiAuthConfig.getLiveType())) {
            // 请求活体识别
            requestLiveness(liveAvatar, gifAvatar, certToken);
        } else {
            submitAuthRequest(gaAuthData, liveAvatar, certTokenResp.getCertToken());
        }
    }
    /**
     * 监听每一个页面的切换操作，根据不同的页面，来做不同的导航设置
     */
    @Override
    public void onPageAttached(BasePage page) {
        // 判断是否是失败界面
        if (page instanceof LvdtFailPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof LvdtSuccPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStates(11, 10);
        }
    }
}
