package net.belrerix.pki.crypto.android.interfaces;

/**
 * 手机当密码回调
 */
public interface MobileKeyCallback {
    /**
     * 连接PC成功的回调接口
     */
    void onConnectedPC();

    /**
     * 连接PC失败的回调接口
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFailToConnectPC(int errorCode, String errorMsg);

    /**
     * 断开连接的回调接口
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onDisconnectPC(int errorCode, String errorMsg);
}
