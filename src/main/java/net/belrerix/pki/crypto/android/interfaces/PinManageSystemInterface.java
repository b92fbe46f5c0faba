package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.PkiException;

/**
 * 口令管理系统接口
 */
public interface PinManageSystemInterface {

    /**
     * 设置当前使用的设备
     *
     * @param deviceInterface DeviceInterface
     */
    void setDevice(DeviceInterface deviceInterface) throws PkiException;

    /**
     * 请求SoPin
     *
     * @return SoPin
     */
    String requestGetSoPin() throws PkiException;

    /**
     * 注册SoPin 到SDK中
     *
     * @param soPin  SoPin
     * @param cachePin 缓存的证书PIN码
     */
    void registerSoPin(String soPin, String cachePin) throws PkiException;

    /**
     * 解锁用户口令锁死状态
     *
     * @param soPin      SoPin
     * @param newPin 新的证书PIN码
     */
    void unlockUserPinWithSalt(String soPin, String newPin, boolean b, String salt) throws PkiException;

    /**
     * 解锁用户口令锁死状态
     *
     * @param soPin      SoPin
     * @param newPin 新的证书PIN码
     */
    void unlockUserPin(String soPin, String newPin) throws PkiException;
}
