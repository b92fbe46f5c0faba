/*
 * Returns the brightness override of the window behind the bridge context as "value", resolving
 * the Activity through ActivityUtil.
 */
package app.bridge.func;

import android.app.Activity;
import android.view.Window;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.util.ActivityUtil;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取屏幕亮度
 */
public class GetScreenBrightness extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		Activity activity = ActivityUtil.getActivity(source.context());
		Window window = activity == null ? null : activity.getWindow();
		// The window attribute is negative when no override is set, so callers may receive -1. 0
		// is reported when no Activity or window can be resolved.
		float screenBrightness = window == null ? 0 : window.getAttributes().screenBrightness;

		Map<String, Object> data = new HashMap<>();
		data.put("value", screenBrightness);
		return JSFunctionResp.success(new JsonObject2(data));
	}

	@Override
	public String funcName() {
		return "getScreenBrightness";
	}

}
