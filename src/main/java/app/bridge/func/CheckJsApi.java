/*
 * Answers, for each name in the caller's jsApiList, whether a bridge function of that name is
 * registered for the calling source. Names can first be renamed through renameAPIKeys, and the
 * result maps each final name to a boolean.
 */
package app.bridge.func;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;
import com.tencent.smtt.bridge.core.Bridge;

import app.bridge.BaseJsFunction;
import json.JsonArray;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 判断指定JS接口是否已注册
 */
public class CheckJsApi extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		JsonObject2 renameMap = param.optJSONObject("renameAPIKeys");
		JsonArray jsApiList = param.optJSONArray("jsApiList");
		if (jsApiList == null || jsApiList.length() == 0) {
			return JSFunctionResp.fail(10001, "jsApiList 不可为空");
		}
		if (renameMap == null) {
			renameMap = new JsonObject2();
		}

		Set<String> functionNameList = Bridge.getFunctionNameList(source);

		Map<String, Object> data = new HashMap<>();
		for (int index = 0; index < jsApiList.length(); index++) {
			String oldKey = jsApiList.optString(index);
			// Names missing from the rename map are checked as given. For example, list ["share"]
			// with map {"share":"shareV2"} yields {"shareV2": true or false}, and repeated names
			// collapse into one key.
			String newKey = renameMap.optString(oldKey, oldKey);
			data.put(newKey, functionNameList.contains(newKey));
		}

		return JSFunctionResp.success(new JsonObject2(data));
	}

	@Override
	public String funcName() {
		return "checkJsApi";
	}

}
