/*
 * Click handler that sends the user to the system location-source settings screen, launched from
 * the activity it was built with.
 */
package lib.shared.core.kit.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system location settings, so the user can switch GPS on.
 */
public class GpsSettingsClickListener implements View.OnClickListener {

    public final Activity activity;

    public GpsSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starting from an Activity context means no new-task flag is needed.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
