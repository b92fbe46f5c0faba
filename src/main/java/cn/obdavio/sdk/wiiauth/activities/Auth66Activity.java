/*
 * After liveness capture, submits the identity-auth data for a prior auth application. start
 * serializes the application response to JSON in the intent and replaces the calling activity.
 * restoreState reads the response back and takes its cert token as bizId. Submission takes one of
 * two paths: requestIdAuth with a FaceVerifyCallback, or a JSON body posted to the sdkauth
 * endpoint. The static loading helpers each dismiss the shared LoadingDialog.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.obdavio.sdk.wiiauth.util.JManager;

import app.auth.ui.AuthDataCallback;
import app.auth.ui.FaceVerifyCallback;
import app.net.api.ApiUrls;
import app.util.JsonCodec;
import app.ui.dialog.LoadingDialog;

import jalvotra.internal.http.core.util.AuthUtils;

/**
 * 活体检测后提交身份认证的界面
 */
public class Auth66Activity extends BaseLvdtAuthActivity {
    /**
     * Set by restoreState; both submit methods pass it to the request unchecked.
     */
    public IDAuthApplResp authResp;

    public static void start(Activity activity, IDAuthApplResp authApplResp) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Stored as a JSON string under "idAuthAppResp", the same key
        // Auth66DecAndPhotoActivity.start uses.
        String json = JsonCodec.getInstance().toJson(authApplResp);
        bundle.putString("idAuthAppResp", json);
        intent.setClass(activity, Auth66Activity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The caller is finished right after the launch, and overridePendingTransition(0, 0)
        // removes the transition animation, so the swap looks like one screen.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Like hideLoading, closeLoading and stopLoading, this ignores its argument and dismisses the
     * global dialog.
     */
    public static void dismissLoading(Auth66Activity activity) {
        LoadingDialog.dismiss();
    }

    public static void hideLoading(Auth66Activity activity) {
        LoadingDialog.dismiss();
    }

    public static void closeLoading(Auth66Activity activity) {
        LoadingDialog.dismiss();
    }

    @Override
    public boolean restoreState(Bundle bundle) {
        // Returns true only when a response was recovered; its authorization cert token becomes
        // bizId.
        authResp = AuthUtils.getIdAuthApplResp(bundle);
        if (authResp != null) {
            this.bizId = authResp.getAuthorizInfo().getCertToken();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void submitAuthData(byte[] portraitData, String did, String refNo, String confidence) {
        // A null or zero-length portrait is sent as null rather than an empty string. NO_WRAP
        // gives one line with no newlines, for example 3 bytes become 4 characters.
        AuthUtils.requestIdAuth(this, authResp,
                portraitData != null && portraitData.length > 0 ? Base64.encodeToString(portraitData, Base64.NO_WRAP) : null,
                did, refNo, confidence, new FaceVerifyCallback(this));
    }

    @Override
    public void submitAuthDataLegacy(byte[] portraitData, byte[] cardData, String safeCtrlCode) {
        // The loading dialog is shown before the request is built and sent.
        showLoading(getString(R.string.wa_loading_default));
        IDAuthApplResp applResp = authResp;
        String portrait = portraitData != null && portraitData.length > 0
                ? Base64.encodeToString(portraitData, Base64.NO_WRAP) : null;
        AuthDataCallback callback = new AuthDataCallback(this);

        IDAuthDataBean bean = new IDAuthDataBean();
        bean.setClientType("sdk");
        // The client type and API version are fixed values in the request body.
        bean.setApiVersion("3.2.0");
        bean.setCollectionInfo(AuthUtils.buildCollectionInfo());
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());
        // JManager.h combines the bean, the application response, the portrait and the
        // safety-control code into the JSON body.
        String jsonString = JManager.getInstance().h(bean, applResp, portrait, safeCtrlCode);
        // The URL is built at call time, so it follows the environment most recently chosen by
        // setWiiAuthConfig.
        AuthUtils.postJson(this, true, ApiUrls.BASE_URL + "sdkauth", jsonString,
                IDAuthDataResp.class, callback);
    }

    public static void stopLoading(Auth66Activity activity) {
        LoadingDialog.dismiss();
    }
}
