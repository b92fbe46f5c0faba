/*
 * Shows a full-screen translucent dialog with a prefilled text field and two buttons, and reports
 * which button was pressed through caller-supplied click listeners.
 */
package app.filetype.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.filetype.DialogViewIds;
import app.filetype.LayoutIds;

public class EditTextDialog {

    public static void show(Activity activity, String text, View.OnClickListener onRight, View.OnClickListener onLeft) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // 设置软键盘弹出模式
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The dialog is shown before its content view is set; root is inflated with no parent and
        // becomes the whole content.
        dialog.show();
        ViewGroup root = (ViewGroup) View.inflate(activity, LayoutIds.layoutEditDialog, null);
        // A click on the root itself, not consumed by a child view, dismisses without calling
        // either listener.
        root.setOnClickListener((v) -> dialog.dismiss());
        dialog.setContentView(root);
        EditText editText = root.findViewById(DialogViewIds.editText);
        View leftButton = root.findViewById(DialogViewIds.leftButton);
        TextView rightButton = root.findViewById(DialogViewIds.rightButton);
        // Null text shows an empty field.
        editText.setText(text == null ? "" : text);
        editText.requestFocus();
        // Each button dismisses first, then calls its listener if one was given, passing the
        // button view.
        leftButton.setOnClickListener((v) -> {
            dialog.dismiss();
            if (onLeft != null) {
                onLeft.onClick(leftButton);
            }
        });
        rightButton.setOnClickListener((v) -> {
            dialog.dismiss();
            if (onRight != null) {
                // The trimmed input travels as the right button's tag, so onRight reads it with
                // getTag(); the tag is set only when onRight is non-null.
                rightButton.setTag((editText.getText() + "").trim());
                onRight.onClick(rightButton);
            }
        });
    }
}
