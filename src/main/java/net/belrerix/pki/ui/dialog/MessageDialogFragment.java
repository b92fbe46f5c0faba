/*
 * Alert dialog with a title, a message and one OK button. The caller sets the message and
 * listener, then shows the fragment.
 */
package net.belrerix.pki.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import net.belrerix.pki.crypto.android.netcacrypto.R;

/**
 * 信息对话框
 */

public class MessageDialogFragment extends DialogFragment {
    /**
     * Message and listener are held in fields, not in the arguments, so setMessageAndListener must
     * be called before show.
     */
    private String message;
    private DialogInterface.OnClickListener clickListener;

    /**
     * 设置对话框信息与回调
     *
     * @param message       信息内容
     * @param clickListener 点击回调
     */
    public void setMessageAndListener(String message, DialogInterface.OnClickListener clickListener) {
        this.message = message;
        this.clickListener = clickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A null listener still gives an OK button, which just closes the dialog.
        return new AlertDialog.Builder(getContext(),
                android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(R.string.belrerix_fragment_tips)
                .setMessage(message)
                .setPositiveButton(R.string.belrerix_fragment_ok, clickListener)
                .create();
    }
}
