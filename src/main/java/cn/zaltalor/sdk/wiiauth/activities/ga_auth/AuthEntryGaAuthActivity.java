/*
 * Entry activity for the auth flow. On create it runs environment, device, system, runtime,
 * integrity and logo-digest checks, and reports code 110 and finishes on the first one that fails.
 * It then reads the request string from the intent extras and checks it with the server. On code 0
 * it downloads a liveness license, stores it according to the configured liveness type, and routes
 * by auth mode to an input page or a mode-specific activity. Error paths report through
 * AuthArgs.onResult and finish. The loading dialog shown before the token check is dismissed in
 * the callbacks and again in onDestroy.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zaltalor.security.EnvironmentChecker;
import cn.zaltalor.security.IntegrityChecker;
import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.consts.LicenseConsts;
import cn.zaltalor.sdk.wiiauth.net.ApiClient;
import cn.zaltalor.sdk.wiiauth.net.callback.ResponseCallback;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.ConfigStore;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.NetworkUtil;
import cn.zaltalor.sdk.wiiauth.util.RawResourceReader;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

/**
 * 授权入口Activity
 */
public class AuthEntryGaAuthActivity extends Activity {
    /**
     * Static wrapper used by the anonymous token callback to run downloadLicense on the given
     * instance.
     */
    public static void startLicenseDownload(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp certTokenResp) {
        activity.downloadLicense(certTokenResp);
    }

    /**
     * Static wrapper used by the license callback to route to the auth page once the license is
     * stored.
     */
    public static void openAuthPage(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp authResp) {
        activity.routeToAuthPage(authResp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only this environment check is skipped in debug mode; the device, system and runtime
        // checks below run in any mode. Each failure reports 110 to both onResult and
        // onResultCancel, then finishes and returns, so later checks and the request never run.
        if (!WiiAuthConfig.isDebugMode() && EnvironmentChecker.isEnvironmentUnsafe(WiiAuth.getContext())) {
            AuthArgs.onResult("",110, "不安全的环境（0x15）");
            AuthArgs.onResultCancel("",110, "不安全的环境（0x15）");
            finish();
            return;
        }
        if (EnvironmentChecker.isDeviceUnsafe()) {
            AuthArgs.onResult("",110, "不安全的设备（0x12）");
            AuthArgs.onResultCancel("",110, "不安全的设备（0x12）");
            finish();
            return;
        }
        if (EnvironmentChecker.isSystemUnsafe()) {
            AuthArgs.onResult("",110, "不安全的设备（0x13）");
            AuthArgs.onResultCancel("",110, "不安全的设备（0x13）");
            finish();
            return;
        }
        if (EnvironmentChecker.isRuntimeUnsafe(WiiAuth.getContext(), null)) {
            AuthArgs.onResult("",110, "不安全的设备（0x14）");
            AuthArgs.onResultCancel("",110, "不安全的设备（0x14）");
            finish();
            return;
        }
        // All four integrity checks are evaluated before the combined test, so each runs even when
        // an earlier one already failed; any true result fails with 110.
        boolean resourceModified = IntegrityChecker.getInstance().isResourceModified(WiiAuth.getContext(), null);
        boolean resourceInvalid = IntegrityChecker.getInstance().isResourceInvalid(WiiAuth.getContext(), null);
        boolean fileModified = IntegrityChecker.getInstance().isFileModified(null);
        boolean fileInvalid = IntegrityChecker.getInstance().isFileInvalid(null);
        if (resourceModified || resourceInvalid || fileModified || fileInvalid) {
            AuthArgs.onResult("",110, "资源校验失败（0x11）");
            AuthArgs.onResultCancel("",110, "资源校验失败（0x11）");
            finish();
            return;
        }
        // A failed logo digest reports 110 without a message, unlike the checks above.
        if (!isLogoValid()) {
            AuthArgs.onResult("",110);
            AuthArgs.onResultCancel("",110);
            finish();
            return;
        }
        // A missing bundle or an empty request string reports 10006 with a null token and finishes
        // without contacting the server.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(WaUtils.getKeyRequest()))) {
            checkCertToken(bundle.getString(WaUtils.getKeyRequest()));
        } else {
            AuthArgs.onResult(null, 10006);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog in case the activity is destroyed while a request is still
        // pending.
        LoadingDialog.dismissLoading();
    }
    private void checkCertToken(String certToken) {
        // Without network this reports 10004, like a transport failure, and finishes before the
        // loading dialog is shown or any request is sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AuthArgs.onResult(certToken, 10004);
            finish();
            return;
        }
        LoadingDialog.with(this).setMessage(getString(R.string.wa_loading_init)).show();
        // Code 0 hands the response to the license download after the dialog is dismissed, so that
        // request runs with no dialog. Code 10003 is passed through with no message. Any other
        // code is reported with the msg parsed from the raw body as BaseGaAuthResp.
        ApiClient.checkCertToken(this, certToken, new ResponseCallback<GaAuthCheckCertTokenResp>() {
            @Override
            public void onResponse(GaAuthCheckCertTokenResp val, String resp, int code) {
                LoadingDialog.dismissLoading();
                switch (code) {
                    case 0:
                        AuthEntryGaAuthActivity.startLicenseDownload(AuthEntryGaAuthActivity.this, val);
                        return;
                    case 10003:
                        LoadingDialog.dismissLoading();
                        AuthArgs.onResult(certToken, 10003);
                        finish();
                        return;
                    default:
                        LoadingDialog.dismissLoading();
                        AuthArgs.onResult(certToken, code, new Gson()
                                .fromJson(resp, BaseGaAuthResp.class).getMsg());
                        finish();
                }
            }
            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismissLoading();
                // Any transport failure maps to 10004, the same code used when there is no
                // network.
                AuthArgs.onResult(certToken, 10004);
                finish();
            }
        });
    }
    /**
     * 根据模式，选择不同的页面
     */
    private void routeToAuthPage(GaAuthCheckCertTokenResp tokenResp) {
        // Modes 79 and 31 go to the BLE activity, 66 and 18 to GaAuth66Activity, and 22 to
        // GaAuth22Activity. Any other mode reports 4102 and finishes without starting anything.
        Intent i = new Intent();
        Bundle b = new Bundle();
        // For modes 79 and 31 the needInfo list is not consulted, so these modes never go to the
        // input page.
        if(tokenResp.getMode() == 79 || tokenResp.getMode() == 31) {
            GaAuthDataBean idInfo = new GaAuthDataBean();
            idInfo.setAuthMode(tokenResp.getMode());
            b.putParcelable("GaAuthCertTokenExtra", tokenResp);
            b.putParcelable("GaAuthIdInfoExtra", idInfo);
            i.setClass(this, GaAuth79BleActivity.class);
        } else if (tokenResp.getMode() == 66 || tokenResp.getMode() == 18) {
            // 需要补充信息时先进入输入界面
            if (containsAny(tokenResp.getNeedInfo())) {
                // If any needed field is an input key, the input page gets the token response
                // under the request key instead of the two extras. For example, mode 66 whose
                // needInfo holds an input key opens GaAuthInputDataActivity, not GaAuth66Activity.
                b.putParcelable(WaUtils.getKeyRequest(), tokenResp);
                i.setClass(this, GaAuthInputDataActivity.class);
            } else {
                GaAuthDataBean idInfo = new GaAuthDataBean();
                idInfo.setAuthMode(tokenResp.getMode());
                b.putParcelable("GaAuthCertTokenExtra", tokenResp);
                b.putParcelable("GaAuthIdInfoExtra", idInfo);
                i.setClass(this, GaAuth66Activity.class);
            }
        } else if (tokenResp.getMode() == 22) {
            // Mode 22 follows the same rule as 66 and 18, but its direct target is
            // GaAuth22Activity.
            if (containsAny(tokenResp.getNeedInfo())) {
                b.putParcelable(WaUtils.getKeyRequest(), tokenResp);
                i.setClass(this, GaAuthInputDataActivity.class);
            } else {
                GaAuthDataBean idInfo = new GaAuthDataBean();
                idInfo.setAuthMode(tokenResp.getMode());
                b.putParcelable("GaAuthCertTokenExtra", tokenResp);
                b.putParcelable("GaAuthIdInfoExtra", idInfo);
                i.setClass(this, GaAuth22Activity.class);
            }
        } else {
            AuthArgs.onResult(tokenResp.getCertToken(), 4102);
            finish();
            return;
        }
        // Finishing right after startActivity removes this entry activity from the back stack, so
        // back from the auth page does not return here.
        i.putExtras(b);
        startActivity(i);
        finish();
    }

    // 校验内置logo资源的摘要
    private boolean isLogoValid() {
        // The constant is compared against the digest, so a null digest counts as invalid rather
        // than throwing.
        String key = RawResourceReader.getDigest(this, R.raw.wiiauth_logo);
        return "8272FFDEBD579A73FCE2FE38D33B58B1".equals(key);
    }
    private void downloadLicense(GaAuthCheckCertTokenResp certTokenResp) {
        if (!NetworkUtil.isNetworkAvailable(this)) return;
        // The liveness type picks the license request parameter. One specific type sends an empty
        // string; every other type sends its own name.
        String liveType = WiiAuthConfig.getLiveType();
        ApiClient.getLicense(this, TextUtils.equals("senseTime", liveType)
                ? "" : liveType, new ResponseCallback<GaLicenseResp>() {
            @Override
            public void onResponse(GaLicenseResp response, String resp, int code) {
                LogUtil.debug(resp);
                LoadingDialog.dismissLoading();
                switch (code) {
                    case 0:
                        // A success code with no license, or with an empty license string, is
                        // reported like a failed download, as 10011.
                        if (response.getLicense() == null || TextUtils.isEmpty(response.getLicense().getLicenseStr())) {
                            AuthArgs.onResult(certTokenResp.getCertToken(), 10011);
                            finish();
                        } else {
                            // The type is read again here. Where the license goes depends on the
                            // type: one type stores it in LicenseConsts and another in ConfigStore
                            // under "LicenseStr". Any other type reports 10006 with a message and
                            // stops before routing.
                            switch (WiiAuthConfig.getLiveType()) {
                                case "cloudWalk":
                                    LicenseConsts.setLicense(response.getLicense().getLicenseStr());
                                    break;
                                case "senseTime":
                                    ConfigStore.getInstance().putString("LicenseStr", response.getLicense().getLicenseStr());
                                    break;
                                default:
                                    AuthArgs.onResult(certTokenResp.getCertToken(),10006, "不支持的活体检测类型");
                                    finish();
                                    return;
                            }
                            LogUtil.info(new Object[]{"文件下载成功" + response.getLicense().getLicenseStr()});
                            // Routing happens only after the license has been stored.
                            openAuthPage(AuthEntryGaAuthActivity.this, certTokenResp);
                        }
                        break;
                    default:
                        // Every non-zero server code collapses to 10011, unlike checkCertToken,
                        // which passes server codes through.
                        AuthArgs.onResult(certTokenResp.getCertToken(), 10011);
                        finish();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismissLoading();
                AuthArgs.onResult(certTokenResp.getCertToken(), 10011);
                finish();
            }
        });
    }

    /**
     * Returns true on the first needInfo entry that equals any key from
     * AuthArgs.getInputInfoKeys(); a null or empty list gives false. For example, needInfo ["x",
     * k] with k an input key returns true on the second entry.
     */
    private boolean containsAny(List<String> needInfo) {
        if(needInfo == null || needInfo.size() == 0) {
            return false;
        }

        boolean flag = false;
        for (String s : needInfo) {
            // The key array is fetched again for each needInfo entry.
            String[] param = AuthArgs.getInputInfoKeys();
            for (String value : param) {
                if (s.equals(value)) {
                    return true;
                }
            }
        }
        return flag;
    }
}
