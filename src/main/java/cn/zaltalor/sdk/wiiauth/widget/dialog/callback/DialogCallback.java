/*
 * Host-supplied hook through which DialogManager creates the SDK's dialogs and passes their
 * message text.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog.callback;

import android.app.Dialog;
import android.content.Context;

/**
 * How the host makes the SDK's loading dialog and puts its message in.
 */
public interface DialogCallback {
    Dialog createDialog(Context context);

    /**
     * Receives a dialog that this same callback's createDialog produced.
     */
    void setMessage(Dialog dialog, CharSequence message);

    int getStyle();
}
