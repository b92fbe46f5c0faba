/*
 * Turns off the vertical scrollbar of the view hosting the calling page; ShowScrollbar turns it
 * back on, and no parameters are read.
 */
package app.bridge.func;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

/**
 * 隐藏
 */
public class HideScrollbar extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		source.uiController().sourceView().setVerticalScrollBarEnabled(false);
		return JSFunctionResp.success();
	}

	@Override
	public String funcName() {
		return "hideScrollbar";
	}

}
