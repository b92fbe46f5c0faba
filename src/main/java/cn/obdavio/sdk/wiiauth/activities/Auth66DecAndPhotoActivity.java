/*
 * Runs the ID-card read and the portrait photo as pages inside one activity, then submits both for
 * badge authentication. The base class decodes the card and calls onVerifyReady, which stores the
 * result and switches to the photo tips page. PhotoTaker's onSuccess then posts the card data,
 * read image and portrait, and onFailure shows an error dialog. The exit and confirm listeners
 * report a result code for certToken and finish the activity. Unless lite mode is on, the title
 * bar tracks which step's page is showing.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.base.BaseActivity;
import cn.obdavio.sdk.wiiauth.base.BaseCloudDecodeActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthBageDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.obdavio.sdk.wiiauth.page.TakePictureTipsPage;

import app.auth.ui.CameraClickListener;
import app.auth.ui.IdAuthCallback;
import app.face.capture.PhotoTaker;
import app.net.api.ApiUrls;
import sdk.auth.core.common.util.card.DecodeResult;
import app.util.JsonCodec;
import app.ui.dialog.LoadingDialog;

import jalvotra.internal.http.core.util.AuthUtils;

/**
 * 读卡和拍照在同一Activity内，通过两个Page处理
 */
public class Auth66DecAndPhotoActivity extends BaseCloudDecodeActivity
        implements PhotoTaker.PhotoCallback {
    /**
     * When true, both the exit and confirm listeners report 10000, whatever shortFlow and the
     * failure fields hold.
     */
    public boolean fromLocal = false;

    public DecodeResult decodeResult;
    public String readImage;

    public IDAuthApplResp authResp;
    public PhotoTaker photoTaker;
    public String certToken;
    public TakePictureTipsPage tipsPage;
    public boolean shortFlow = false;

    /**
     * Picks the result code: fromLocal reports 10000, otherwise shortFlow reports 10004, otherwise
     * the stored failCode and failReason are sent. For example, fromLocal=false and shortFlow=true
     * send 10004.
     */
    public View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fromLocal) {
                AuthUtils.sendResult(certToken, 10000);
            } else {
                if (shortFlow) {
                    AuthUtils.sendResult(certToken, 10004);
                } else {
                    AuthUtils.sendResult(certToken, failCode, failReason);
                }
            }
            finish();
        }
    };

    /**
     * The exit path reports 10000 when fromLocal is set and 10005 otherwise, then finishes.
     */
    public View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fromLocal) {
                AuthUtils.sendResult(certToken, 10000);
            } else {
                AuthUtils.sendResult(certToken, 10005);
            }
            finish();
        }
    };


    @Override
    public boolean restoreState(Bundle bundle) {
        // certToken must be set here; both listeners report against it.
        authResp = AuthUtils.getIdAuthApplResp(bundle);
        if (authResp != null) {
            this.certToken = authResp.getAuthorizInfo().getCertToken();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Lite mode hides the title bar, and updateTitleForPage returns early in that mode.
        if (WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        } else {
            Resources resources = titleBar.getResources();
            titleBar.setTitles(resources.getText(R.string.wa_label_read_idcard).toString(),
                    resources.getText(R.string.wa_get_face).toString(),
                    resources.getText(R.string.wa_label_auth_result).toString());
            // Same states as the read-card page in updateTitleForPage: the first step is marked
            // 10.
            titleBar.setStates(10, 11, 11);
        }
        // 普通用户点击返回需要有提示
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitFlow();
            }
        });
    }

    @Override
    public void onVerifyReady(DecodeResult decodeResult, String readImage, String fpCode) {
        // Kept for onSuccess, which builds the auth request from them; fpCode is not stored.
        this.decodeResult = decodeResult;
        this.readImage = readImage;

        LoadingDialog.dismiss();

        // The tips page is built once and reused if a card is decoded again.
        if (tipsPage == null) {
            tipsPage = new TakePictureTipsPage(this);
            tipsPage.setBtnClickListener(new CameraClickListener(this));   // 拍照按钮
        }
        switchPage(tipsPage, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded only when photoTaker is set, so it can handle the camera's result.
        if (photoTaker != null) {
            photoTaker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key shows the same exit confirmation as the toolbar button.
        showExitFlow();//系统返回
    }

    @Override
    public void onSuccess(String portrait) {
        // 读取了身份证，并拍照，准备开始认证
        ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_loading_default))).show();

        // The card is converted from the decodeResult saved by onVerifyReady.
        IdInfoEntity entity = AuthUtils.buildIdInfo(decodeResult);
        IDAuthApplResp applResp = authResp;
        String readImg = readImage;
        IdAuthCallback callback = new IdAuthCallback(this);

        IDAuthBageDataBean bean = new IDAuthBageDataBean();
        IDAuthBageDataBean.AuthData authData = new IDAuthBageDataBean.AuthData();
        authData.setIdInfo(entity);
        authData.setPortrait(portrait);
        authData.setReadImg(readImg);

        bean.setAuthData(authData);
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());
        // authResp must be non-null here; restoreState returns true only when it was recovered.
        bean.setAuthorizInfo(applResp.getAuthorizInfo());
        bean.setCollectionInfo(AuthUtils.buildCollectionInfo());
        // Posts to the badge endpoint; IdAuthCallback receives the IDAuthBadgeResp.
        AuthUtils.postRequest(this, ApiUrls.idAuthBadgeUrl,
                bean, IDAuthBadgeResp.class, callback);
    }

    @Override
    public void releaseViews() {
        super.releaseViews();

        // Releases the camera helper if one was created.
        if (photoTaker != null) {
            photoTaker.release();
        }
        exitListener = null;
        confirmListener = null;
    }

    @Override
    public void updateTitleForPage(BasePage page) {
        // Read card gives (10,11,11); the tips page and LvdtSuccPage give (11,10,11); the result
        // page gives (11,11,10). Any other page leaves the bar unchanged.
        if (WiiAuthConfig.isLiteMode()) return;
        if (page instanceof ReadIdCardBlePage) {//读卡
            titleBar.setStates(10, 11, 11);
        } else if (page instanceof TakePictureTipsPage) {//拍摄提示
            titleBar.setStates(11, 10, 11);
        } else if (page instanceof LvdtSuccPage) {
            titleBar.setStates(11, 10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStates(11, 11, 10);
        }
    }

    @Override
    public void onFailure(String message) {
        LoadingDialog.dismiss();
        // The error dialog is posted through handler after the loading dialog is dismissed, so it
        // shows on a later message-loop turn.
        handler.post(new BaseActivity.ErrorDialogTask(this, message, null, null, null, null, true, false));
    }

    public static void start(Activity activity, IDAuthApplResp authApplResp) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String json = JsonCodec.getInstance().toJson(authApplResp);
        bundle.putString("idAuthAppResp", json);
        // The intent targets Auth66PhotoActivity and carries the same "idAuthAppResp" JSON that
        // Auth66Activity.start uses.
        intent.setClass(activity, Auth66PhotoActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public final void showExitFlow() {
        // exitListener is wired in, so confirming sends 10005 or, when fromLocal is set, 10000.
        showDialog(getString(R.string.wa_exit_auth_flow),
                null,
                null,
                exitListener,
                null,
                true,
                true);
    }

    public static void requestExit(Auth66DecAndPhotoActivity activity) {
        activity.showExitFlow();
    }

    /**
     * Returns the value passed in after storing it.
     */
    public static boolean setShortFlow(Auth66DecAndPhotoActivity activity, boolean shortFlow) {
        activity.shortFlow = shortFlow;
        return shortFlow;
    }

    /**
     * Returns the value passed in after storing it.
     */
    public static boolean setFromLocal(Auth66DecAndPhotoActivity activity, boolean fromLocal) {
        activity.fromLocal = fromLocal;
        return fromLocal;
    }

    /**
     * Ignores its argument and dismisses the global loading dialog.
     */
    public static void dismissLoading(Auth66DecAndPhotoActivity activity) {
        LoadingDialog.dismiss();
    }
}
