/*
 * Moves the legacy-submit response onto Auth66Activity's public fields, then lets the activity
 * render the result. failCode takes the code as given and failReason takes the message, while
 * shortFlow is set only on code 0 and is never cleared here. Both paths dismiss the loading dialog
 * first.
 */
package app.auth.ui;

import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.Auth66Activity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;

import okhttp3.Call;

/**
 * Answer of the ID authentication sent on the legacy path (Auth66Activity.submitAuthDataLegacy): the
 * server's code and message become the result page's, code 0 ends the flow as completed, and a
 * failed request shows the network error whose confirm reports 10004.
 */
public class AuthDataCallback extends ResponseHandler<IDAuthDataResp> {

	public final Auth66Activity activity;

	public AuthDataCallback(Auth66Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(IDAuthDataResp data, String raw, int code) {
		LoadingDialog.dismiss();
		activity.failCode = code;
		activity.failReason = data != null ? data.getRetMessage() : null;
		if (code == 0) {
			activity.shortFlow = true;
		}
		// Null data still reaches showAuthResult, as a null result string.
		activity.showAuthResult(data != null ? data.getResStr() : null);
	}

	@Override
	public void onFailure(Call call, Exception e) {
		LoadingDialog.dismiss();
		// superFlow is set before the dialog opens, and the dialog's confirm goes to
		// activity.resultListener.
		activity.superFlow = true;
		activity.showDialog(activity.getString(R.string.wa_network_error), null, null, activity.resultListener, null, false, false);
	}
}
