/*
 * Runs a face-liveness capture and then submits the captured portrait, together with the cert
 * token and signature from an application response passed in the intent. handleIntent parses that
 * response and sets certToken. loadData checks permissions and starts capture. onActivityResult
 * reads the captured image and hands it to onLivenessCaptured, which either posts a liveness check
 * first (live type "cloudWalk") or goes straight to submitNiaAuthData. The outcome sets the
 * authSucceeded and authFailed flags and the inherited errorCode and incompleteMessage. The result
 * and exit listeners read these to report a code through AuthArgs before finishing, so initViews
 * must have built the listeners before any response arrives.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LivenessResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.LivenessBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.senseid.SenseIdHelper;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.DialogUtil;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import com.google.gson.Gson;

import okhttp3.Call;

public class AuthNiaActivity extends BasePageActivity {
    /**
     * Set only when the auth data response returns code 0; authFailed is set when the network is
     * unavailable or the request itself fails, and a server reply with a non-zero code sets
     * neither.
     */
    private boolean authSucceeded = false;
    private boolean authFailed = false;
    /**
     * Empty until handleIntent reads it from the parsed application response.
     */
    private String certToken = "";
    private NiaAuthApplResp authApplResp;
    private View.OnClickListener resultClickListener;
    private View.OnClickListener exitClickListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void handleIntent(Bundle extras) {
        // The extras must hold this key as JSON for a NiaAuthApplResp that has authorizInfo,
        // because the cert token is read from it at once.
        String authAppRespString = extras.getString("niaAuthAppResp");
        Gson gson = new Gson();
        authApplResp = gson.fromJson(authAppRespString, NiaAuthApplResp.class);
        certToken = authApplResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public void loadData() {
        super.loadData();

        // A true result starts capture; a false one shows the failure page, whose retry button
        // asks for the camera permission alone.
        boolean statusResult = requestPermissionsIfNeeded(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (statusResult) {
            startLiveness();
        } else {
            onLivenessFailed();
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        titleBar.setTitleResources(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
        titleBar.setStates(10, 11);

        // Lite mode hides the title bar here, and showAuthResult also skips the result page and
        // finishes directly.
        if (WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        }

        resultClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success takes priority over failure; with neither flag set the server answered
                // with a non-zero code, so that code and message are reported, e.g. code 5 with
                // its retMessage gives sendErrorResult(certToken, 5, message).
                if (authSucceeded) {
                    AuthArgs.sendResult(certToken, 10000);
                } else if (authFailed) {
                    AuthArgs.sendResult(certToken, 10004);
                } else {
                    AuthArgs.sendErrorResult(certToken, errorCode, incompleteMessage);
                }
                finish();
            }
        };

        exitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exiting reports 10000 only after a success; any other state, including
                // authFailed, reports 10005.
                if (authSucceeded) {
                    AuthArgs.sendResult(certToken, 10000);
                } else {
                    AuthArgs.sendResult(certToken, 10005);
                }
                finish();
            }
        };

        // The toolbar back button and onBackPressed both open the same confirm dialog.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    private void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTipText(getString(R.string.wa_exit_auth_flow));
        // Only confirming reports a result and finishes; cancelling or touching outside just
        // dismisses the dialog.
        dialog.setConfirmListener(exitClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == 60) {
            LogUtil.log("code:" + resultCode);
            if (resultCode == RESULT_OK) {
                // The image is taken from SenseIdHelper rather than from the intent data, and the
                // second argument is passed as null; a missing image shows the plain failure page.
                byte[] bytesPic = SenseIdHelper.getImageData();
                if (null != bytesPic) {
                    onLivenessCaptured(bytesPic, null);
                } else {
                    onLivenessFailed();
                }
            } else {
                // Any non-OK result shows the failure page with the reason and the result code,
                // e.g. a cancelled capture (RESULT_CANCELED, 0) appends "(0)".
                onStatusMessage(getString(R.string.wa_lvdt_fail_reason) + "(" + resultCode + ")");
            }
        }
    }

    @Override
    public void onStatusMessage(String message) {
        super.onLivenessFailed();
        LvdtFailPage lvdtFailPage = new LvdtFailPage(this);
        lvdtFailPage.setFailTips(message);
        // Retry asks only for the camera permission and restarts capture when it is granted;
        // otherwise the click does nothing.
        lvdtFailPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean statusResult = requestPermissionsIfNeeded(Manifest.permission.CAMERA);
                if (statusResult) {
                    startLiveness();
                }
            }
        });
        replacePage(lvdtFailPage);
    }

    @Override
    public void onLivenessFailed() {
        super.onLivenessFailed();
        LvdtFailPage lvdtFailPage = new LvdtFailPage(this);
        // Same retry behaviour as the message variant, but without failure tips.
        lvdtFailPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean statusResult = requestPermissionsIfNeeded(Manifest.permission.CAMERA);
                if (statusResult) {
                    startLiveness();
                }
            }
        });
        replacePage(lvdtFailPage);
    }

    @Override
    public void onLivenessCaptured(byte[] portraitData, byte[] picData) {
        LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
        lvdtSuccPage.setAvatar(portraitData);
        replacePage(lvdtSuccPage);
        // Live type "cloudWalk" sends a liveness check before the auth data; any other type
        // submits the portrait directly.
        if ("cloudWalk".equals(WiiAuthConfig.getLiveType())) {
            submitLiveness(portraitData, picData, certToken);
        } else {
            submitNiaAuthData(authApplResp, portraitData);
        }
    }

    @Override
    public void onPageAttached(BasePage page) {
        // Both capture pages share one title state pair, and the result page uses the reverse
        // pair.
        if (page instanceof LvdtFailPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof LvdtSuccPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStates(11, 10);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * envPic is what is finally submitted as the portrait, while videoData is what this liveness
     * request encodes.
     */
    private void submitLiveness(final byte[] envPic, final byte[] videoData, String certToken) {
        LivenessBean livenesReqBean = new LivenessBean();
        LivenessBean.AuthDataBean authData = new LivenessBean.AuthDataBean();
        authData.setPortrait(Base64.encodeToString(videoData, Base64.NO_WRAP));
        LivenessBean.AuthorizInfoBean authorizInfoBean = new LivenessBean.AuthorizInfoBean();
        authorizInfoBean.setCertToken(certToken);
        livenesReqBean.setAuthData(authData);
        livenesReqBean.setAuthorizInfo(authorizInfoBean);

        // On code 0 this spinner is not hidden here; submitNiaAuthData shows its own and hides it
        // when its response arrives.
        showLoading(getString(R.string.wa_loading_live));
        ApiClient.postLiveness(
                AuthNiaActivity.this,
                livenesReqBean,
                new ResponseCallback<LivenessResp>() {
                    @Override
                    public void onResponse(LivenessResp response, String requestUrl, int code) {
                        LogUtil.log(requestUrl);
                        // Any non-zero code shows the backend failure reason, while a transport
                        // failure shows the failure page with an empty message.
                        if (0 == code) {
                            submitNiaAuthData(authApplResp, envPic);
                        } else {
                            hideLoading();
                            onStatusMessage(getString(R.string.wa_lvdt_fail_reason_by_cloud_walk_backend));
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception ex) {
                        hideLoading();
                        onStatusMessage("");
                        ex.printStackTrace();
                    }
                });
    }

    private void submitNiaAuthData(final NiaAuthApplResp authApplResp,
                                   byte[] envPic) {
        // When offline, the flow is marked failed so the dialog's button reports 10004.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            hideLoading();
            authFailed = true;
            DialogUtil.showRequestFailedDialog(AuthNiaActivity.this, resultClickListener);
            return;
        }
        NiaIdAuthDataBean niaIdAuthDataBean = new NiaIdAuthDataBean();
        final NiaIdAuthDataBean.AuthDataEntity authDataEntity =
                new NiaIdAuthDataBean.AuthDataEntity();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON string.
        authDataEntity.setPortrait(Base64.encodeToString(envPic, Base64.NO_WRAP));
        // Token and signature come from the parsed application response, the same object certToken
        // was read from.
        authorizInfo.setCertToken(authApplResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(authApplResp.getAuthorizInfo().getCertTokenSignature());
        niaIdAuthDataBean.setClientType("sdk");
        niaIdAuthDataBean.setApiVersion("3.2.0");
        niaIdAuthDataBean.setAuthorizInfo(authorizInfo);
        niaIdAuthDataBean.setAuthData(authDataEntity);

        showLoading(getString(R.string.wa_loading_default));
        ApiClient.postNiaAuthData(
                AuthNiaActivity.this,
                niaIdAuthDataBean,
                new ResponseCallback<NiaAuthDataResp>() {
                    @Override
                    public void onResponse(NiaAuthDataResp response, String requestUrl, int code) {
                        LogUtil.print(requestUrl);
                        hideLoading();
                        // Stored before branching so the result listener can report them when
                        // neither flag is set.
                        errorCode = code;
                        incompleteMessage = response.getRetMessage();
                        // Both branches show the result string; only code 0 marks success.
                        if (code != 0) {
                            showAuthResult(response.getResStr());
                        } else {
                            authSucceeded = true;
                            showAuthResult(response.getResStr());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception ex) {
                        // A request that never got a response marks authFailed, so the dialog's
                        // button reports 10004.
                        hideLoading();
                        authFailed = true;
                        DialogUtil.showRequestFailedDialog(AuthNiaActivity.this, resultClickListener);
                    }
                });
    }

    /**
     * Lite mode reports with the same priority as resultClickListener and finishes; otherwise the
     * result page shows finalRes and reports through resultClickListener.
     */
    private void showAuthResult(String finalRes) {
        if (WiiAuthConfig.isLiteMode()) {
            if (authSucceeded) {
                AuthArgs.sendResult(certToken, 10000);
            } else if (authFailed) {
                AuthArgs.sendResult(certToken, 10004);
            } else {
                AuthArgs.sendErrorResult(certToken, errorCode, incompleteMessage);
            }
            finish();
        } else {
            AuthResultPage authResultPage = new AuthResultPage(this);
            authResultPage.setAuth66Result(finalRes);
            authResultPage.setBtnListener(resultClickListener);
            switchPage(authResultPage, true);
        }
    }
}
