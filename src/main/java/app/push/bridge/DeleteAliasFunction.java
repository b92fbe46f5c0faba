/*
 * Bridge function jpushDeleteAlias ignores the request body, asks PushApi to delete the alias and
 * answers success at once, without waiting for any outcome.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import json.JsonObject2;

public class DeleteAliasFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushDeleteAlias";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        PushManager.getInstance().getApi().deleteAlias();
        return JSFunctionResp.success();
    }
}
