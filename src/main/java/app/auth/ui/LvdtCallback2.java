/*
 * Finishes LvdtActivity2 once the liveness request completes, reporting through winta.wdoa to
 * resultTarget. A result dismisses the loading dialog, records the code through
 * LvdtActivity2.setResultCode and keeps the server message, or null when the response is null.
 */
package app.auth.ui;

import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;

import okhttp3.Call;
import cn.obdavio.sdk.wiiauth.activities.LvdtActivity2;
import cn.obdavio.sdk.wiiauth.net.bean.resp.LivenessResp;

import wdoa.wdoa.wdoa.wdoa.wswitcha.winta;

public class LvdtCallback2 extends ResponseHandler {

	public final LvdtActivity2 activity;

	public LvdtCallback2(LvdtActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object data, String raw, int code) {
		LivenessResp resp = (LivenessResp) data;

		LoadingDialog.dismiss();
		LvdtActivity2.setResultCode(activity, code);

		activity.resultMessage = (resp == null) ? null : resp.getRetMessage();

		// Success goes out as 10000, not 0, with the winta.wifa_3 text. Any other code goes out as
		// the activity's resultCode and resultMessage.
		if (code == 0) {
			winta.wdoa(activity.resultTarget, 10000, winta.wifa_3(10000));
			activity.finish();
		} else {
			winta.wdoa(activity.resultTarget, activity.resultCode, activity.resultMessage);
			activity.finish();
		}
	}

	@Override
	public void onFailure(Call call, Exception e) {
		LoadingDialog.dismiss();

		// The failure code comes from LvdtActivity2.getFailureCode, and the message is whatever
		// resultMessage already holds.
		winta.wdoa(activity.resultTarget, LvdtActivity2.getFailureCode(activity), activity.resultMessage);
		activity.finish();
	}
}
