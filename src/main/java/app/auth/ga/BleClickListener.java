/*
 * Starts a scan on the activity's CloudDecoder when the BLE auth control is clicked; a click
 * before that decoder is set does nothing.
 */
package app.auth.ga;

import android.view.View;

import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuth79BleActivity;

import app.face.capture.CloudDecoder;

public class BleClickListener implements View.OnClickListener {

	public final GaAuth79BleActivity activity;

	public BleClickListener(GaAuth79BleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CloudDecoder cloudDecoder = activity.cloudDecoder;
		if (cloudDecoder != null) {
			cloudDecoder.startScan();
		}
	}
}
