/*
 * Uses the wa_dialog_loading layout as fixed content. Because it is not cancelable, neither the
 * back key nor a tap outside closes it; only dismiss does.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.zaltalor.sdk.wiiauth.R;

/**
 * The loading dialog WiiAuth's dialog provider makes: a spinner and the message view tv_msg.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.wa_dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
