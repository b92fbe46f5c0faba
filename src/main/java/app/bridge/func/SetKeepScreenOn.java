/*
 * Adds or clears FLAG_KEEP_SCREEN_ON on the hosting Activity's window according to keepScreenOn,
 * so the screen stays on only while that window is visible.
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
 * 设置屏幕常亮
 */
public class SetKeepScreenOn extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		Activity activity = ActivityUtil.getActivity(source.context());
		Window window = activity == null ? null : activity.getWindow();
		// With no resolvable Activity window the call fails and no flag is touched.
		if (window == null) {
			return JSFunctionResp.innerFail("window is null");
		}
		// optBoolean gives false for a missing key, so a call without keepScreenOn clears the
		// flag.
		if (param.optBoolean("keepScreenOn")) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		return JSFunctionResp.success();
	}

	@Override
	public String funcName() {
		return "setKeepScreenOn";
	}

}
