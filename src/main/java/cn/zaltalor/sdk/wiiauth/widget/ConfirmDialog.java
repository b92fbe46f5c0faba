/*
 * Builds its layout in code: a centred message above a row of two equal-width buttons, all padded
 * by 16 dp. Both buttons start visible with the platform's cancel and OK labels. The click
 * handlers read the listener fields only when a button is clicked, so the setters work before or
 * after show. DialogUtil uses this dialog with the cancel button hidden.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's message dialog with a cancel and a confirm button. Either button closes the dialog and
 * then runs its listener, when one is set.
 */
public class ConfirmDialog extends Dialog {

    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        // 16 dp in pixels: density 2.0 gives 32, and the cast truncates, so 1.33 gives 21.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Extra space above and below sets the message apart from the buttons.
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // Width 0 with weight 1 splits the row equally; when cancel is GONE, the confirm button
        // takes the whole row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // dismiss runs before the listener, so a listener that opens another dialog or finishes
        // the activity does so with this dialog already closed.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setTipText(CharSequence message) {
        setMessage(message);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden cancel button leaves no gap in the row.
     */
    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null listener means the button only closes the dialog.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
