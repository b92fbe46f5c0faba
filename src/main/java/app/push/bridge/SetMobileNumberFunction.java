/*
 * Bridge function jpushSetMobileNumber forwards the request's mobile string to
 * PushApi.setMobileNumber and answers success immediately; this code does not check the value.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import json.JsonObject2;

public class SetMobileNumberFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushSetMobileNumber";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        String mobile = data.optString("mobile");
        PushManager.getInstance().getApi().setMobileNumber(mobile);
        return JSFunctionResp.success();
    }
}
