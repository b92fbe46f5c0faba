/*
 * Bridge function jpushRemoveAllNotification clears notifications, optionally gated by a boolean
 * request flag of the same name.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import json.JsonObject2;

public class RemoveAllNotificationFunction extends BaseJsFunction<JsonObject2> {

    @Override
    public String funcName() {
        return "jpushRemoveAllNotification";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        // With the key present, true clears and false does nothing; without the key, everything is
        // cleared. For example, {} clears, while {"jpushRemoveAllNotification":false} leaves
        // notifications in place.
        if (data.has("jpushRemoveAllNotification")) {
            boolean removeAllNotification = data.optBoolean("jpushRemoveAllNotification");
            PushManager.getInstance().getApi().removeNotifications(removeAllNotification);
        } else {
            PushManager.getInstance().getApi().removeAllNotification();
        }
        return JSFunctionResp.success();
    }
}
