/*
 * Reports whether the package named by packageName is installed, treating a null result from
 * AppInfo.packageInfo as not installed, and adds version details only for an installed package.
 */
package app.bridge.func;

import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.common.utils.AppInfo;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测 APP 是否安装，已安装时返回版本信息
 */
public class GetInstallState extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		String packageName = param.optString("packageName");
		if (TextUtils.isEmpty(packageName)) {
			return JSFunctionResp.paramFail("packageName不可为空");
		}
		android.content.pm.PackageInfo packageInfo = AppInfo.packageInfo(packageName);
		Map<String, Object> data = new HashMap<>();
		data.put("isInstalled", packageInfo != null);
		// versionName and versionCode are left out entirely, not set to null, when the package is
		// absent, so callers should read isInstalled first.
		if (packageInfo != null) {
			data.put("versionName", packageInfo.versionName);
			data.put("versionCode", packageInfo.versionCode);
		}
		return JSFunctionResp.success(new JsonObject2(data));
	}

	@Override
	public String funcName() {
		return "getInstallState";
	}
}
