/*
 * Unlike the two callbacks for Auth66Activity, this one builds the result page itself. It stores
 * the code and the message, records through setFromLocal whether the code was 0, and switches to
 * an AuthResultPage whose button goes to the activity's confirmListener.
 */
package app.auth.ui;

import app.net.api.handler.ResponseHandler;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.Auth66DecAndPhotoActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;

import okhttp3.Call;

/**
 * Answer of the ID-card + portrait authentication (Auth66DecAndPhotoActivity): the server's code
 * and message become the screen's, code 0 is reported as completed on confirm, and the result
 * page is shown; a failed request is reported as 10004 on confirm and shows the network error.
 */
public class IdAuthCallback extends ResponseHandler<IDAuthBadgeResp> {

	public final Auth66DecAndPhotoActivity activity;

	public IdAuthCallback(Auth66DecAndPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(IDAuthBadgeResp data, String raw, int code) {
		Auth66DecAndPhotoActivity.dismissLoading(activity);
		activity.failCode = code;
		activity.failReason = data != null ? data.getRetMessage() : null;
		// setFromLocal gets true only for code 0; every other code, negative ones included, passes
		// false.
		Auth66DecAndPhotoActivity.setFromLocal(activity, code == 0);
		AuthResultPage page = new AuthResultPage(activity);
		page.setAuth66Result(data != null ? data.getResStr() : null);
		// The fail reason is added only on failure, so a success page carries only the result
		// string, which is null when data is null.
		if (code != 0) {
			page.setAuthFailReason(activity.failReason);
		}
		page.setBtnListener(activity.confirmListener);
		activity.switchPage(page, false);
	}

	@Override
	public void onFailure(Call call, Exception e) {
		// On a failed request shortFlow is set before onFailure shows the network error text, and
		// no page is switched.
		Auth66DecAndPhotoActivity.setShortFlow(activity, true);
		activity.onFailure(activity.getString(R.string.wa_network_error));
	}
}
