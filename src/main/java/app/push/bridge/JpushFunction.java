/*
 * Bridge function jpush dispatches one call to the other push functions according to its action
 * field, handing them the nested data object as their request. The callback form sends getAlias
 * and getTags to their callback forms and every other action to the base class. The synchronous
 * form maps each known action name to a new instance of the matching function and returns that
 * function's response.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;

import json.JsonObject2;

public class JpushFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public String funcName() {
        return "jpush";
    }

    @Override
    public void run(IBridgeSource source, JsonObject2 data, IJSFunctionCallback callback) {
        // getAlias and getTags answer only through a callback, so they are called in that form.
        JsonObject2 params = data.optJSONObject("data") == null ? new JsonObject2() : data.optJSONObject("data");
        // action is read once for each test. Any other action, including none, goes to the base
        // class with the whole request rather than params.
        if ("getAlias".equals(data.optString("action"))) {
            new GetAliasFunction().run(source, params, callback);
        } else if ("getTags".equals(data.optString("action"))) {
            new GetAllTagsFunction().run(source, params, callback);
        } else {
            super.run(source, data, callback);
        }
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        // For example, {"action":"setAlias","data":{"alias":"x"}} reaches SetAliasFunction with
        // {"alias":"x"} as its request.
        String action = data.optString("action");
        JsonObject2 params = data.optJSONObject("data");
        // A missing data object becomes an empty one, so actions that take no arguments, such as
        // deleteAlias, need no data field.
        if (params == null) {
            params = new JsonObject2();
        }
        // Each case builds a fresh function instance; none of these classes has fields, so no
        // state carries between calls.
        switch (action) {
            case "deleteAlias":
                return new DeleteAliasFunction().run(source, params);
            case "getAlias":
                return new GetAliasFunction().run(source, params);
            case "setAlias":
                return new SetAliasFunction().run(source, params);
            case "setMobileNumber":
                return new SetMobileNumberFunction().run(source, params);
            case "getRegistrationId":
                return new GetRegistrationIdFunction().run(source, params);
            case "setBadge":
                return new SetBadgeFunction().run(source, params);
            case "removeAllNotification":
                return new RemoveAllNotificationFunction().run(source, params);
            case "addTags":
                return new AddTagsFunction().run(source, params);
            case "deleteAllTags":
                return new DeleteAllTagsFunction().run(source, params);
            case "deleteTags":
                return new DeleteTagsFunction().run(source, params);
            case "getTags":
                return new GetAllTagsFunction().run(source, params);
            // An action without a case returns paramFail with a message that names the action.
            default:
                return JSFunctionResp.paramFail("不支持:" + action);
        }
    }
}
