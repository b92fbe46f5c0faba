package app.bridge.func;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import q.a.c_2;

/**
 * 隐藏
 */
public class HideScrollbar extends BaseJsFunction<c_2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, c_2 param) {
		// Only the vertical scrollbar is hidden. ShowScrollbar reverses this.
		source.uiController().sourceView().setVerticalScrollBarEnabled(false);
		return JSFunctionResp.success();
	}

	@Override
	public String funcName() {
		return "hideScrollbar";
	}

}
