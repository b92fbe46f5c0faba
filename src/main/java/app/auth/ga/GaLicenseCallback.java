/*
 * Decides whether the GA auth flow can continue once the license request returns. A successful
 * reply with a non-empty license string sets up the liveness controller for the requested license
 * type and then calls AuthEntryGaAuthActivity.onLicenseReady. Every other outcome, including a
 * network failure, dismisses the loading dialog, reports an error code against the cert token and
 * finishes the activity.
 */
package app.auth.ga;

import android.text.TextUtils;

import app.net.api.handler.ResponseHandler;
import app.ui.dialog.LoadingDialog;

import okhttp3.Call;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp;
import cn.obdavio.sdk.wiiauth.util.controller.FaceDetectController;

import jalvotra.internal.http.core.util.AuthUtils;

public class GaLicenseCallback extends ResponseHandler {

	public final AuthEntryGaAuthActivity activity;
	public final GaAuthCheckCertTokenResp certResp;
	public final String licenseType;

	public GaLicenseCallback(AuthEntryGaAuthActivity activity, String licenseType, GaAuthCheckCertTokenResp certResp) {
		this.activity = activity;
		this.licenseType = licenseType;
		this.certResp = certResp;
	}

	public void handleLicense(GaLicenseResp licenseResp, int requestCode) {
		// All three conditions must hold. A nonzero code, a null license or an empty license
		// string falls to the else branch and reports 10011, the same code as a network failure.
		if (requestCode == 0 && licenseResp.getLicense() != null && !TextUtils.isEmpty(licenseResp.getLicense().getLicenseStr())) {
			switch (licenseType) {
				case "cloudWalk":
					FaceDetectController.resetFlag();
					FaceDetectController.getInstance().setLivenessType("cloudWalk").initCloudWalkController(licenseResp.getLicense().getLicenseStr(), licenseResp.getLicense().getLicenseKey(), Integer.MAX_VALUE);
					break;
				// Only "cloudWalk" is accepted. Any other licenseType reports 10006 and returns
				// early, so onLicenseReady is never reached.
				default:
					LoadingDialog.dismiss();
					AuthUtils.sendResult(certResp.getCertToken(), 10006, activity.getString(R.string.wa_wrong_lvdt_type));
					activity.finish();
					return;
			}

			AuthEntryGaAuthActivity.onLicenseReady(activity, certResp);

		} else {
			LoadingDialog.dismiss();
			AuthUtils.sendResult(certResp.getCertToken(), 10011);
			activity.finish();
		}
	}

	@Override
	public void onResult(Object data, String raw, int code) {
		GaLicenseResp resp = (GaLicenseResp) data;
		handleLicense(resp, code);
	}

	@Override
	public void onFailure(Call call, Exception e) {
		LoadingDialog.dismiss();
		AuthUtils.sendResult(certResp.getCertToken(), 10011);
		activity.finish();
	}
}
