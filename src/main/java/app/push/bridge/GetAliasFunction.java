/*
 * Bridge function jpushGetAlias exists in callback form only. It asks PushApi for the alias and,
 * whenever the reply arrives, answers onSuccess with an object holding that alias.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import java.util.HashMap;

import json.JsonObject2;

public class GetAliasFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushGetAlias";
    }

    @Override
    public void run(IBridgeSource source, JsonObject2 data, IJSFunctionCallback callback) {
        // Both outcomes answer through onSuccess; a failed lookup arrives here with a null alias.
        PushManager.getInstance().getApi().getAlias((success, alias) -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("alias", alias);
            callback.onSuccess(new JsonObject2(map));
        });
    }
}
