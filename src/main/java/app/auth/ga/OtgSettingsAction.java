/*
 * Runs when the page animation ends. On devices where AuthUtils.isSpecialVendor() is true, it
 * shows the OTG warning dialog, and that dialog's click handler opens the system Settings screen.
 * On any other device it does nothing.
 */
package app.auth.ga;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuth79BleActivity;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;

import jalvotra.internal.http.core.util.AuthUtils;

public class OtgSettingsAction implements BasePageActivity.AnimationEndListener {

	public final GaAuth79BleActivity activity;

	public OtgSettingsAction(GaAuth79BleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationFinished() {
		if (AuthUtils.isSpecialVendor()) {
			activity.showDialog(activity.getString(R.string.wa_otg_warning), null, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}, null, true, true);
		}
	}
}
