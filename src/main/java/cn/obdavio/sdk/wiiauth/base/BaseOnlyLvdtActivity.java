/*
 * Runs a safety check and, once it passes, starts face liveness capture with this activity as the
 * listener. The checker and the liveness manager are shared instances, so the activity installs
 * itself on each before starting and removes itself again in onRelease. Checker results are posted
 * to handler before they touch dialogs or finish the activity. Liveness results arrive through
 * onData and onError, and subclasses decide the outcome through the abstract handlers.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.widget.Toast;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;

import jalvotra.internal.http.core.util.AuthUtils;
import app.net.callback.ErrorCallback;
import app.net.callback.ResultCallback;
import app.ui.dialog.LoadingDialog;
import app.support.AppLog;
import app.face.capture.LivenessManager;
import app.face.capture.SafetyChecker;

/**
 * 活体检测页面
 * <p>
 * 只执行 <b>安全检测</b> 和 <b>云从活体检测</b>。
 * </p>
 */
@Deprecated
public abstract class BaseOnlyLvdtActivity extends BaseActivity
        implements ResultCallback, ErrorCallback {

    /**
     * Kept so onRelease can tell whether the shared checker still holds this activity's callback.
     */
    private SafetyChecker.SafetyCallback safetyCallback;

    /**
     * 开始活体检测
     */
    public void startLvdtCheck() {
        //先进行安全检测
        LoadingDialog.create(this).setMessage(getString(R.string.wa_safety_checking_init)).show();
        // The checker is one shared holder instance, so assigning callback replaces whichever
        // callback was installed last.
        SafetyChecker checker = SafetyChecker.SafetyCheckHolder.INSTANCE;
        checker.callback = safetyCallback = new SafetyChecker.SafetyCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //安全检测通过，进行云从活体检测
                        LoadingDialog.dismiss();
                        AppLog.log("start cloudWalk lvdt");
                        LivenessManager manager = LivenessManager.getInstance();
                        // The manager is shared as well; this listener stays in place until
                        // onRelease sets it back to null.
                        manager.listener = BaseOnlyLvdtActivity.this;
                        manager.startLiveness(BaseOnlyLvdtActivity.this, WiiAuthConfig.isCameraFront());
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        //安全检测启动失败时展示错误信息，其余情况直接返回结果
                        switch (String.valueOf(message)) {
                            case "安全检测启动失败(0x18)":
                            case "安全检测启动失败(0x17)":
                                // These two startup failures keep the activity open and show the
                                // message in a dialog instead of reporting a result.
                                showDialog(message, null, null, null, null, false, true);
                                break;
                            default:
                                // Any other failure is reported with an empty session token, and
                                // the activity closes.
                                AuthUtils.sendLvdtResult("", code, message);
                                finish();
                                break;
                        }
                    }
                });
            }
        };
        checker.check();
    }

    /**
     * 云从活体检测成功
     */
    @Override
    public void onData(byte[] result, String code) {
        // The single result array is passed as both the result and the cloud result, with code as
        // the token.
        onDataLegacy(result, result, code);
    }

    @Override
    public void onRelease() {
        LivenessManager manager = LivenessManager.getInstance();
        manager.listener = null;
        SafetyChecker checker = SafetyChecker.SafetyCheckHolder.INSTANCE;
        // Cleared only if it is still ours, because another screen may have installed its own
        // callback on the shared checker since.
        if (checker.callback == safetyCallback) {
            checker.callback = null;
        }
        manager.mainHandler.removeCallbacksAndMessages(null);
        super.onRelease();
    }

    /**
     * 云从活体检测出错
     */
    @Override
    public void onError(int code, String message) {
        // Codes -4 and -3 also show a long toast carrying the code, then go to handleError like
        // every other code.
        if (code == -4 || code == -3) {
            Toast.makeText(this, getString(R.string.wa_cloudwalk_retry_too_much, code), Toast.LENGTH_LONG).show();
        }
        handleError(code, message);
    }

    @Override
    public abstract void onCode(int code, int extra, String message);

    /**
     * 活体检测出错
     */
    @Override
    public abstract void handleError(int code, String message);

    @Override
    public abstract void onData(byte[] result, String code, String action, String picture);

    @Override
    @Deprecated
    public abstract void onDataLegacy(byte[] result, byte[] cloudResult, String token);
}
