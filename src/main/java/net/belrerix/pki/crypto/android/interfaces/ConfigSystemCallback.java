package net.belrerix.pki.crypto.android.interfaces;

/**
 * 配置文件加载接口回调
 */
public interface ConfigSystemCallback {
    /**
     * 配置文件检测并更新完成时的回调接口
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onCheckAndUpdateConfigComplete(int errorCode, String errorMsg);
}
