/*
 * Bridge function jpushSetAlias passes the request's alias string to PushApi.setAlias and answers
 * success without checking the value or waiting for an outcome.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import json.JsonObject2;

public class SetAliasFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushSetAlias";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        String alias = data.optString("alias");
        PushManager.getInstance().getApi().setAlias(alias);
        return JSFunctionResp.success();
    }
}
