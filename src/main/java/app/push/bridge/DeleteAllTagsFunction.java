/*
 * Bridge function jpushDeleteAllTags ignores the request body, asks PushApi to clear every tag and
 * answers success at once, without waiting for any outcome.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import json.JsonObject2;

public class DeleteAllTagsFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushDeleteAllTags";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        PushManager.getInstance().getApi().deleteAllTags();
        return JSFunctionResp.success();
    }
}
