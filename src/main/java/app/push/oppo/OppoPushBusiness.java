/*
 * Sets up OPPO push through HeytapPushManager from manifest meta-data, keeps a process-wide flag
 * for whether the device supports it, and lets callers pause or resume it. init reads three
 * configured values, initializes the SDK, checks device support, registers with an
 * OppoPushCallback, then tries to read a register ID at once. A non-empty ID goes out through
 * reportToken, and each status goes out through reportResult, as Bundles dispatched under codes
 * 3021 and 3022. stopPush and resumePush only act once init has set pushSupported to true, so init
 * must run first.
 */
package app.push.oppo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;

import app.push.sdk.core.action.PushMessageSender;
import app.push.sdk.core.log.PushLogger;
import app.push.sdk.core.util.MetaDataUtils;
import app.push.sdk.thirdparty.common.BridgePageConfig;
import app.push.sdk.thirdparty.common.PushMessage;
import app.push.oppo.callback.OppoPushCallback;

/**
 * OPPO推送
 *
 */

public class OppoPushBusiness {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance hands other
     * threads a fully constructed object.
     */
    public static volatile OppoPushBusiness instance;
    /**
     * Set only by init: true when the device supports push, false when it does not or when
     * anything throws. It gates stopPush and resumePush, and is neither volatile nor synchronized.
     */
    public boolean pushSupported;

    public static OppoPushBusiness getInstance() {
        if (instance == null) {
            synchronized (OppoPushBusiness.class) {
                if (instance == null) {
                    instance = new OppoPushBusiness();
                }
            }
        }
        return instance;
    }

    public void init(Context c) {
        try {
            // the first three characters of each configured value are skipped
            String appId = MetaDataUtils.getMetaData(c, "OPPO_APPID");
            // If a value is null or shorter than three characters, substring throws and the catch
            // ends init with pushSupported false. A value of exactly three characters leaves an
            // empty remainder and returns here. These early returns leave pushSupported unchanged.
            if (TextUtils.isEmpty(appId.substring(3))) {
                PushLogger.debug("JOppoBusiness", "not support oppo push, oppo appId is empty");
                return;
            }

            String appKey = MetaDataUtils.getMetaData(c, "OPPO_APPKEY");
            // The stripped key and secret, not the raw meta-data values, are what register
            // receives below.
            appKey = appKey.substring(3);
            if (TextUtils.isEmpty(appKey)) {
                PushLogger.debug("JOppoBusiness", "not support oppo push, oppo appKey is empty");
                return;
            }

            String secretId = MetaDataUtils.getMetaData(c, "OPPO_APPSECRET");
            secretId = secretId.substring(3);
            if (TextUtils.isEmpty(secretId)) {
                PushLogger.debug("JOppoBusiness", "not support oppo push, oppo appSecret is empty");
                return;
            }

            // The SDK is initialized before isSupportPush is queried, and registration only
            // happens after support is confirmed.
            HeytapPushManager.init(c, true);
            pushSupported = HeytapPushManager.isSupportPush(c);
            if (!pushSupported) {
                PushLogger.debug("JOppoBusiness", "not support oppo push");
                reportResult(c, 3002, 0, 3900, 1);
                return;
            }

            PushLogger.debug("JOppoBusiness", "support oppo push");
            HeytapPushManager.register(c, appKey, secretId, new OppoPushCallback(c));
            // Reads any register ID already available right after register. An empty one is
            // reported as 3003, but OppoPushCallback.onRegister can still deliver a token later
            // with dataFrom 2.
            String token = HeytapPushManager.getRegisterID();
            if (TextUtils.isEmpty(token)) {
                PushLogger.debug("JOppoBusiness", "onTokenFailed:get token is empty");
                reportResult(c, 3003, 0, 3900, 1);
                return;
            }

            PushLogger.debug("JOppoBusiness", "onTokenSuccess:get token is " + token);
            // dataFrom 1 marks results produced by init itself; the callback passes 2 and
            // stop/resume pass 0.
            reportToken(c, token, 1);
        } catch (Throwable e) {
            pushSupported = false;
            PushLogger.warn("JOppoBusiness", "init failed " + e.getMessage());
        }
    }

    /**
     * 停止OPPO推送
     *
     * @param c context
     */
    public void stopPush(Context c) {
        try {
            if (!pushSupported) {
                return;
            }

            // The 3102/3903 report is sent only if pausePush returns without throwing; otherwise
            // just a warning is logged.
            HeytapPushManager.pausePush();
            reportResult(c, 3102, 0, 3903, 0);
        } catch (Throwable e) {
            PushLogger.warn("JOppoBusiness", "turnOffPush failed " + e.getMessage());
        }
    }

    /**
     * 开启OPPO推送
     *
     * @param c context
     */
    public void resumePush(Context c) {
        try {
            if (!pushSupported) {
                return;
            }

            HeytapPushManager.resumePush();
            reportResult(c, 3101, 0, 3902, 0);
        } catch (Throwable e) {
            PushLogger.warn("JOppoBusiness", "turnOnPush failed " + e.getMessage());
        }
    }

    /**
     * 上报OPPO推送結果
     *
     * @param code     结果码
     * @param mcode    错误码
     * @param type     类型
     * @param dataFrom 来源
     */
    public void reportResult(Context c, int code, int mcode, int type, int dataFrom) {
        // Status Bundle keys are the same as in VivoPushBusiness; platform byte 4 tags OPPO
        // results where vivo uses 5.
        Bundle bundle = new Bundle();
        bundle.putByte("platform", (byte) 4);
        bundle.putInt("code", code);
        bundle.putInt("mCode", mcode);
        bundle.putInt("type", type);
        bundle.putInt("from", dataFrom);
        PushMessageSender.dispatch(c, 3022, bundle);
    }

    /**
     * 上报OPPO推送token
     *
     * @param token OPPO返回的token.
     */
    public void reportToken(final Context c, final String token, int dataFrom) {
        PushMessage message = new PushMessage()
                .setPlatform((byte) 4)
                .setToken(token);

        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        // Each successful token produces two dispatches: 3021 carrying the PushMessage through the
        // application context, then a 3008/3901 status through the caller's context.
        BridgePageConfig.prepare(c);
        PushMessageSender.dispatch(c.getApplicationContext(), 3021, bundle);
        reportResult(c, 3008, 0, 3901, dataFrom);
    }
}
