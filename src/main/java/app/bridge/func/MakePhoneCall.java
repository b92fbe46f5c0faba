/*
 * Opens the dialer with phoneNumber filled in; ACTION_DIAL only prefills the number, leaving the
 * user to place the call.
 */
package app.bridge.func;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

/**
 * 拨打电话
 */
public class MakePhoneCall extends BaseJsFunction<JsonObject2> {

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		String phoneNumber = param.optString("phoneNumber");
		if (TextUtils.isEmpty(phoneNumber)) {
			return JSFunctionResp.fail(10001, "phoneNumber不可为空");
		}
		// Encoding the number keeps characters such as '#' intact inside the tel: URI.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
		// Needed because the bridge context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		source.context().startActivity(intent);
		return JSFunctionResp.success();
	}

	@Override
	public String funcName() {
		return "makePhoneCall";
	}
}
