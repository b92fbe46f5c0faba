/*
 * Opens the camera from Auth66PhotoActivity. Without camera permission it returns at once.
 * Otherwise it creates the activity's PhotoTaker on the first click, keeps it for reuse, and
 * launches the camera.
 */
package app.auth.ui;

import android.Manifest;
import android.view.View;

import app.face.capture.PhotoTaker;

import cn.obdavio.sdk.wiiauth.activities.Auth66PhotoActivity;

public class PhotoClickListener implements View.OnClickListener {

	public final Auth66PhotoActivity activity;

	public PhotoClickListener(Auth66PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.ensurePermission(Manifest.permission.CAMERA)) {
			return;
		}

		if (activity.photoTaker == null) {
			activity.photoTaker = new PhotoTaker(activity, activity);
		}

		activity.photoTaker.launchCamera();
	}
}
