/*
 * Adds authentication to the liveness base by building the fail, success and result pages and the
 * listeners that send a final result code and finish. startAuthFlow and checkPermissionAndStart
 * lead into the safety check. A captured image shows the success page and runs the shared
 * SafetyChecker again, this time with an AuthCallback or VerifyCallback that holds the submission.
 * Capture errors and permission failures reuse one LvdtFailPage whose button retries detection,
 * and shortFlow and superFlow choose which code the listeners send.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;

import java.util.Locale;
import java.util.Objects;

import jalvotra.internal.http.core.util.AuthUtils;
import app.support.AppLog;
import app.face.capture.SafetyChecker;
import app.net.callback.DataCallback;

/**
 * 活体检测认证的基类
 */
public abstract class BaseLvdtAuthActivity extends BaseLvdtActivity implements DataCallback {

    /**
     * Created on first use and then reused; each reuse calls resetFailTips before new tips and the
     * button listener are set.
     */
    public LvdtFailPage failPage;
    public View.OnClickListener resultListener;
    public View.OnClickListener exitListener;
    public View.OnClickListener retryListener;

    /**
     * When both flags are true, shortFlow wins in both listeners and in showAuthResult, and 10000
     * is sent.
     */
    public boolean shortFlow = false;
    public boolean superFlow = false;

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public static void exitFromActivity(BaseLvdtAuthActivity activity) {
        activity.confirmExit();
    }

    public final void confirmExit() {
        // exitListener is handed to the dialog, so reporting and finishing happen through it
        // rather than here; back presses and the title bar's back button both come here.
        showDialog(getString(R.string.wa_exit_auth_flow), null, null, exitListener, null, true, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The container is hidden only when no page is attached, which lets onResume detect a
        // return with nothing shown.
        if (pageContainer.getChildCount() == 0) {
            pageContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning with no visible page shows the fail page with retry, except when the config
        // live type is drabelio.
        if (pageContainer.getVisibility() != View.VISIBLE) {
            if (Objects.equals(WiiAuthConfig.getLiveType(), "drabelio")) {
                return;
            }

            if (failPage == null) {
                failPage = new LvdtFailPage(this);
            } else {
                failPage.resetFailTips();
            }

            failPage.setBtnListener(retryListener);
            showPage(failPage);
        }
    }

    @Override
    public void showFailure(int code, String message) {
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.resetFailTips();
        }

        // Locale.CHINA fixes the number formatting; for example, message "timeout" with code 7
        // becomes timeout(7).
        failPage.setFailTips(String.format(Locale.CHINA, "%s(%d)", message, code));
        failPage.setBtnListener(retryListener);
        showPage(failPage);
    }

    @Override
    public void startAuthFlow() {
        startSafetyCheck();
    }

    @Override
    public void checkPermissionAndStart() {
        if (titleBar != null) {
            // Posted on the title bar, so the permission check runs from its message queue rather
            // than during this call.
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // Only the camera permission is checked; without it the fail page offers
                    // retry, and retry checks the permission again.
                    if (checkPermissions(new String[]{"android.permission.CAMERA"})) {
                        startSafetyCheck();
                    } else {
                        AppLog.log("start lvdt fail");
                        showInitFailure(getString(R.string.wa_init_sdk_fail_need_permission));
                    }
                }
            });
        } else {
            showInitFailure(getString(R.string.wa_init_sdk_fail_default));
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Lite mode hides the title bar; onPageAttached then leaves the bar's states alone, and
        // showAuthResult reports directly instead of showing a page.
        if (WiiAuthConfig.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitleResources(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
            titleBar.setStates(10, 11);
        }

        resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shortFlow sends 10000; otherwise superFlow sends 10004; otherwise failCode and
                // failReason are sent. Both result channels get the same values before finishing.
                if (shortFlow ) {
                    AuthUtils.sendResult(bizId, 10000);
                    AuthUtils.sendNiaResult(bizId, 10000);
                } else if (superFlow) {
                    AuthUtils.sendResult(bizId, 10004);
                    AuthUtils.sendNiaResult(bizId, 10004);
                } else {
                    AuthUtils.sendResult(bizId, failCode, failReason);
                    AuthUtils.sendNiaResult(bizId, failCode, failReason);
                }
                finish();
            }
        };
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving sends 10005 unless shortFlow is set, in which case it sends 10000;
                // superFlow is not checked here.
                if (shortFlow) {
                    AuthUtils.sendResult(bizId, 10000);
                    AuthUtils.sendNiaResult(bizId, 10000);
                } else {
                    AuthUtils.sendResult(bizId, 10005);
                    AuthUtils.sendNiaResult(bizId, 10005);
                }
                finish();
            }
        };
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes straight to liveness detection without repeating the safety check,
                // but still requires the camera permission.
                if (checkPermissions(new String[]{"android.permission.CAMERA"})) {
                    startLiveDetection();
                } else {
                    AppLog.log("start lvdt fail");
                    showInitFailure(getString(R.string.wa_init_sdk_fail_need_permission));
                }
            }
        };
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFromActivity(BaseLvdtAuthActivity.this);
            }
        };

        // The back button shares the same confirmation path as onBackPressed.
        backButton.setOnClickListener(backListener);
    }

    public void showInitFailure(String tips) {
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.resetFailTips();
        }

        failPage.setFailTips(tips);
        failPage.setBtnListener(retryListener);
        showPage(failPage);
    }

    @Override
    public void onCode(int code, int retCode, String message) {
        // The page title carries the retCode and the body carries the mapped text; for example,
        // retCode 10133 comes with text ending in (736).
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.resetFailTips();
        }

        failPage.setFailTips(message);
        failPage.setTitleRetCode(retCode);
        failPage.setBtnListener(retryListener);
        showPage(failPage);
    }

    @Override
    public void onDataLegacy(final byte[] origin, byte[] corrector, final String type) {
        // The captured image is shown on the success page while the safety check runs behind a
        // loading indicator.
        LvdtSuccPage page = new LvdtSuccPage(this);
        page.setAvatar(origin);
        showPage(page);
        showLoading(getString(R.string.wa_loading_default));

        SafetyChecker checker = SafetyChecker.SafetyCheckHolder.INSTANCE;
        // Replaces any earlier callback on the shared checker; VerifyCallback keeps origin,
        // corrector and type for its outcome runnables.
        checker.callback = new VerifyCallback(this, origin, corrector, type);
        checker.check();
    }

    @Override
    public void onData(byte[] data, String type, String bizId, String deviceToken) {
        LvdtSuccPage page = new LvdtSuccPage(this);
        page.setAvatar(data);
        showPage(page);
        showLoading(getString(R.string.wa_loading_default));

        SafetyChecker checker = SafetyChecker.SafetyCheckHolder.INSTANCE;
        // Same sequence as the legacy path, with AuthCallback holding the submission; the bizId
        // here is the argument, which can differ from the field.
        checker.callback = new AuthCallback(this, data, type, bizId, deviceToken);
        checker.check();
    }

    @Override
    public void release() {
        // Listeners are dropped only after the superclass release, which has already freed the
        // detection controller.
        super.release();
        resultListener = null;
        exitListener = null;
    }

    @Override
    public void onPageAttached(BasePage page) {
        // In lite mode the title bar is hidden, so page changes leave its states alone.
        if (WiiAuthConfig.isLiteMode()) {
            return;
        }

        // Fail and success pages set (10, 11), the result page sets (11, 10), and any other page
        // leaves the states unchanged.
        if (page instanceof LvdtFailPage) {
            titleBar.setStates(10, 11);

        } else if (page instanceof LvdtSuccPage) {
            titleBar.setStates(10, 11);

        } else if (page instanceof AuthResultPage) {
            titleBar.setStates(11, 10);

        }
    }

    public void showAuthResult(String code) {
        // Lite mode skips the result page and reports at once, with the same flag order as
        // resultListener.
        if (WiiAuthConfig.isLiteMode()) {
            if (shortFlow) {
                AuthUtils.sendResult(bizId, 10000);
                AuthUtils.sendNiaResult(bizId, 10000);
            } else if (superFlow) {
                AuthUtils.sendResult(bizId, 10004);
                AuthUtils.sendNiaResult(bizId, 10004);
            } else {
                AuthUtils.sendResult(bizId, failCode, failReason);
                AuthUtils.sendNiaResult(bizId, failCode, failReason);
            }
            finish();
        } else {
            AuthResultPage page = new AuthResultPage(this);
            page.setAuth66Result(code);
            // With failCode 0 no failure reason is set on the page.
            if (failCode != 0) {
                page.setAuthFailReason(failReason);
            }
            page.setBtnListener(resultListener);
            switchPage(page, true);
        }
    }

    @Override
    public abstract void submitAuthData(byte[] data, String type, String bizId, String deviceToken);

    @Override
    @Deprecated
    public abstract void submitAuthDataLegacy(byte[] origin, byte[] corrector, String type);
}
