/*
 * Runs the shared back end of an identity check. It takes a cert-token response and ID data from
 * the launching intent or from saved state, sends a liveness request, and on success chains into
 * the authentication request. The outcome is held in authSucceeded, requestFailed and the
 * inherited errorCode and incompleteMessage, and these fields decide which code
 * AuthArgs.notifyResult receives when the flow ends. In lite mode the result is reported at once
 * and the activity finishes; otherwise a result page is shown, and its button reports the result.
 * Each finish call in this class comes right after a notifyResult call.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LivenessResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthRequestAuthResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.LivenessBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.DialogUtil;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import com.google.gson.Gson;

import okhttp3.Call;

public abstract class GaAuthBaseActivity extends BasePageActivity {

    /**
     * Outcome flags read by both listeners and by showResultPage, where authSucceeded is checked
     * before requestFailed; when neither is set, the listeners report 10005 and lite mode reports
     * errorCode.
     */
    public boolean authSucceeded = false;
    public boolean requestFailed = false;
    /**
     * Set together by handleIntent or onRestoreInstanceState. certToken mirrors
     * certTokenResp.getCertToken() and stays empty until one of them runs, so any code reported
     * earlier carries an empty token.
     */
    public GaAuthCheckCertTokenResp certTokenResp;
    public GaAuthDataBean gaAuthData;
    public String certToken = "";
    public View.OnClickListener exitConfirmListener;
    public View.OnClickListener resultListener;
    /**
     * Bound to the main looper; onDestroy clears every callback and message queued on it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Confirming runs exitConfirmListener, which reports a code and finishes; a back press or a
     * tap outside only closes the dialog, and the flow goes on.
     */
    public void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否退出认证流程？");
        dialog.setOnConfirmListener(this.exitConfirmListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes all pending callbacks and messages, so nothing posted to
        // mainHandler runs after the activity is destroyed.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.certTokenResp = savedInstanceState.getParcelable("saveGaAuthCertTokenData");
        this.gaAuthData = savedInstanceState.getParcelable("saveGaAuthIdInfoData");
        // The saved bundle must hold a non-null cert-token response, because its token is read
        // straight away.
        this.certToken = this.certTokenResp.getCertToken();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both objects are written under the keys that onRestoreInstanceState reads, so the flow
        // resumes with the same token and ID data.
        outState.putParcelable("saveGaAuthCertTokenData", this.certTokenResp);
        outState.putParcelable("saveGaAuthIdInfoData", this.gaAuthData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadData() {
        super.loadData();
        this.checkGps();
    }

    @Override
    public void handleIntent(Bundle args) {
        // Fields change only when both extras are present; with a null bundle or either extra
        // missing, certTokenResp and gaAuthData stay null and certToken stays empty.
        if (args != null && args.getParcelable("GaAuthCertTokenExtra") != null && args.getParcelable("GaAuthIdInfoExtra") != null) {
            this.gaAuthData = args.getParcelable("GaAuthIdInfoExtra");
            this.certTokenResp = args.getParcelable("GaAuthCertTokenExtra");
            this.certToken = this.certTokenResp.getCertToken();
        }
    }

    /**
     * Passes the mode of the current cert-token response, so certTokenResp must already be set.
     */
    public void showResult(String resultStr) {
        this.showResultPage(resultStr, this.certTokenResp.getMode());
    }

    @Override
    public void initViews() {
        super.initViews();
        // Picks the code in this order: if authSucceeded, 10000 when errorCode is 0, otherwise
        // errorCode itself; else 10004 if requestFailed; else 10005. For example, a success with
        // errorCode 0 reports 10000, and a failed network call reports 10004.
        this.exitConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GaAuthBaseActivity.this.authSucceeded) {
                    if (getErrorCode(GaAuthBaseActivity.this) == 0) {
                        AuthArgs.notifyResult(GaAuthBaseActivity.this.certToken, 10000);
                    } else {
                        AuthArgs.notifyResult(GaAuthBaseActivity.this.certToken, getLiteErrorCode(GaAuthBaseActivity.this));
                    }
                } else if (GaAuthBaseActivity.this.requestFailed) {
                    AuthArgs.notifyResult(GaAuthBaseActivity.this.certToken, 10004);
                } else {
                    AuthArgs.notifyResult(GaAuthBaseActivity.this.certToken, 10005);
                }

                GaAuthBaseActivity.this.finish();
            }
        };
        // Unlike exitConfirmListener it ignores requestFailed: success reports 10000 when
        // errorCode is 0, otherwise errorCode, and every other state reports 10005.
        this.resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GaAuthBaseActivity.this.authSucceeded) {
                    if (getCancelCode(GaAuthBaseActivity.this) == 0) {
                        AuthArgs.notifyResult(GaAuthBaseActivity.this.certToken, 10000);
                    } else {
                        AuthArgs.notifyResult(GaAuthBaseActivity.this.certToken, getFallbackCode(GaAuthBaseActivity.this));
                    }
                } else {
                    AuthArgs.notifyResult(GaAuthBaseActivity.this.certToken, 10005);
                }

                GaAuthBaseActivity.this.finish();
            }
        };
        // The title bar's back button opens the confirm dialog instead of leaving directly.
        this.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaAuthBaseActivity.this.showExitDialog();
            }
        });
        this.hideMoreButton();
    }

    public void submitAuthRequest(GaAuthDataBean requestData, final byte[] livePortrait, final String certToken) {
        // Without a network no request is sent; the loading is hidden and the network error
        // dialog reports 10004, as for a failed request.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The image is written into requestData as Base64 with no line breaks before the call
            // is made.
            requestData.setPortrait(Base64.encodeToString(livePortrait, Base64.NO_WRAP));
            this.showLoading((String)null);
            ApiClient.requestGaAuth(this, requestData, certToken, new ResponseCallback<GaAuthRequestAuthResp>() {
                @Override
                public void onSuccess(GaAuthRequestAuthResp response, String rawData, int failureCode) {
                    GaAuthBaseActivity.hideLoadingAfterAuth(GaAuthBaseActivity.this);
                    // 10003 is reported to the caller as is, and the activity finishes without a
                    // result page.
                    if (failureCode == 10003) {
                        AuthArgs.notifyResult(certToken, 10003);
                        GaAuthBaseActivity.this.finish();
                    } else {
                        // The message is parsed from the raw JSON through BaseGaAuthResp, while
                        // the stored code comes from the typed response's getAuthRes().
                        BaseGaAuthResp responses = new Gson().fromJson(rawData, BaseGaAuthResp.class);
                        GaAuthBaseActivity.setErrorMsg(GaAuthBaseActivity.this, responses.getMsg());
                        GaAuthBaseActivity.setErrorCode(GaAuthBaseActivity.this, response.getAuthRes());
                        GaAuthBaseActivity.this.requestFailed = false;
                        // Any other failure code still shows a result, but only code 0 sets
                        // authSucceeded. That flag later turns the reported code into 10000, or
                        // into errorCode.
                        if (failureCode != 0) {
                            GaAuthBaseActivity.this.showResult(response.getResStr());
                        } else {
                            GaAuthBaseActivity.this.authSucceeded = true;
                            GaAuthBaseActivity.this.showResult(response.getResStr());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    GaAuthBaseActivity.hideLoadingAfterFailure(GaAuthBaseActivity.this);
                    // Setting requestFailed makes the dialog's confirm button, which is
                    // exitConfirmListener, report 10004 unless authSucceeded was set earlier.
                    GaAuthBaseActivity.this.requestFailed = true;
                    DialogUtil.showNetworkErrorDialog(GaAuthBaseActivity.this, GaAuthBaseActivity.this.exitConfirmListener);
                }
            });
        } else {
            GaAuthBaseActivity.hideLoadingAfterFailure(this);
            this.requestFailed = true;
            DialogUtil.showNetworkErrorDialog(this, this.exitConfirmListener);
        }
    }

    /**
     * First step of the two-request chain. It sends the Base64 live portrait and the cert token to
     * the liveness service, and forwards to submitAuthRequest only when that call returns failure
     * code 0. The loading shown here is not hidden on that path; submitAuthRequest hides it when
     * the auth request returns.
     */
    public void requestLiveness(final byte[] portrait, final byte[] livePortrait, final String certToken) {
        LivenessBean livenessActiveBean = new LivenessBean();
        LivenessBean.AuthDataBean authDataBean = new LivenessBean.AuthDataBean();
        authDataBean.setPortrait(Base64.encodeToString(livePortrait, Base64.NO_WRAP));
        LivenessBean.AuthorizInfoBean authorizInfoBean = new LivenessBean.AuthorizInfoBean();
        authorizInfoBean.setCertToken(certToken);
        livenessActiveBean.setAuthData(authDataBean);
        livenessActiveBean.setAuthorizInfo(authorizInfoBean);
        this.showLoading(this.getString(R.string.wa_loading_live));
        ApiClient.requestLiveness(this, livenessActiveBean, new ResponseCallback<LivenessResp>() {
            @Override
            public void onSuccess(LivenessResp response, String rawData, int failureCode) {
                LogUtil.d("requestActiveLive", rawData);
                if (failureCode == 0) {
                    // Uses the stored gaAuthData and the token from certTokenResp rather than the
                    // certToken argument, and passes portrait as the image to send.
                    GaAuthBaseActivity.this.submitAuthRequest(GaAuthBaseActivity.this.gaAuthData, portrait, GaAuthBaseActivity.this.certTokenResp.getCertToken());
                } else {
                    // A non-zero code hides the loading and shows the retry page with the backend
                    // failure text; no result code is reported at this point.
                    GaAuthBaseActivity.hideLoadingAfterLiveness(GaAuthBaseActivity.this);
                    GaAuthBaseActivity.this.onStatusMessage(GaAuthBaseActivity.this.getString(R.string.wa_lvdt_fail_reason_by_cloud_walk_backend));
                }

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // With requestFailed set, a later exit through exitConfirmListener reports 10004
                // unless authSucceeded is also set.
                GaAuthBaseActivity.this.requestFailed = true;
                GaAuthBaseActivity.hideLoadingOnError(GaAuthBaseActivity.this);
                GaAuthBaseActivity.this.onStatusMessage("网络异常，请检查您的网络状态");
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onStatusMessage(String msg) {
        LvdtFailPage lvdtFailPage = new LvdtFailPage(this);
        lvdtFailPage.setFailTips(msg);
        lvdtFailPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts liveness only when requestPermissionsIfNeeded returns true for
                // the camera permission; otherwise the tap does nothing more here.
                if (GaAuthBaseActivity.this.requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA"})) {
                    GaAuthBaseActivity.this.startLiveness();
                }

            }
        });
        this.replacePage(lvdtFailPage);
    }

    public void showResultPage(String resultStr, int mode) {
        // Lite mode reports at once and finishes: 10000 if authSucceeded, 10004 if requestFailed,
        // else errorCode together with incompleteMessage.
        if (WiiAuthConfig.isLiteMode()) {
            if (this.authSucceeded) {
                AuthArgs.notifyResult(this.certToken, 10000);
            } else if (this.requestFailed) {
                AuthArgs.notifyResult(this.certToken, 10004);
            } else {
                AuthArgs.notifyResult(this.certToken, this.errorCode, this.incompleteMessage);
            }

            this.finish();
        } else {
            AuthResultPage resultPage = new AuthResultPage(this);
            // Modes 18 and 66 fill the page the same way, as do 31 and 79; any other mode leaves
            // the page unfilled but still shows it with the result button.
            switch(mode) {
                case 18:
                    resultPage.setAuth66Result(resultStr);
                    break;
                case 22:
                    resultPage.setAuth22Result(resultStr);
                    break;
                case 31:
                    resultPage.setAuth79Result(resultStr);
                    break;
                case 66:
                    resultPage.setAuth66Result(resultStr);
                    break;
                case 79:
                    resultPage.setAuth79Result(resultStr);
            }

            resultPage.setBtnListener(this.resultListener);
            this.switchPage(resultPage, true);
        }

    }

    // Static accessors used by the anonymous listeners and callbacks.
    public static int getErrorCode(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    public static int getLiteErrorCode(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    public static int getCancelCode(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    public static int getFallbackCode(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    public static void hideLoadingAfterAuth(GaAuthBaseActivity activity) {
        activity.hideLoading();
    }

    public static void hideLoadingAfterFailure(GaAuthBaseActivity activity) {
        activity.hideLoading();
    }

    public static void hideLoadingAfterLiveness(GaAuthBaseActivity activity) {
        activity.hideLoading();
    }

    public static void hideLoadingOnError(GaAuthBaseActivity activity) {
        activity.hideLoading();
    }

    /**
     * Returns the value it stores, so a call can also be used as an expression.
     */
    public static int setErrorCode(GaAuthBaseActivity activity, int errorCode) {
        activity.errorCode = errorCode;
        return errorCode;
    }

    public static String setErrorMsg(GaAuthBaseActivity activity, String msg) {
        activity.incompleteMessage = msg;
        return msg;
    }
}
