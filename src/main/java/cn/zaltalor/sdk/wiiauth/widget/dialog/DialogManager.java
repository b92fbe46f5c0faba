/*
 * Static holder for one DialogCallback. createDialog and setMessage go through that callback once
 * init has supplied it, and fall back otherwise.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.zaltalor.sdk.wiiauth.widget.dialog.callback.DialogCallback;

/**
 * Holds the dialog provider set by WiiAuth.initSDK; the loading dialogs are made through it.
 */
public class DialogManager {

    private static Context appContext;
    private static DialogCallback callback;

    private DialogManager() {
    }

    public static void init(Context context, DialogCallback dialogCallback) {
        appContext = context;
        callback = dialogCallback;
    }

    /** A dialog from the provider; a plain LoadingDialog before initSDK has set one. */
    public static Dialog createDialog(Context context) {
        return callback != null ? callback.createDialog(context) : new LoadingDialog(context);
    }

    public static void setMessage(Dialog dialog, CharSequence message) {
        // Without a callback the message is not written anywhere, so the fallback dialog gets no
        // text from this call.
        if (callback != null) {
            callback.setMessage(dialog, message);
        }
    }
}
