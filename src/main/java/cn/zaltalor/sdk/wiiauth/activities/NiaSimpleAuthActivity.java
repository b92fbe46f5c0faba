/*
 * Submits the authorization data at once, without a portrait, and shows the outcome as a seal
 * image in a content area that slides in. handleIntent parses the application response passed in
 * the intent, sets certToken and sends the request immediately. The response callback writes to
 * views and listeners created in initViews, so those must exist by the time it arrives. As in the
 * portrait flow, the authSucceeded and authFailed flags and the inherited errorCode and
 * incompleteMessage decide which code AuthArgs reports when the button, the exit dialog or lite
 * mode ends the activity.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.base.BaseActivity;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.DialogUtil;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import com.google.gson.Gson;

import okhttp3.Call;

public class NiaSimpleAuthActivity extends BaseActivity {
    public Button authButton;
    public TextView titleText;
    public TextView resultText;
    public RelativeLayout backLayout;
    public RelativeLayout contentLayout;
    public ImageView resultImage;

    /**
     * Loaded in initViews and applied to the result text when the server returns a non-zero code.
     */
    private int defaultTextColor;

    /**
     * authSucceeded is set only on response code 0, and authFailed only when the request fails; a
     * non-zero server code sets neither.
     */
    private boolean authSucceeded = false;
    private boolean authFailed = false;
    private String certToken = "";
    private NiaAuthApplResp authApplResp;
    private View.OnClickListener authClickListener;
    private View.OnClickListener exitClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.wa_activity_nia_simple_auth;
    }

    @Override
    public void handleIntent(Bundle extras) {
        String authAppRespString = extras.getString("niaAuthAppResp");
        Gson gson = new Gson();
        authApplResp = gson.fromJson(authAppRespString, NiaAuthApplResp.class);
        certToken = authApplResp.getAuthorizInfo().getCertToken();
        // The request goes out as soon as the intent is handled, before any user action.
        submitNiaAuth(authApplResp);
    }

    @Override
    public void initViews() {
        super.initViews();
        authButton = findViewById(R.id.btn);
        titleText = findViewById(R.id.tx_first);
        resultText = findViewById(R.id.tv_first);
        backLayout = findViewById(R.id.navbar_back);
        contentLayout = findViewById(R.id.rl_content);
        resultImage = findViewById(R.id.img_result);
        defaultTextColor = ContextCompat.getColor(this, R.color.wa_text_default);

        // Success takes priority, then request failure (10004); otherwise the server's own code
        // and message are reported.
        authClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Exiting reports 10000 only after a success, and 10005 in every other state.
        exitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authSucceeded) {
                    AuthArgs.sendResult(certToken, 10000);
                } else {
                    AuthArgs.sendResult(certToken, 10005);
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

        // The same listener also backs the request-failed dialog, so both report identically.
        authButton.setOnClickListener(authClickListener);
    }

    /**
     * A null listener hides the back area; a non-null one leaves its visibility unchanged.
     */
    public void setBackListener(View.OnClickListener listener) {
        if (listener == null) {
            backLayout.setVisibility(View.GONE);
        }
        backLayout.setOnClickListener(listener);
    }

    private void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTipText(getString(R.string.wa_exit_auth_flow));
        dialog.setConfirmListener(exitClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void submitNiaAuth(final NiaAuthApplResp authApplResp) {
        // Offline, no request is sent, no loading is shown and neither flag changes.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        NiaIdAuthDataBean niaIdAuthDataBean = new NiaIdAuthDataBean();
        final NiaIdAuthDataBean.AuthDataEntity authDataEntity =
                new NiaIdAuthDataBean.AuthDataEntity();
        // The auth data entity is left empty here, so only the token and signature are sent.
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();
        authorizInfo.setCertToken(authApplResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(authApplResp.getAuthorizInfo().getCertTokenSignature());
        niaIdAuthDataBean.setClientType("sdk");
        niaIdAuthDataBean.setApiVersion("3.2.0");
        niaIdAuthDataBean.setAuthorizInfo(authorizInfo);
        niaIdAuthDataBean.setAuthData(authDataEntity);

        showLoading(getString(R.string.wa_loading_default));
        ApiClient.postNiaAuthData(
                NiaSimpleAuthActivity.this,
                niaIdAuthDataBean,
                new ResponseCallback<NiaAuthDataResp>() {
                    @Override
                    public void onResponse(NiaAuthDataResp response, String requestUrl, int code) {
                        LogUtil.print(requestUrl);
                        hideLoading();
                        errorCode = code;
                        incompleteMessage = response.getRetMessage();

                        // A non-zero code shows the failure seal in the default text colour.
                        if (0 != code) {
                            resultText.setText("");
                            resultText.setTextColor(defaultTextColor);
                            resultImage.setImageResource(R.drawable.img_seal_fail);
                        } else {
                            authSucceeded = true;
                            // On code 0 the seal depends on the first character of resStr, e.g.
                            // "0…" shows the success seal and "1…" the failure seal, although
                            // authSucceeded is already true.
                            resultText.setText('0' == response.getResStr().charAt(0) ? "" : "");
                            resultImage.setImageResource('0' == response.getResStr().charAt(0) ?
                                    R.drawable.img_seal_success : R.drawable.img_seal_fail);
                        }

                        // The content is made visible before either branch, so lite mode finishes
                        // without animating.
                        contentLayout.setVisibility(View.VISIBLE);

                        if (WiiAuthConfig.isLiteMode()) {
                            finishWithResult();
                        } else {
                            animateContentIn(0);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception ex) {
                        hideLoading();
                        authFailed = true;

                        // Lite mode reports 10004 and finishes at once; otherwise the dialog's
                        // button does the same through authClickListener.
                        if (WiiAuthConfig.isLiteMode()) {
                            finishWithResult();
                        } else {
                            DialogUtil.showRequestFailedDialog(NiaSimpleAuthActivity.this, authClickListener);
                        }
                    }
                });
    }

    private void animateContentIn(int delay) {
        contentLayout.getHeight();

        // The layout slides down from one measured height above its place to 0 over 400 ms, e.g. a
        // height of 300 animates translationY from -300 to 0.
        AuthArgs.ViewMetrics metrics = AuthArgs.measure(contentLayout);
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentLayout, "translationY",
                -metrics.getHeight(), 0);
        anim.setDuration(400);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The delay is in milliseconds; the only caller passes 0.
        anim.setStartDelay(delay);
        anim.start();
    }

    /**
     * Applies the same priority as authClickListener without any user tap, for lite mode.
     */
    private void finishWithResult() {
        if (authSucceeded) {
            AuthArgs.sendResult(certToken, 10000);
        } else if (authFailed) {
            AuthArgs.sendResult(certToken, 10004);
        } else {
            AuthArgs.sendErrorResult(certToken, errorCode, incompleteMessage);
        }
        finish();
    }
}
