/*
 * Bridge function setAppBadge reads an integer badge from the request and hands it to
 * PushApi.setBadge, doing the same work as jpushSetBadge under another name.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import json.JsonObject2;

public class SetAppBadgeFunction  extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "setAppBadge";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        int badge = data.optInt("badge");
        PushManager.getInstance().getApi().setBadge(badge);
        return JSFunctionResp.success();
    }
}
