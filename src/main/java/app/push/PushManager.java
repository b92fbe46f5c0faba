/*
 * Holds the push SDK's startup wiring and its handling of tapped notifications. init configures
 * the SDK with a Context and gives the registration id, when it is present, to analytics. A tapped
 * notification arrives either as an Intent whose JSON payload is parsed, or as an f_2 message
 * carrying a Bundle. Both paths open the contained route URL with DGRouter and then report a
 * startup event tagged as push. The single instance holds only the lazily built PushApi.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratetia.library.router.impl.DGRouter;

import i.a.a.b.b.a_2;
import i.a.a.b.b.b_2;
import i.a.a.c.b.c_2;
import i.a.a.c.b.f_2;

import app.module.common.log.Logger2;
import app.core.base.analytics.event.AnalyticsEvent;
import app.core.base.analytics.event.AnalyticsManager;
import app.common.utils.AppInfo;
import json.JsonObject2;

/**
 * 推馈 SDK 管理类
 */
public class PushManager {

    /**
     * This field is public and mutable, and getApi fills it on first use, so reading it directly
     * before then gives null.
     */
    public PushApi api;

    public static PushManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Steps run in a fixed order: the registration id is read after every setup call above it, and
     * the channel is set whether or not that id is empty.
     */
    public static void init(Context context) {
        c_2.d(context);
        b_2.c(context, true);
        // 推送服务地址与上报地址
        b_2.a(context, new a_2()
                .j("203.0.113.10")
                .k(3000)
                .l("https://push.service.example/push/v3/report/")
        );
        b_2.b(context, AppInfo.get());

        c_2.g(context);
        String registrationId = b_2.d(context);
        Logger2.infof("JPush registrationId:%s", registrationId);
        AnalyticsManager.getInstance().setChannel("jg");
        // A null or empty registration id is skipped rather than forwarded to analytics.
        if (!TextUtils.isEmpty(registrationId)) {
            AnalyticsManager.getInstance().setRegistrationId(registrationId);
        }
    }

    public static void openRouterUrl(String routUrl) {
        DGRouter.with().url(routUrl).forward();
    }

    /**
     * Every Throwable, including one from malformed JSON, is caught and printed, so a bad payload
     * never propagates to the caller.
     */
    public static void handleNotificationIntent(Context context, Intent intent) {
        try {
            String messageBody = intent.getDataString();
            // messageBody 为空时，尝试从 extras 中提取
            if (TextUtils.isEmpty(messageBody) && intent.getExtras() != null) {
                messageBody = intent.getExtras().getString("JMessageExtra");
            }
            // When neither the data string nor the extra holds a payload, nothing is opened,
            // reported or passed to c_2.
            if (TextUtils.isEmpty(messageBody)) {
                return;
            }
            JsonObject2 jsonObject = new JsonObject2(messageBody);
            String msgId = jsonObject.optString("msg_id");
            // rom_type is narrowed to a byte, so values outside -128..127 wrap; for example, 300
            // becomes 44.
            byte romType = (byte) jsonObject.optInt("rom_type");
            String tMsgId = jsonObject.optString("tmsg_id");

            JsonObject2 nExtras = jsonObject.optJSONObject("n_extras");
            // Without n_extras, both the route and the push id are null, yet the route is still
            // opened and the event is still reported with those nulls.
            String routeUrl = nExtras != null ? nExtras.optString("open_url") : null;
            String pushId = nExtras != null ? nExtras.optString("push_id") : null;

            openRouterUrl(routeUrl);
            reportStartupEvent(routeUrl, msgId, pushId);
            // Both calls receive the same message id, rom type and tmsg_id, and they run only
            // after routing and reporting have returned.
            c_2.j(context, msgId, romType, tMsgId);
            c_2.i(context, msgId, romType, tMsgId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of handleNotificationIntent without a try block, so an exception from routing or
     * reporting reaches the caller. A null bundle gives a null URL and a null push id.
     */
    public static void handleNotificationBundle(Context context, f_2 message) {
        Bundle bundle = message.k();
        String openUrl = bundle == null ? null : bundle.getString("open_url");
        String pushId = bundle != null ? bundle.getString("push_id") : null;
        openRouterUrl(openUrl);
        reportStartupEvent(openUrl, message.o(), pushId);
    }

    public static void reportStartupEvent(String openUrl, String msgId, String pushId) {
        // The analytics source is set to push before the event is built and reported.
        AnalyticsManager.getInstance().setSource("push");
        AnalyticsEvent.create("evt_startup")
                .put("scenes", "push")
                .put("open_url", openUrl)
                .put("msg_id", msgId)
                .put("push_id", pushId)
                .report();
        Logger2.info("------>launcher: 上报APP启动:%s" + "push");
    }

    /**
     * Builds a PushApiImpl on the first call and returns that same object afterwards.
     */
    public PushApi getApi() {
        if (api == null) {
            api = new PushApiImpl();
        }
        return api;
    }

    /**
     * The JVM creates the instance when this holder class is first initialised, which happens on
     * first access, such as the first getInstance call.
     */
    public static class InstanceHolder {
        public static final PushManager instance = new PushManager();

        public static PushManager getInstance() {
            return instance;
        }
    }
}
