/*
 * Re-enables the vertical scrollbar on the view hosting the calling page, undoing HideScrollbar;
 * parameters are ignored.
 */
package app.bridge.func;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

/**
 * 显示
 */
public class ShowScrollbar extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		source.uiController().sourceView().setVerticalScrollBarEnabled(true);
		return JSFunctionResp.success();
	}

	@Override
	public String funcName() {
		return "showScrollbar";
	}

}
