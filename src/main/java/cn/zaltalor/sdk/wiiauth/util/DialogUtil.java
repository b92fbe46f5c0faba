/*
 * Each call builds a ConfirmDialog that has only its confirm button, a message and the caller's
 * listener, and shows it unless the activity is finishing. The four public methods differ only in
 * name, since all of them show the wa_network_error string.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.app.Activity;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

/**
 * The SDK's one-button error dialogs: the button runs the given listener (which reports and ends
 * the flow); the dialog cannot be cancelled.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    private static void show(Activity activity, String message, View.OnClickListener listener) {
        // On a finishing activity nothing is shown, so the listener never runs and this call
        // neither reports nor ends the flow.
        if (activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(message);
        // With cancel hidden and back key and outside taps blocked, the confirm button is the only
        // way to close the dialog, and closing it always runs the listener.
        dialog.setCancelButtonVisible(false);
        dialog.setCancelable(false);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public static void showRetryDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.wa_network_error), listener);
    }

    public static void showRequestFailedDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.wa_network_error), listener);
    }

    public static void showNetworkErrorDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.wa_network_error), listener);
    }

    public static void showErrorDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.wa_network_error), listener);
    }
}
