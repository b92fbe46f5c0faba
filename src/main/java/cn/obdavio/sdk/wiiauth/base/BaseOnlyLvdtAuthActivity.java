/*
 * Adds result reporting to the liveness flow. Errors, codes and a missing camera permission are
 * sent through AuthUtils.sendLvdtResult with sessionToken, and then the activity closes. A
 * successful capture is not reported at once: onDataLegacy runs the shared safety check again with
 * an AuthCallback that carries the result.
 */
package cn.obdavio.sdk.wiiauth.base;

import cn.obdavio.sdk.wiiauth.R;

import jalvotra.internal.http.core.util.AuthUtils;
import sdk.auth.core.module.callback.LvdtAuthCallback;
import app.support.AppLog;
import app.face.capture.SafetyChecker;

/**
 * 活体检测页面
 */
@Deprecated
public abstract class BaseOnlyLvdtAuthActivity extends BaseOnlyLvdtActivity implements LvdtAuthCallback {

    public String sessionToken = "";
    public String extraInfo = "";

    @Override
    public void onData(byte[] result, String code, String action, String picture) {

    }

    @Override
    public boolean checkCameraPermission() {
        // Without camera permission detection never starts: code 10008 with no message is reported
        // and the activity closes. Either way the method returns false.
        if (hasPermission("android.permission.CAMERA")) {
            startLvdtCheck();
        } else {
            AppLog.log("start lvdt fail");
            AuthUtils.sendLvdtResult(sessionToken, 10008, null);
            finish();
        }
        AuthUtils.applyWindowSettings(this);
        return false;
    }

    /**
     * 活体检测出错
     */
    @Override
    public void handleError(int code, String message) {
        AuthUtils.sendLvdtResult(sessionToken, code, message);
        finish();
    }

    @Override
    public void onRetry() {
        startLvdtCheck();
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public abstract void onAuthData(byte[] result, String code, String token, String extra);

    @Override
    @Deprecated
    public abstract void onAuthDataLegacy(byte[] result, byte[] cloudResult, String token);

    /**
     * 上传前先进行安全检测
     */
    @Override
    public void onDataLegacy(byte[] result, byte[] cloudResult, String token) {
        showLoading(getString(R.string.wa_loading_default));
        SafetyChecker checker = SafetyChecker.SafetyCheckHolder.INSTANCE;
        // Replaces the shared checker's callback, so the one set by startLvdtCheck no longer
        // matches. The liveness result and cloud result travel inside the new callback.
        checker.callback = new BaseOnlyLvdtAuthActivity$AuthCallback(this, result, cloudResult, token);
        checker.check();
    }

    @Override
    public void onCode(int code, int extra, String message) {
        AuthUtils.sendLvdtResult(sessionToken, code, message);
        finish();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }
}
