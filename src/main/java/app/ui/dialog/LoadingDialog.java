/*
 * Builds a non-cancelable Dialog in code from a spinner and a text view. A static field tracks the
 * last instance made by create, and the static dismiss reads and clears it. An instance made with
 * the constructor directly is never tracked, so the static dismiss does not close it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The identity SDK's loading dialog: a spinner with a message. One shows at a time; the last one
 * created is the one the static dismiss closes.
 */
public class LoadingDialog {

    /**
     * Only create sets this field. dismiss resets it to null whether or not that dialog was
     * showing.
     */
    private static LoadingDialog current;

    private final Dialog dialog;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // The back key and outside taps do not close the dialog.
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels, truncated to int; e.g. at density 2.0 this gives 32 px, used
        // on every side of the layout.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        dialog.setContentView(layout);
    }

    /** A new loading dialog on context; an earlier one still showing is closed. */
    public static LoadingDialog create(Context context) {
        // The earlier tracked dialog is closed first, so at most one dialog made by create is open
        // at a time.
        dismiss();
        current = new LoadingDialog(context);
        return current;
    }

    public LoadingDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /** Closes the dialog made last, if it shows. */
    public static void dismiss() {
        LoadingDialog loading = current;
        current = null;
        if (loading != null && loading.dialog.isShowing()) {
            loading.dialog.dismiss();
        }
    }
}
