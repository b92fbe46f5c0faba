/*
 * Sets up vivo push through PushClient from manifest meta-data, records whether the device
 * supports it, and reports tokens and status changes as Bundles dispatched under codes 3021 and
 * 3022. init checks the app id and api key, asks PushClient for support, initializes it, then
 * reads the current registration ID. No callback object is registered, so a token is reported only
 * if getRegId already returns one. stopPush and resumePush act only after init has set
 * pushSupported to true.
 */
package app.push.vivo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.push.PushClient;

import app.push.sdk.core.action.PushMessageSender;
import app.push.sdk.core.log.PushLogger;
import app.push.sdk.core.util.MetaDataUtils;
import app.push.sdk.thirdparty.common.BridgePageConfig;
import app.push.sdk.thirdparty.common.PushMessage;

/**
 * VIVO推送
 *
 */

public class VivoPushBusiness {

    /**
     * Volatile singleton used with double-checked locking so other threads see a fully built
     * instance.
     */
    public static volatile VivoPushBusiness instance;
    /**
     * Every early exit and every error in init sets this false. Stop and resume return at once
     * while it is false.
     */
    public boolean pushSupported;

    public static VivoPushBusiness getInstance() {
        if (instance == null) {
            synchronized (VivoPushBusiness.class) {
                if (instance == null) {
                    instance = new VivoPushBusiness();
                }
            }
        }
        return instance;
    }

    public void init(Context c) {
        try {
            // Both values are used as stored, with no prefix stripped. They are only checked for
            // emptiness and are never passed to PushClient.
            String appId = MetaDataUtils.getMetaData(c, "com.vivo.push.app_id");
            if (TextUtils.isEmpty(appId)) {
                pushSupported = false;
                PushLogger.debug("JVivoBusiness", "not support vivo push, vivo appId is empty");
                return;
            }

            String appKey = MetaDataUtils.getMetaData(c, "com.vivo.push.api_key");
            if (TextUtils.isEmpty(appKey)) {
                pushSupported = false;
                PushLogger.debug("JVivoBusiness", "not support vivo push, vivo appKey is empty");
                return;
            }

            // Support is checked before initialize. PushClient.getInstance is called again at each
            // step rather than held in a field.
            pushSupported = PushClient.getInstance(c).isSupport();

            if (!pushSupported) {
                PushLogger.debug("JVivoBusiness", "not support vivo push");
                reportResult(c, 3002, 0, 3900, 1);
                return;
            }

            PushLogger.debug("JVivoBusiness", "support vivo push");
            PushClient.getInstance(c).initialize();
            // An empty ID is reported as 3003 with dataFrom 1. init then returns with
            // pushSupported still true, so stop and resume keep working.
            String token = PushClient.getInstance(c).getRegId();
            if (TextUtils.isEmpty(token)) {
                PushLogger.debug("JVivoBusiness", "onTokenFailed:get token is empty");
                reportResult(c, 3003, 0, 3900, 1);
                return;
            }

            PushLogger.debug("JVivoBusiness", "onTokenSuccess:get token is " + token);
            reportToken(c, token, 1);
        } catch (Throwable e) {
            pushSupported = false;
            PushLogger.warn("JVivoBusiness", "init failed " + e.getMessage());
        }
    }

    /**
     * 停止VIVO推送
     *
     * @param c context
     */
    public void stopPush(Context c) {
        try {
            if (!pushSupported) {
                return;
            }

            // turnOffPush gets null as its argument, and the 3102 report follows as soon as the
            // call returns.
            PushClient.getInstance(c).turnOffPush(null);
            reportResult(c, 3102, 0, 3903, 0);
        } catch (Throwable e) {
            PushLogger.debug("JVivoBusiness", "turnOffPush failed " + e.getMessage());
        }
    }

    /**
     * 开启VIVO推送
     *
     * @param c context
     */
    public void resumePush(Context c) {
        try {
            if (!pushSupported) {
                return;
            }

            PushClient.getInstance(c).turnOnPush(null);
            reportResult(c, 3101, 0, 3902, 0);
        } catch (Throwable e) {
            PushLogger.debug("JVivoBusiness", "turnOnPush failed " + e.getMessage());
        }
    }

    /**
     * 上报VIVO推送结果
     *
     * @param code     结果码
     * @param mcode    错误码
     * @param type     类型
     * @param dataFrom 来源
     */
    public void reportResult(Context c, int code, int mcode, int type, int dataFrom) {
        Bundle bundle = new Bundle();
        // Platform byte 5 tags vivo results; the keys match those of the OPPO reports.
        bundle.putByte("platform", (byte) 5);
        bundle.putInt("code", code);
        bundle.putInt("mCode", mcode);
        bundle.putInt("type", type);
        bundle.putInt("from", dataFrom);
        PushMessageSender.dispatch(c, 3022, bundle);
    }

    /**
     * 上报VIVO推送token
     *
     * @param token VIVO返回的token.
     */
    public void reportToken(final Context c, final String token, int dataFrom) {
        PushMessage message = new PushMessage()
                .setPlatform((byte) 5)
                .setToken(token);

        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        // Two dispatches per token: 3021 with the PushMessage through the application context,
        // then a 3008/3901 status. dataFrom is always 1 here, because init is the only caller in
        // this class.
        BridgePageConfig.prepare(c);
        PushMessageSender.dispatch(c.getApplicationContext(), 3021, bundle);
        reportResult(c, 3008, 0, 3901, dataFrom);
    }
}
