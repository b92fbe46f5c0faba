/*
 * Runs a face-capture-then-verify flow. loadData starts liveness capture once permissions are
 * granted, and a camera result under request code 60 becomes a frame from SenseIdHelper.
 * onLivenessCaptured then either posts a cloud liveness check first or goes straight to the ID
 * verification request. The outcome is kept in the shared flags authSuccess and networkError plus
 * the inherited resultCode and retMessage, which the confirm and exit listeners turn into an
 * AuthArgs result before finishing. Capture failures swap in an LvdtFailPage whose button restarts
 * capture, and onPageAttached keeps the title bar in step with the page shown.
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
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LivenessResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.LivenessBean;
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

import okhttp3.Call;

public class Auth66Activity extends BasePageActivity {

    /**
     * Parsed from the launch bundle in handleIntent; verifyIdAuth copies its ID info, auth mode,
     * token and token signature into the request, so it must be set before a capture completes.
     */
    private IDAuthApplResp authResp;
    /**
     * Both are assigned only in initViews, so the exit dialog, result page and retry dialogs that
     * use them depend on initViews having run.
     */
    private View.OnClickListener exitListener, confirmListener;

    /**
     * Set only when the verification response has status 0; every result path checks it first, so
     * a success is never reported as a network error.
     */
    private boolean authSuccess = false;
    /**
     * Set when the verification request cannot be sent or fails in transport; confirmListener and
     * the lite-mode path report it, but exitListener ignores it.
     */
    private boolean networkError = false;

    /**
     * Empty until handleIntent copies the token from authResp; every AuthArgs.setResult call here
     * is keyed by it, and checkLiveness sends it.
     */
    private String certToken = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60 is handled; other codes are ignored and the superclass is not
        // called.
        switch (requestCode) {
            case 60:
                int code = resultCode;
                handleCameraResult(code);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press does not close the activity directly; it asks for confirmation, and
        // exitListener records the result.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Confirming runs exitListener, which reports and finishes; cancelling or touching outside
     * only dismisses the dialog and leaves the flow where it was.
     */
    private void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.wa_exit_auth_flow));
        dialog.setConfirmListener(exitListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onLivenessFailed() {
        super.onLivenessFailed();
        LvdtFailPage page = new LvdtFailPage(this);
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry re-checks only the camera permission, unlike loadData, which also asks
                // for storage; if the check returns false the page stays as it is.
                if (requestPermissionsIfNeeded(Manifest.permission.CAMERA)) {
                    startLiveness();
                }
            }
        });
        replacePage(page);
    }

    @Override
    public void loadData() {
        super.loadData();

        // When the check does not return true, the failure page is shown so the user gets a retry
        // button instead of an empty screen.
        if (requestPermissionsIfNeeded(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startLiveness();
        } else {
            onLivenessFailed();
        }
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // The token is cached so result reporting and the liveness request all use the same value.
        authResp = AuthArgs.parse(bundle);
        certToken = authResp.getAuthorizInfo().getCertToken();
    }

    private void showAuthResultPage(String authPortraitResult) {
        // In lite mode no result page is shown: the result is reported with the same precedence as
        // confirmListener (success 10000, then network error 10004, then the server status and
        // message), and the activity closes at once.
        if (WiiAuthConfig.isLiteMode()) {
            if (authSuccess) {
                AuthArgs.setResult(certToken, 10000);
            } else if (networkError) {
                AuthArgs.setResult(certToken, 10004);
            } else {
                AuthArgs.setResult(certToken, resultCode, retMessage);
            }
            finish();
            return;
        }

        // Otherwise the server's result string is displayed, and the page button reports through
        // confirmListener.
        AuthResultPage page = new AuthResultPage(this);
        page.setAuth66Result(authPortraitResult);
        page.setBtnListener(confirmListener);
        switchPage(page, true);
    }

    @Override
    public void initViews() {
        super.initViews();

        titleBar.setTitleResources(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
        titleBar.setStates(10, 11);
        if (WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        }
        // Shared by the result page and the retry dialogs; precedence is authSuccess, then
        // networkError, then the resultCode and retMessage stored from the last verification
        // response.
        confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authSuccess) {
                    AuthArgs.setResult(certToken, 10000);
                } else if (networkError) {
                    AuthArgs.setResult(certToken, 10004);
                } else {
                    AuthArgs.setResult(certToken, resultCode, retMessage);
                }
                finish();
            }
        };

        // Used by the exit dialog: a completed success is still reported as 10000, and anything
        // else, including a network error, becomes 10005.
        exitListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (authSuccess) {
                    AuthArgs.setResult(certToken, 10000);
                } else {
                    AuthArgs.setResult(certToken, 10005);
                }
                finish();
            }
        };
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    private void handleCameraResult(int resultCode) {
        LogUtil.d("code:" + resultCode);
        // A non-OK camera result goes to the failure page with the code appended; for example, a
        // resultCode of 0 yields the fail reason followed by "(0)".
        if (resultCode != RESULT_OK) {
            onStatusMessage(getString(R.string.wa_lvdt_fail_reason) + "(" + resultCode + ")");
        } else {
            // A null frame means nothing usable was captured, so the generic failure page is shown
            // instead.
            byte[] bufference = SenseIdHelper.fetchFrame();
            if (bufference == null) {
                onLivenessFailed();
            } else {
                // The fetched frame is used as the portrait, and no separate best image is passed
                // on this path.
                onLivenessCaptured(bufference, null);
            }
        }
    }

    @Override
    public void onStatusMessage(String msg) {
        // Calls the superclass hook, not this class's onLivenessFailed, so the only page shown is
        // the one below carrying the given message.
        super.onLivenessFailed();
        LvdtFailPage page = new LvdtFailPage(this);
        page.setFailTips(msg);
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestPermissionsIfNeeded(Manifest.permission.CAMERA)) {
                    startLiveness();
                }
            }
        });
        replacePage(page);
    }

    @Override
    public void onLivenessCaptured(final byte[] portrait, final byte[] bestImage) {
        // The success page with the captured face goes up before any network call; the loading
        // indicator then sits over it.
        LvdtSuccPage page = new LvdtSuccPage(this);
        page.setAvatar(portrait);
        replacePage(page);
        // cloudWalk liveness is checked by the backend before the ID verification
        if ("cloudWalk".equals(WiiAuthConfig.getLiveType())) {
            checkLiveness(portrait, bestImage, certToken);
        } else {
            verifyIdAuth(authResp, portrait);
        }
    }

    private void checkLiveness(final byte[] portrait, final byte[] bestImage, String certToken) {
        // Without a network nothing is sent; the failure page offers to capture again, as for a
        // failed request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            onStatusMessage("网络异常，请检查您的网络状态");
            return;
        }
        // This request carries only the best image and the certificate token; the portrait is kept
        // for the ID verification that follows.
        LivenessBean bean = new LivenessBean();
        LivenessBean.AuthDataBean authData = new LivenessBean.AuthDataBean();
        authData.setPortrait(Base64.encodeToString(bestImage, Base64.NO_WRAP));
        LivenessBean.AuthorizInfoBean authorizInfo = new LivenessBean.AuthorizInfoBean();
        authorizInfo.setCertToken(certToken);
        bean.setAuthData(authData);
        bean.setAuthorizInfo(authorizInfo);
        // On success hideLoading is not called here; verifyIdAuth shows its own loading message
        // and hides it when its request ends or the network is down.
        showLoading(getString(R.string.wa_loading_live));

        ApiClient.submit(this, bean, new ResponseCallback<LivenessResp>() {

            @Override
            public void onSuccess(LivenessResp res, String rawData, int status) {
                LogUtil.d(rawData);
                // Status 0 moves on to ID verification; any other status is treated as a liveness
                // rejection and returns to the retry page without changing the result flags.
                if (status == 0) {
                    verifyIdAuth(authResp, portrait);
                } else {
                    hideLoading();
                    onStatusMessage(getString(R.string.wa_lvdt_fail_reason_by_cloud_walk_backend));
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                hideLoading();
                // A transport failure here only shows the retry page; unlike verifyIdAuth, it does
                // not set networkError.
                onStatusMessage("网络异常，请检查您的网络状态");
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the request from the applicant data in applResp plus the captured portrait,
     * Base64-encoded without line breaks, and submits it.
     */
    private void verifyIdAuth(IDAuthApplResp applResp, final byte[] portrait) {
        // Without a network, networkError is set and the retry dialog gets confirmListener, so
        // confirming reports 10004 and finishes.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            hideLoading();
            networkError = true;
            DialogUtil.showRetryDialog(Auth66Activity.this, confirmListener);
            return;
        }
        IDAuthDataBean bean = new IDAuthDataBean();
        IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
        IdInfoBean applidInfo = new IdInfoBean();
        AuthorizInfoBean applAuthorizInfo = new AuthorizInfoBean();
        applidInfo.setFullName(applResp.getIdInfo().getFullName());
        applidInfo.setIdNum(applResp.getIdInfo().getIdNum());
        applidInfo.setIdStartDate(applResp.getIdInfo().getIdStartDate());
        applidInfo.setIdEndDate(applResp.getIdInfo().getIdEndDate());

        authData.setAuthMode(applResp.getAuthData().getMode());
        authData.setIdInfo(applidInfo);
        authData.setPortrait(Base64.encodeToString(portrait, Base64.NO_WRAP));

        applAuthorizInfo.setCertToken(applResp.getAuthorizInfo().getCertToken());
        applAuthorizInfo.setCertTokenSignature(applResp.getAuthorizInfo().getCertTokenSignature());

        bean.setClientType("sdk");
        bean.setApiVersion("3.2.0");
        bean.setAuthorizInfo(applAuthorizInfo);
        bean.setAuthData(authData);
        showLoading(getString(R.string.wa_loading_default));
        ApiClient.submit(this, bean, new ResponseCallback<IDAuthDataResp>() {

            @Override
            public void onSuccess(IDAuthDataResp res, String rawData, int status) {
                LogUtil.i(rawData);
                hideLoading();
                // resultCode and retMessage are stored for every response so confirmListener can
                // report the server's own status; the result page is shown either way, with
                // authSuccess set only for status 0.
                resultCode = status;
                retMessage = res.getRetMessage();
                if (status != 0) {
                    showAuthResultPage(res.getResStr());
                } else {
                    authSuccess = true;
                    showAuthResultPage(res.getResStr());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                hideLoading();
                networkError = true;
                DialogUtil.showRetryDialog(Auth66Activity.this, confirmListener);
            }
        });
    }

    @Override
    public void onPageAttached(BasePage page) {
        // Both capture pages use the (10, 11) states and the result page the reversed pair,
        // matching the two title resources set in initViews.
        if (page instanceof LvdtFailPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof LvdtSuccPage) {
            titleBar.setStates(10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStates(11, 10);
        }
    }
}
