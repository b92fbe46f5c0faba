/*
 * Bridge function jpushSetTags reads the tags array from the request and rejects a missing or
 * empty array with NON_EMPTY_PARAMETER. It passes the entries as a set to PushApi.setTags.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;
import app.res.ErrorCode;

import java.util.HashSet;
import java.util.Set;

import json.JsonArray;
import json.JsonObject2;

public class SetTagsFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushSetTags";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        JsonArray tagsJson = data.optJSONArray("tags");
        if (tagsJson == null || tagsJson.length() == 0) {
            return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "tags 不可为空");
        }
        Set<String> tags = new HashSet<>();
        for (int i = 0, len = tagsJson.length(); i < len; i++) {
            tags.add(tagsJson.optString(i));
        }
        // setTags clears every existing tag before adding these. Because empty arrays are rejected
        // above, clearing all tags is done through jpushDeleteAllTags instead.
        PushManager.getInstance().getApi().setTags(tags);
        return JSFunctionResp.success();
    }
}
