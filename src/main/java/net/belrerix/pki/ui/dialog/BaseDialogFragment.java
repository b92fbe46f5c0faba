/*
 * Base class for the library's dialogs. It supplies a single-thread executor for background work,
 * one reusable progress dialog, an alert helper, and a runOnUiThread that silently drops work when
 * the fragment has no activity.
 */
package net.belrerix.pki.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseDialogFragment extends DialogFragment {
    /**
     * A single thread means submitted tasks never overlap and run in the order submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One instance is reused by every showProgress call on this fragment.
     */
    public ProgressDialogFragment progressDialog = new ProgressDialogFragment();

    /**
     * 取消进度对话框
     */
    public void dismissProgress() {
        progressDialog.dismissAllowingStateLoss();
    }

    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        // When the fragment is detached, the runnable is dropped rather than queued.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void execute(Runnable command) {
        executor.submit(command);
    }

    public void showAlert(String message, DialogInterface.OnClickListener clickListener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setMessageAndListener(message, clickListener);
        fragment.show(getChildFragmentManager(), "AlertDialogFragment");
    }

    public void showProgress(boolean cancelable, String message) {
        // An existing progress dialog is dismissed first, because the same fragment cannot be
        // shown again while it is still added.
        if (progressDialog.isAdded()) {
            dismissProgress();
        }
        // horizontal is false, so the spinner shows and the max of 100 has no effect.
        progressDialog.setProgressInfo("提示", message, false, 100);
        progressDialog.setCancelable(cancelable);
        progressDialog.show(getChildFragmentManager(), "ProgressDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style value 2 is DialogFragment.STYLE_NO_FRAME.
        setStyle(2, android.R.style.Theme_Light);//对话框主题可以修改
    }
}
