/*
 * Progress dialog whose title, tip text and bar type are set as plain fields before it is shown.
 * The fields are applied once, when its view is created, in onViewCreated.
 */
package net.belrerix.pki.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.belrerix.pki.crypto.android.netcacrypto.R;

/**
 * 进度条对话框
 */

public class ProgressDialogFragment extends DialogFragment {
    public TextView titleView;
    public TextView tipsView;
    public String title = "";
    public String tips = "";
    public ProgressBar horizontalProgressBar;
    public ProgressBar spinner;
    public boolean horizontal = false;
    /**
     * Applied only when horizontal is true; the spinner has no maximum.
     */
    public int max = 100;

    /**
     * Must run after bindViews, since it writes into the bound views.
     */
    private void refreshViews() {
        tipsView.setText(tips);
        titleView.setText(title);
        if (horizontal) {
            spinner.setVisibility(View.GONE);
            horizontalProgressBar.setVisibility(View.VISIBLE);
            horizontalProgressBar.setMax(max);
        } else {
            spinner.setVisibility(View.VISIBLE);
            horizontalProgressBar.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        tipsView = view.findViewById(R.id.tvTips);
        titleView = view.findViewById(R.id.tvTitle);
        horizontalProgressBar = view.findViewById(R.id.pbProgressHorizontal);
        spinner = view.findViewById(R.id.pbProgress);
    }

    /**
     * 设置进度条信息
     *
     * @param message   提示文字内容
     * @param title     标题内容
     * @param isInfinit true：显示水平进度条；false：显示圆形进度条
     * @param progress  水平进度条的最大值
     */
    public void setProgressInfo(String message, String title, boolean isInfinit, int progress) {
        // Only stores the values. A dialog already on screen does not change until its view is
        // created again.
        this.tips = message;
        this.title = title;
        this.horizontal = isInfinit;
        this.max = progress;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views are bound before being filled, so settings stored earlier appear as soon as the
        // dialog is laid out.
        refreshViews();
    }
}
