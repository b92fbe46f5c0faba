/*
 * Entry screen for the GA flow, driven by a chain of asynchronous steps. It reads the certToken
 * from the intent, posts it to checkcerttoken, and on code 0 runs the SafetyChecker. Through the
 * callbacks that leads to onSafetyChecked, then downloadLicense, then onLicenseReady, then
 * routeToAuthPage, which opens the page for the token's mode. A loading dialog is shown when the
 * check starts and dismissed on each failure or when routing, and every path ends by finishing
 * this activity.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import okhttp3.Call;

import app.auth.ga.GaCertCallback;
import app.auth.ga.GaLicenseCallback;
import app.face.capture.SafetyChecker;
import app.net.api.ApiUrls;
import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;
import app.util.JsonCodec;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthCheckCertTokenBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaLicenseBean;
import cn.obdavio.sdk.wiiauth.util.WaUtils;
import jalvotra.internal.http.core.util.AuthUtils;

/**
 * GA 认证入口：校验 certToken，通过安全检测并下载活体授权后，按认证模式进入对应页面。
 * 每个失败都以 certToken 回传结果码并结束。
 */
public class AuthEntryGaAuthActivity extends Activity {

    /** Needed identity fields that the input page collects. */
    public static final String[] INPUT_INFO_KEYS = {"idNum", "fullName", "idStartDate", "idEndDate"};

    /**
     * A main-looper handler. onDestroy drops everything still queued on it, so no posted work runs
     * against a finished activity.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once in onCreate and reused for every result report, so all failures carry the same
     * token.
     */
    public String certToken;

    /**
     * NEW_TASK is needed because the context may not be an Activity, for example a service
     * starting the flow. The token travels under the key from WaUtils.getKeyRequest, which
     * onCreate reads back.
     */
    public static void start(Context context, String certToken) {
        Intent intent = new Intent(context, AuthEntryGaAuthActivity.class);
        intent.putExtra(WaUtils.getKeyRequest(), certToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /** The safety check passed (GaCertCallback): the liveness licence comes next. */
    public static void onSafetyChecked(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp certResp) {
        activity.downloadLicense(certResp);
    }

    /** The licence is in place (GaLicenseCallback): open the page of the token's mode. */
    public static void onLicenseReady(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp certResp) {
        activity.routeToAuthPage(certResp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthUtils.applyWindowSettings(this);
        Bundle bundle = getIntent().getExtras();
        // An intent without extras is treated like a missing token.
        certToken = bundle != null ? bundle.getString(WaUtils.getKeyRequest()) : null;
        // A missing token reports 10006 with no token.
        if (TextUtils.isEmpty(certToken)) {
            AuthUtils.sendResult(null, 10006);
            finish();
            return;
        }
        checkCertToken(certToken);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, not just one
        // kind.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void checkCertToken(final String certToken) {
        ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_loading_init))).show();
        // The token goes out together with the collection info built by AuthUtils, in a single
        // request bean.
        GaAuthCheckCertTokenBean bean = new GaAuthCheckCertTokenBean(certToken, AuthUtils.buildCollectionInfo());
        AuthUtils.postGaRequest(this, ApiUrls.BASE_URL + "checkcerttoken", bean, GaAuthCheckCertTokenResp.class,
                new ResponseHandler<GaAuthCheckCertTokenResp>() {
                    @Override
                    public void onResult(GaAuthCheckCertTokenResp data, String raw, int code) {
                        // Code 0 goes on to the safety check; 10003 (a reply that failed its
                        // signature) is reported as is; any other code with the service's message.
                        if (code == 0 && data != null) {
                            // The shared SafetyChecker gets its callback replaced before each
                            // check. A check started elsewhere would report to whichever callback
                            // was set last.
                            SafetyChecker checker = SafetyChecker.SafetyCheckHolder.INSTANCE;
                            checker.callback = new GaCertCallback(AuthEntryGaAuthActivity.this, data);
                            checker.check();
                        } else if (code == 10003 || code == 0) {
                            LoadingDialog.dismiss();
                            AuthUtils.sendResult(certToken, 10003);
                            finish();
                        } else {
                            LoadingDialog.dismiss();
                            // The raw body is parsed again as a base response only to recover its
                            // message. If parsing yields null, the result is sent without a
                            // message.
                            BaseGaAuthResp resp = JsonCodec.getInstance().fromJson(raw, BaseGaAuthResp.class);
                            AuthUtils.sendResult(certToken, code, resp != null ? resp.getMsg() : null);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Transport failures such as no connection or a timeout all report 10004.
                        LoadingDialog.dismiss();
                        AuthUtils.sendResult(certToken, 10004);
                        finish();
                    }
                });
    }

    public void downloadLicense(GaAuthCheckCertTokenResp certResp) {
        // The live type is read once and passed to both the request and GaLicenseCallback. Both
        // then use the same value even if the config changes meanwhile; the default is
        // "cloudWalk".
        String liveType = WiiAuthConfig.getLiveType();
        AuthUtils.postGaRequest(this, ApiUrls.BASE_URL + "getlicense", new GaLicenseBean(liveType, AuthUtils.getDeviceId()),
                GaLicenseResp.class, new GaLicenseCallback(this, liveType, certResp));
    }

    /**
     * Modes 31/79 read the ID card first; 16/64, 18/66 and 22 go through the input page when the
     * service still needs identity fields; any other mode reports 4102.
     */
    public void routeToAuthPage(GaAuthCheckCertTokenResp tokenResp) {
        // Closes the dialog opened in checkCertToken, which stayed up through the safety check and
        // the licence download.
        LoadingDialog.dismiss();
        Class<? extends Activity> page;
        switch (tokenResp.getMode()) {
            case 16:
            case 64:
                page = GaAuth18Activity.class;
                break;
            case 18:
            case 66:
                page = GaAuth66Activity.class;
                break;
            case 22:
                page = GaAuth22Activity.class;
                break;
            case 31:
            case 79:
                page = GaAuth79BleActivity.class;
                break;
            default:
                AuthUtils.sendResult(tokenResp.getCertToken(), 4102);
                finish();
                return;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The BLE page never goes through the input page, because its identity comes from the
        // card. For example, mode 64 with needInfo ["fullName"] opens the input page, while mode
        // 79 with the same list opens GaAuth79BleActivity.
        if (page != GaAuth79BleActivity.class && needsInput(tokenResp.getNeedInfo())) {
            bundle.putParcelable("authRequestContent", tokenResp);
            intent.setClass(this, GaAuthInputDataActivity.class);
        } else {
            // The bean carries only the mode at this point. The target page fills in identity,
            // code or card data before submitting.
            GaAuthDataBean dataBean = new GaAuthDataBean();
            dataBean.setAuthMode(tokenResp.getMode());
            bundle.putParcelable("GaAuthCertTokenExtra", tokenResp);
            bundle.putParcelable("GaAuthIdInfoExtra", dataBean);
            intent.setClass(this, page);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here keeps the entry screen out of the back stack once the auth page is open.
        finish();
    }

    /** True when one needed field is one the input page collects. */
    public static boolean needsInput(List<String> needInfo) {
        // Null means nothing is needed. Keys outside INPUT_INFO_KEYS are ignored, for example
        // ["mobile"] gives false and ["mobile", "idNum"] gives true.
        if (needInfo == null) {
            return false;
        }
        for (String key : INPUT_INFO_KEYS) {
            if (needInfo.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
