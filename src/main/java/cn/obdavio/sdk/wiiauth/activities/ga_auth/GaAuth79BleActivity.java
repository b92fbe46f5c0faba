/*
 * For modes 31 and 79 it first reads a physical ID card through a Bluetooth reader page, which
 * CloudDecoder drives. A successful read fills the data bean's identity and starts liveness
 * detection, and the base class then submits both. Progress and errors from the decoder drive a
 * loading dialog and an error dialog.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.Manifest;
import android.widget.Toast;

import app.auth.ga.BleClickListener;
import app.auth.ga.OtgSettingsAction;
import app.face.capture.CloudDecoder;
import app.sdk.cloud.badge.core.device.DecodeResult;
import app.ui.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * 模式 31/79：先用蓝牙读卡器读取实体身份证，再采集人像，证件信息与人像一起提交。
 */
public class GaAuth79BleActivity extends GaAuthBaseActivity implements CloudDecoder.Callback2 {

    /**
     * Lives from showTips until onRelease. Its serviceConnection is unbound on release, and the
     * field is null outside that span.
     */
    public CloudDecoder cloudDecoder;

    @Override
    public void onPageAttached(BasePage page) {
    }

    @Override
    public void showTips() {
        super.showTips();
        ReadIdCardBlePage readPage = new ReadIdCardBlePage(this);
        readPage.setBtnListener(new BleClickListener(this));
        // Some makers ship OTG off: once the page is in, the user is told to turn it on.
        switchPageThen(readPage, false, new OtgSettingsAction(this));
        // The decoder is created after the read page is switched in, so its callbacks find the
        // page in place.
        cloudDecoder = new CloudDecoder(this, this);
    }

    @Override
    public void onRelease() {
        // Marking it cancelled and unbinding comes before the base release, so no decode result
        // arrives afterwards. Setting the field to null makes a second release skip this block.
        if (cloudDecoder != null) {
            cloudDecoder.cancelled = true;
            unbindService(cloudDecoder.serviceConnection);
            cloudDecoder = null;
        }
        super.onRelease();
    }

    /** Started again once the camera permission is granted. */
    @Override
    public void startAuthFlow() {
        startLiveDetection();
    }

    @Override
    public void showFailure(int code, String message) {
        showFailTips(message);
    }

    @Override
    public void onNeedPermission() {
        Toast.makeText(this, R.string.wa_init_sdk_fail_need_permission, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBluetoothUnavailable() {
        Toast.makeText(this, R.string.wa_ble_unavailable, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityGone() {
    }

    @Override
    public void onError(String message) {
        // Closes any progress dialog first, so the error dialog is not left behind a spinner.
        LoadingDialog.dismiss();
        showDialog(message, null, null, null, null, false, true);
    }

    @Override
    public void onProgress(String message) {
        LoadingDialog.create(this).setMessage(message).show();
    }

    /** The card is read: its identity goes with the request, then the portrait is taken. */
    @Override
    public void onSuccess(DecodeResult data, String imageBase64, String payload) {
        LoadingDialog.dismiss();
        // The card's name, number, validity dates and the base64 image are copied into the
        // request's identity. The payload argument is not used here.
        IdInfoEntity idInfo = new IdInfoEntity();
        idInfo.setFullName(data.name);
        idInfo.setIdNum(data.idNum);
        idInfo.setIdStartDate(data.startDate);
        idInfo.setIdEndDate(data.endDate);
        idInfo.setReadImg(imageBase64);
        dataBean.setIdInfo(idInfo);
        // Card data is stored before the permission check, so a detection restarted after granting
        // the camera still sends it.
        if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
            startLiveDetection();
        } else {
            showFailTips(getString(R.string.wa_init_sdk_fail_need_permission));
        }
    }
}
