/*
 * Writes the numeric "value" parameter into the hosting window's brightness override and applies
 * it with setAttributes.
 */
package app.bridge.func;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.util.ActivityUtil;
import json.JsonObject2;

/**
 * 设置屏幕亮度
 */
public class SetScreenBrightness extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		// A missing value defaults to -1, which Android treats as no override, so the window
		// returns to system brightness. Other numbers are passed through as given; 0.0 to 1.0 is
		// the meaningful range.
		double value = param.optDouble("value", -1);
		Activity activity = ActivityUtil.getActivity(source.context());
		Window window = activity == null ? null : activity.getWindow();
		if (window == null) {
			return JSFunctionResp.innerFail("window is null");
		}
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.screenBrightness = (float) value;
		window.setAttributes(attributes);
		return JSFunctionResp.success();
	}

	@Override
	public String funcName() {
		return "setScreenBrightness";
	}

}
