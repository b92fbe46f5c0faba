/*
 * Base dialog for this package; applyOverlayType lets a dialog shown from a non-Activity context
 * open as an overlay window.
 */
package net.belrerix.pki.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void applyOverlayType(Context ctx) {
        // Activity contexts keep the default window type; others get TYPE_APPLICATION_OVERLAY from
        // Android O on and TYPE_SYSTEM_ALERT before it.
        if (!(ctx instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }
}
