package app.bridge.func;

import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import q.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测 APP 是否安装，已安装时返回版本信息
 */
public class GetInstallState extends BaseJsFunction<c_2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, c_2 param) {
		String packageName = param.z("packageName");
		// Rejects both null and empty names before any lookup.
		if (TextUtils.isEmpty(packageName)) {
			return JSFunctionResp.paramFail("packageName不可为空");
		}
		// isInstalled is true exactly when this lookup is non-null. versionName and versionCode
		// are present only then, so callers must treat them as optional.
		j.d.c.q.d.c_2.a_2 packageInfo = j.d.c.q.d.c_2.d(packageName);
		Map<String, Object> data = new HashMap<>();
		data.put("isInstalled", packageInfo != null);
		if (packageInfo != null) {
			data.put("versionName", packageInfo.f());
			data.put("versionCode", packageInfo.e());
		}
		return JSFunctionResp.success(new c_2(data));
	}

	@Override
	public String funcName() {
		return "getInstallState";
	}
}
