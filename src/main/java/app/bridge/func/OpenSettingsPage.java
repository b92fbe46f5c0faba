/*
 * Opens the system app-details settings screen for this app's own package. It first checks that an
 * activity resolves the intent, and reports a failure instead of launching when none does.
 */
package app.bridge.func;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

/**
 * 打开应用设置页
 */
public class OpenSettingsPage extends BaseJsFunction<JsonObject2> {

	@SuppressLint("QueryPermissionsNeeded")
	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {

		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.parse("package:" + source.context().getPackageName()));
		// Needed because the bridge context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// resolveActivity returns null when no activity handles the action; startActivity is
		// reached only on a non-null result.
		ResolveInfo resolve = source.context().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolve != null) {
			source.context().startActivity(intent);
			return JSFunctionResp.success();
		} else {
			return JSFunctionResp.innerFail("打开设置失败");
		}
	}

	@Override
	public String funcName() {
		return "openSettingsPage";
	}

}
