/*
 * Bridge function jpushGetAllTags exists in callback form only. It asks PushApi for every tag and,
 * when the reply arrives, answers onSuccess with an object under the key tags.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import java.util.HashMap;

import json.JsonObject2;

public class GetAllTagsFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushGetAllTags";
    }

    @Override
    public void run(IBridgeSource source, JsonObject2 data, IJSFunctionCallback callback) {
        // Both outcomes answer through onSuccess; a failed lookup arrives here with null tags.
        PushManager.getInstance().getApi().getAllTags((success, tags) -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("tags", tags);
            callback.onSuccess(new JsonObject2(map));
        });
    }
}
