/*
 * Runs the submission step of a face-liveness authentication against a remote service. A caller
 * passes the application response through start, which stores it as JSON in the intent, and
 * restoreState parses it back and takes its cert token as bizId. Captured image bytes are then
 * sent by one of two paths: submitAuth builds the request body through JManager, while
 * submitAuthWithParams hands everything to AuthUtils. Both paths share the same callback logic:
 * close the loading dialog, record failCode, failReason and the flow flags, then show either the
 * result or a network-error dialog.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import okhttp3.Call;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.obdavio.sdk.wiiauth.util.JManager;

import java.util.Objects;

import app.util.JsonCodec;
import app.net.api.ApiUrls;
import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;
import jalvotra.internal.http.core.util.AuthUtils;

public class AuthNia66Activity extends BaseLvdtAuthActivity {
    public NiaAuthApplResp niaAuthApplResp;

    /**
     * Serializes the response to JSON under "niaAuthAppResp", the same key restoreState reads,
     * then finishes the calling activity so it leaves the back stack.
     */
    public static void start(Activity mActivity, NiaAuthApplResp niaAuthApplResp) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("niaAuthAppResp", JsonCodec.getInstance().toJson(niaAuthApplResp));
        intent.setClass(mActivity, AuthNia66Activity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    // Dismisses the loading dialog once the auth data request has answered
    public static void hideLoading(AuthNia66Activity activity) {
        Objects.requireNonNull(activity);
        LoadingDialog.dismiss();
    }

    /**
     * Does the same dismissal as hideLoading; the null check throws a NullPointerException for a
     * missing activity before the dialog is touched.
     */
    public static void hideLoadingAfterError(AuthNia66Activity activity) {
        Objects.requireNonNull(activity);
        LoadingDialog.dismiss();
    }

    public static void hideLoadingAfterFailure(AuthNia66Activity activity) {
        Objects.requireNonNull(activity);
        LoadingDialog.dismiss();
    }

    @Override
    public boolean restoreState(Bundle savedInstanceState) {
        // Returns false when parsing yields null, leaving bizId unchanged; on success bizId
        // becomes the cert token from the authorization info, which must be non-null or this
        // throws.
        String niaAuthApplRespStr = savedInstanceState.getString("niaAuthAppResp");
        niaAuthApplResp = JsonCodec.getInstance().fromJson(niaAuthApplRespStr, NiaAuthApplResp.class);
        if (niaAuthApplResp != null) {
            bizId = niaAuthApplResp.getAuthorizInfo().getCertToken();
            return true;
        }
        return false;
    }

    public final void submitAuth(NiaAuthApplResp niaAuthApplResp, byte[] bestDetectBytes, String verifyDataToken) {
        // 处理活体结果
        showLoading(getString(R.string.wa_loading_default));
        // A null or empty byte array leaves niaBestDetect null rather than an empty Base64 string;
        // NO_WRAP keeps the encoding free of line breaks, e.g. 3 bytes become 4 characters.
        String niaBestDetect = null;
        if (bestDetectBytes != null && bestDetectBytes.length > 0) {
            niaBestDetect = Base64.encodeToString(bestDetectBytes, Base64.NO_WRAP);
        }
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void onResult(Object data, String errorMsg, int errorCode) {
                // postJson is asked to parse into NiaAuthDataResp, so data is cast back to it;
                // null data is tolerated and passes a null failReason and null result string on.
                NiaAuthDataResp niaAuthDataResp = (NiaAuthDataResp) data;
                AuthNia66Activity.hideLoading(AuthNia66Activity.this);
                failCode = errorCode;
                failReason = (niaAuthDataResp != null) ? niaAuthDataResp.getRetMessage() : null;
                // Only error code 0 sets shortFlow; a nonzero code leaves it as it was, yet the
                // result page still opens with failCode holding that code.
                if (errorCode == 0) {
                    shortFlow = true;
                }
                showAuthResult(niaAuthDataResp != null ? niaAuthDataResp.getResStr() : null);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                AuthNia66Activity.hideLoadingAfterFailure(AuthNia66Activity.this);
                superFlow = true;
                showDialog(getString(R.string.wa_network_error), null, null, resultListener, null, false, false);
            }
        };
        // Every request from this path carries the fixed client type "sdk" and API version
        // "3.2.0"; the SdkVerifyInfoBean is sent freshly constructed with no fields set here.
        NiaIdAuthDataBean niaIdAuthBean = new NiaIdAuthDataBean();
        niaIdAuthBean.setClientType("sdk");
        niaIdAuthBean.setApiVersion("3.2.0");
        niaIdAuthBean.setCollectionInfo(AuthUtils.buildCollectionInfo());
        niaIdAuthBean.setSdkVerifInfo(new SdkVerifyInfoBean());

        // JManager merges the bean, application response, encoded image and token into the string
        // posted to niaSdkAuthUrl.
        String data = JManager.getInstance().buildNiaRequest(niaIdAuthBean, niaAuthApplResp, niaBestDetect, verifyDataToken);
        AuthUtils.postJson(this, true, ApiUrls.niaSdkAuthUrl, data, NiaAuthDataResp.class, handler);
    }

    /**
     * Handles results exactly as submitAuth does, but the request is assembled and sent by
     * AuthUtils.requestNiaAuth from did, refNo and confidence instead of a JManager body.
     */
    public final void submitAuthWithParams(NiaAuthApplResp niaAuthApplResp, byte[] liveBytes, String did,
                                      String refNo, String confidence) {
        // 处理活体结果
        showLoading(getString(R.string.wa_loading_default));
        String niaBestDetect = null;
        if (liveBytes != null && liveBytes.length > 0) {
            niaBestDetect = Base64.encodeToString(liveBytes, Base64.NO_WRAP);
        }
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void onResult(Object data, String errorMsg, int errorCode) {
                NiaAuthDataResp niaAuthDataResp = (NiaAuthDataResp) data;
                AuthNia66Activity.hideLoadingAfterSuccess(AuthNia66Activity.this);
                failCode = errorCode;
                failReason = (niaAuthDataResp != null) ? niaAuthDataResp.getRetMessage() : null;
                if (errorCode == 0) {
                    shortFlow = true;
                }
                showAuthResult(niaAuthDataResp != null ? niaAuthDataResp.getResStr() : null);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                AuthNia66Activity.hideLoadingAfterError(AuthNia66Activity.this);
                superFlow = true;
                showDialog(getString(R.string.wa_network_error), null, null, resultListener, null, false, false);
            }
        };
        AuthUtils.requestNiaAuth(this, niaAuthApplResp, niaBestDetect, did, refNo, confidence, handler);
    }

    @Override
    public void submitAuthDataLegacy(byte[] liveBytes, byte[] uuidBytes, String verifyDataToken) {
        showLoading(getString(R.string.wa_loading_default));
        submitAuth(niaAuthApplResp, liveBytes, verifyDataToken);
    }

    @Override
    public void submitAuthData(byte[] liveBytes, String did, String refNo, String confidence) {
        submitAuthWithParams(niaAuthApplResp, liveBytes, did, refNo, confidence);
    }

    public static void hideLoadingAfterSuccess(AuthNia66Activity activity) {
        Objects.requireNonNull(activity);
        LoadingDialog.dismiss();
    }

}
