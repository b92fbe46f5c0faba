/*
 * A DialogFragment whose texts can be set at any time. The setters store the text and call
 * bindTexts, which only writes to views that already exist; onCreateView binds whatever was stored
 * before. The mask and touch-outside settings reach the dialog's window in onStart. showLoading
 * adds the fragment only after checking the activity and the fragment manager; hideLoading removes
 * it only while it is added.
 */
package com.bratetia.library.uikit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * UIKit loading dialog: a spinning circle with an optional title and message. Shown under a tag in
 * the activity's fragment manager; showing it again while shown only refreshes its texts.
 */
public class DGLoadingDialog extends DialogFragment {

    private static final String DEFAULT_TAG = "DGLoadingDialog";

    private String title;
    private String msg;
    /**
     * True dims the content behind the dialog at half strength. This field and touchOutside are
     * read only in onStart, so changing either while the dialog is shown takes effect at its next
     * start.
     */
    private boolean needMask = true;
    private boolean touchOutside = false;

    private TextView titleView;
    private TextView msgView;

    public DGLoadingDialog setTitle(String title) {
        this.title = title;
        bindTexts();
        return this;
    }

    public DGLoadingDialog setMsg(String msg) {
        this.msg = msg;
        bindTexts();
        return this;
    }

    public DGLoadingDialog setNeedMask(boolean needMask) {
        this.needMask = needMask;
        return this;
    }

    public DGLoadingDialog setOnTouchOutside(boolean touchOutside) {
        this.touchOutside = touchOutside;
        return this;
    }

    public void showLoading(Activity activity) {
        showLoading(activity, DEFAULT_TAG);
    }

    /**
     * Does nothing without a FragmentActivity or once its state is saved.
     */
    public void showLoading(Activity activity, String tag) {
        // These checks come before isAdded, so a finishing activity does not get a text refresh
        // either.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        if (isAdded()) {
            bindTexts();
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // showNow after the state is saved would throw an IllegalStateException, so the call
        // quietly does nothing instead.
        if (manager.isStateSaved()) {
            return;
        }
        // showNow commits at once, so isAdded is already true when it returns; a second
        // showLoading right after only rebinds the texts.
        showNow(manager, tag);
    }

    public void hideLoading() {
        if (isAdded()) {
            // Allowing state loss lets a hide issued after onSaveInstanceState still remove the
            // dialog instead of throwing.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dg_ui_loading_dialog, container, false);
        titleView = view.findViewById(R.id.dg_loading_title);
        msgView = view.findViewById(R.id.dg_loading_msg);
        // Binds texts set before the view existed; until this point the setters could only store
        // them.
        bindTexts();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(touchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(needMask ? 0.5f : 0f);
        }
    }

    private void bindTexts() {
        if (titleView != null) {
            titleView.setText(title);
            // A null or empty text hides its line, so a dialog without a title shows just the
            // spinner and the message.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (msgView != null) {
            msgView.setText(msg);
            msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        }
    }
}
