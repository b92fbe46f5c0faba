/*
 * Handles WeChat SDK callbacks for this entry screen and turns a "show message from WeChat"
 * request into navigation inside the app. Each request goes first to the shared WxApiManager when
 * the framework is ready, then to the parent class. The message's extra JSON supplies an openUrl,
 * which is routed in the app if the framework is up, or passed to a newly started main activity if
 * it is not. Responses always go to WxApiManager and then to the parent.
 */
package com.bratetia.yst.trial.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.DGRouter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import app.module.common.log.Logger2;
import app.util.ActivityUtil;
import json.JsonObject2;
import wechat.share.WxApiManager;
import wechat.share.WxEntryActivity;

/**
* @功能概述: 微信API界面
*/
public class WXEntryActivity extends WxEntryActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        FrameworkFacade frameworkFacade = FrameworkFacade.INSTANCE;
        // Only once the framework is initialized does WxApiManager see the request; before that,
        // only the parent and the navigation logic below handle it.
        if (frameworkFacade.isInitialized()) {
            // 微信重写接收启动Activity流程
            WxApiManager.getInstance().onReq(baseReq);
        }

        super.onReq(baseReq);

        // Any failure while reading the message or starting navigation is caught and logged, so a
        // malformed message does not escape the callback.
        try {
            if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                    && baseReq instanceof ShowMessageFromWX.Req) {

                ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) baseReq;
                WXMediaMessage message = wxReq.message;
                // messageExt is read as JSON, and only its "openUrl" key is used.
                JsonObject2 extra = new JsonObject2(message.messageExt);
                String openUrl = extra.optString("openUrl");
                if (frameworkFacade.isInitialized()) {
                    // 微信重写接收启动Activity流程
                    if (!TextUtils.isEmpty(openUrl)) {
                        // When the framework is ready, the router handles the link directly; an
                        // empty openUrl leads to no navigation.
                        DGRouter.with()
                                .url(openUrl)
                                .forward();
                    }
                } else {
                    // When the framework is not ready, the main activity is started by class name
                    // instead, and openUrl rides along as the "open_url" extra.
                    Intent intent = new Intent();
                    intent.setClassName(getApplicationContext(), ActivityUtil.getMainActivityClassName());
                    // The launch uses the application context rather than an activity, so NEW_TASK
                    // is added.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (!TextUtils.isEmpty(openUrl)) {
                        intent.putExtra("open_url", openUrl);
                    }

                    ActivityUtil.startActivity(intent);
                }
            }
        } catch (Exception e) {
            Logger2.error("微信打开APP", e);
        }
    }

    /**
     * Unlike onReq, responses reach WxApiManager without any check on framework initialization.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // 微信重写接收启动Activity流程
        WxApiManager.getInstance().onResp(baseResp);

        super.onResp(baseResp);

    }

}
