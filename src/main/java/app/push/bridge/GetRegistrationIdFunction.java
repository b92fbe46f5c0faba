/*
 * Bridge function jpushGetRegistrationId reads the token synchronously through PushApi.getToken
 * and returns it under the key registrationId.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import java.util.HashMap;

import json.JsonObject2;

public class GetRegistrationIdFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpushGetRegistrationId";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        String registrationId = PushManager.getInstance().getApi().getToken();
        HashMap<String, String> map = new HashMap<>();
        // Whatever getToken returns, including null or an empty string, goes into the map
        // unchanged.
        map.put("registrationId", registrationId);
        return JSFunctionResp.success(new JsonObject2(map));
    }
}
