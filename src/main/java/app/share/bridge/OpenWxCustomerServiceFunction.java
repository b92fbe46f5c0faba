/*
 * Opens a WeChat customer service chat. It passes the corpId and url parameters to WxApiManager
 * and turns its boolean answer into success, or into a THREAD_APP_ERROR failure with the message
 * "版本不支持".
 */
package app.share.bridge;

import wechat.share.WxApiManager;
import app.res.ErrorCode;
import app.bridge.BaseJsFunction;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import json.JsonObject2;

/**
 * 跳转微信客服
 */
public class OpenWxCustomerServiceFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
        // Neither value is checked for emptiness here; whether the chat opens is decided by
        // WxApiManager alone.
        String openCustomerServiceId = param.optString("corpId");
        String sessionFrom = param.optString("url");

        if (WxApiManager.getInstance().openCustomerServiceChat(openCustomerServiceId, sessionFrom)) {
            return JSFunctionResp.success();
        } else {
            return JSFunctionResp.fail(ErrorCode.THREAD_APP_ERROR.getErrCode(), "版本不支持");
        }
    }

    @Override
    public String funcName() {
        return "openWXCustomerService";
    }
}
