/*
 * A one-shot fluent builder that works with a static list of open dialogs. Each show gets a dialog
 * from DialogManager, sets its message, shows it and pushes it onto the list. The static dismiss
 * calls work from any screen without the builder, closing the most recently shown dialog first.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.zaltalor.sdk.wiiauth.widget.dialog.DialogManager;

/**
 * The screens' loading indicator: with(context).setMessage(..).show() opens one dialog made by
 * DialogManager; dismiss() closes the last one opened, dismissAll() every open one.
 */
public class LoadingDialog {

    /**
     * Shared by every instance and every thread; all reads and writes happen under its own lock.
     */
    private static final List<Dialog> SHOWING = new ArrayList<>();

    private final Context context;
    private CharSequence message;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static LoadingDialog with(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public void show() {
        // Showing a dialog for a finishing activity would attach a window to an activity that is
        // going away. The call is skipped instead, and nothing is added to the list.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = DialogManager.createDialog(context);
        DialogManager.setMessage(dialog, message);
        dialog.show();
        synchronized (SHOWING) {
            SHOWING.add(dialog);
        }
    }

    public void display() {
        show();
    }

    public static void dismiss() {
        Dialog dialog;
        synchronized (SHOWING) {
            dialog = SHOWING.isEmpty() ? null : SHOWING.remove(SHOWING.size() - 1);
        }
        // A dialog closed elsewhere stays in the list until it is popped here; the isShowing check
        // turns popping it into a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void dismissAll() {
        List<Dialog> all;
        synchronized (SHOWING) {
            // Copies and clears the list under the lock, then dismisses outside it, so no Dialog
            // call runs while the lock is held.
            all = new ArrayList<>(SHOWING);
            SHOWING.clear();
        }
        for (Dialog dialog : all) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
