/*
 * Marks the hosting Activity's window with FLAG_SECURE, which keeps its content out of screenshots
 * and screen recordings; this class never clears the flag.
 */
package app.bridge.func;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

/**
 * 禁止截屏：在 Activity 窗口上设置 FLAG_SECURE
 */
public class PreventScreenshot extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		// Only a context that is itself an Activity qualifies here, with no ActivityUtil lookup.
		// Otherwise error 10005 is returned.
		if (source.context() instanceof Activity) {
			Window window = ((Activity) source.context()).getWindow();
			if (window != null) {
				window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				return JSFunctionResp.success();
			}
		}
		return JSFunctionResp.fail(10005);
	}

	@Override
	public String funcName() {
		return "preventScreenshot";
	}

}
