/*
 * Finishes LvdtActivity once the liveness request completes. A result first notifies the activity
 * and stores the code and server message on it. It then reports through winta.wdoa to
 * callbackTarget: code 0 is reported as 10000 with the text from winta.wifa_3, and any other code
 * as the stored code and message.
 */
package app.auth.ui;

import app.net.api.handler.ResponseHandler;

import okhttp3.Call;
import cn.obdavio.sdk.wiiauth.activities.LvdtActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.LivenessResp;

import wdoa.wdoa.wdoa.wdoa.wswitcha.winta;

public class LvdtCallback extends ResponseHandler {

	public final LvdtActivity activity;

	public LvdtCallback(LvdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object data, String raw, int code) {
		LivenessResp resp = (LivenessResp) data;

		LvdtActivity.onResultReceived(activity);

		activity.retCode = code;
		activity.retMessage = (resp == null) ? null : resp.getRetMessage();

		if (code == 0) {
			winta.wdoa(activity.callbackTarget, 10000, winta.wifa_3(10000));
			activity.finish();
		} else {
			winta.wdoa(activity.callbackTarget, activity.retCode, activity.retMessage);
			activity.finish();
		}
	}

	@Override
	public void onFailure(Call call, Exception e) {
		// No new code arrives on a network failure, so the retCode and retMessage already held by
		// the activity are reported.
		LvdtActivity.onRequestFailed(activity);

		winta.wdoa(activity.callbackTarget, activity.retCode, activity.retMessage);
		activity.finish();
	}
}
