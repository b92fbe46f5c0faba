package com.bratetia.library.uikit.dialog;

/**
 * 对话框控制事件回调
 */
public interface IDGDialogControlListener {
    /**
     * 点击事件
     *
     * @param which  下标
     * @param button 点击的按钮
     * @param dialog 当前对话框
     */
    void onClick(int which, DGDialogConfig.Button button, DGDialogFragment dialog);
}
