package app.bridge.func;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;
import com.tencent.smtt.bridge.core.Bridge;

import app.bridge.BaseJsFunction;
import q.a.a_2;
import q.a.c_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 判断指定JS接口是否已注册
 */
public class CheckJsApi extends BaseJsFunction<c_2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, c_2 param) {
		c_2 renameMap = param.w("renameAPIKeys");
		a_2 jsApiList = param.v("jsApiList");
		if (jsApiList == null || jsApiList.i() == 0) {
			return JSFunctionResp.fail(10001, "jsApiList 不可为空");
		}
		// An absent rename map becomes empty so every name passes through unchanged.
		if (renameMap == null) {
			renameMap = new c_2();
		}

		Set<String> functionNameList = Bridge.getFunctionNameList(source);

		Map<String, Object> data = new HashMap<>();
		for (int index = 0; index < jsApiList.i(); index++) {
			String oldKey = jsApiList.q(index);
			// Each requested name is swapped for its renameAPIKeys entry, or kept if it has none.
			// For example, {a: b} checks b.
			String newKey = renameMap.A(oldKey, oldKey);
			// The result is keyed by the same name that was checked. Two inputs that map to one
			// name collapse into a single entry.
			data.put(newKey, functionNameList.contains(newKey));
		}

		return JSFunctionResp.success(new c_2(data));
	}

	@Override
	public String funcName() {
		return "checkJsApi";
	}

}
