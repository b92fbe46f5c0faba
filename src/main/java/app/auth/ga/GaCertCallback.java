/*
 * Passes the result of a SafetyChecker check to the main thread through the activity's uiHandler,
 * because both outcomes touch the activity and its dialog. Success hands the cert response on to
 * AuthEntryGaAuthActivity.onSafetyChecked. Failure dismisses the loading dialog, reports the given
 * code and message against the cert token and finishes the activity.
 */
package app.auth.ga;

import app.ui.dialog.LoadingDialog;

import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;

import jalvotra.internal.http.core.util.AuthUtils;

public class GaCertCallback implements app.face.capture.SafetyChecker.SafetyCallback {

	public final AuthEntryGaAuthActivity activity;
	public final GaAuthCheckCertTokenResp certResp;

	public GaCertCallback(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp certResp) {
		this.activity = activity;
		this.certResp = certResp;
	}

	@Override
	public void onSuccess() {
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				AuthEntryGaAuthActivity.onSafetyChecked(activity, certResp);
			}
		});
	}

	@Override
	public void onFailure(int code, String message) {
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				LoadingDialog.dismiss();
				AuthUtils.sendResult(certResp.getCertToken(), code, message);
				activity.finish();
			}
		});
	}
}
