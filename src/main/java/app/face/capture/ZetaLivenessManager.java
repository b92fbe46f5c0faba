/*
 * Singleton wrapper around the Zeta liveness facade. Callers set config and token, then call
 * startLiveness. It refuses to start for a finishing or destroyed activity, missing setup, more
 * than three counted failures, or a call within 2 s of the last accepted one. The facade's
 * response goes to handleResponse, which calls either callback.onText with the secure data or
 * callback.onError. Unlike LivenessManager, callback is never cleared here, so it can receive
 * results from several starts.
 */
package app.face.capture;

import android.app.Activity;
import android.text.TextUtils;

import app.net.callback.TextCallback;

import com.drabelio.zeta.api.ZetaFacade;
import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.api.ZetaMotionLivenessTypeEnum;
import com.drabelio.zeta.api.ZetaResponse;

import java.util.ArrayList;
import java.util.List;

import app.support.AppLog;

public class ZetaLivenessManager {
    public static volatile ZetaLivenessManager instance;
    public volatile String token;
    public volatile ZetaFaceConfig config;
    public TextCallback callback;

    /**
     * Static and separate from LivenessManager's counters, so the two managers throttle
     * independently.
     */
    public static long lastStartTime;
    public static int hackFailCount;

    public final List<ZetaMotionLivenessTypeEnum> motionTypes;

    public ZetaLivenessManager() {
        motionTypes = new ArrayList<>();
        motionTypes.add(ZetaMotionLivenessTypeEnum.Blink);
        motionTypes.add(ZetaMotionLivenessTypeEnum.HeadShake);
        motionTypes.add(ZetaMotionLivenessTypeEnum.MouthOpen);
        motionTypes.add(ZetaMotionLivenessTypeEnum.HeadMoveUp);
        motionTypes.add(ZetaMotionLivenessTypeEnum.HeadMoveDown);
    }

    public static ZetaLivenessManager getInstance() {
        if (instance == null) {
            synchronized (ZetaLivenessManager.class) {
                if (instance == null) {
                    instance = new ZetaLivenessManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null with an info log when there is no config or its bizId is null or empty;
     * otherwise returns the config's bizId.
     */
    public String getBizId() {
        if (config == null || config.bizId == null || TextUtils.isEmpty(config.bizId)) {
            AppLog.info("流水号为空");
            return null;
        }
        return config.bizId;
    }

    public void startLiveness(Activity activity) {
        // This check and the two after it return with only a log line; callback is not notified.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AppLog.info("对应的Activity已被销毁");
            return;
        }

        if (config == null) {
            AppLog.info("蚂蚁活检还未初始化");
            return;
        }
        if (token == null) {
            AppLog.info("缺少蚂蚁活检启动参数");
            return;
        }

        // Same limit as LivenessManager: from the fourth counted failure onward, each start
        // reports -3.
        if (hackFailCount > 3) {
            if (callback != null) {
                callback.onError(-3, null);
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        // A call 1500 ms after an accepted start gets -4; one at 2000 ms or later proceeds.
        if (currentTime - lastStartTime < 2 * 1000L) {
            if (callback != null) {
                callback.onError(-4, null);
            }
            return;
        }
        // lastStartTime advances only after every earlier check has passed.
        lastStartTime = currentTime;

        // The facade delivers its response to this lambda, which forwards it to handleResponse.
        ZetaFacade.getInstance().start(activity, config, token, response -> {
            handleResponse(response);
        });
    }

    private void handleResponse(ZetaResponse response) {
        // Success needs result code 10000, message exactly "success", status exactly "SUCCESS" and
        // non-empty secureData. Anything else counts as failure.
        boolean success = response != null && response.result.resultCode == 10000 && response.result.resultMessage.equals("success") && response.result.resultStatus.equals("SUCCESS") && response.secureData != null && !TextUtils.isEmpty(response.secureData);
        if (success) {
            if (callback != null) {
                callback.onText(response.secureData);
            }
        } else {
            if (callback != null) {
                // A null response is reported as -1 with no message. Otherwise the facade's own
                // code and message are passed on, so code 10000 with empty secureData is reported
                // as error 10000.
                if (response == null) {
                    callback.onError(-1, null);
                } else {
                    callback.onError(response.result.resultCode, response.result.resultMessage);
                }
            }
        }
    }
}
