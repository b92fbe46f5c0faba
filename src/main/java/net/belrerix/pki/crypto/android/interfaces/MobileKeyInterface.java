package net.belrerix.pki.crypto.android.interfaces;

import androidx.fragment.app.FragmentActivity;

/**
 * 手机当密码接口
 */
public interface MobileKeyInterface {
    /**
     * 连接PC
     *
     * @param pcConnectTarget 连接目标
     * @param pcIP            PC地址
     * @param pinUUID         pinUUID
     * @param callback        回调
     */
    void connectToPC(FragmentActivity pcConnectTarget, String pcIP, String pinUUID, MobileKeyCallback callback);

    /**
     * 设置手机当密码接入服务器地址
     *
     * @param serverUrl URL地址
     */
    void setMobileSignServerUrl(String serverUrl);

    /**
     * 设置是否需要PIN缓存的标识
     *
     * @param timeOut timeOut
     */
    void setNeedPinCache(int timeOut);

    /**
     * 设置用户输入PIN码的界面类型
     *
     * @param type 界面类型
     */
    void setPinUIType(int type);
}
