package net.belrerix.pki.crypto.android.interfaces;

import android.app.Activity;
import android.content.Context;

import net.belrerix.pki.PkiException;

/**
 * Netca接口规范
 */
public interface BelrerixCryptoInterface {
    /**
     * 初始化方法
     *
     * @param context 初始化SDK必要的context对象
     *                {@link android.app.Activity} 或者 {@link android.app.Application}
     */
    void init(Context context) throws PkiException;
    /**
     * 退出并关闭必要的资源
     */
    void end() throws PkiException;

    /**
     * 传入SDK当前运行的 {@link Activity}
     *
     * @param activity {@link Activity}对象
     */
    void updateActivity(Activity activity);

    /**
     * 设置是否输出日志
     *
     * @param enable true/false
     */
    void setLogEnable(boolean enable);

    /**
     * 单独一个刷新接口，用来刷新设备信息
     *
     * @throws PkiException the pki exception
     */
    void refresh() throws PkiException;

    /**
     * 获取上一次执行的错误码
     *
     * @return error code
     */
    int getLastErrorCode();
    /**
     * 获取PIN码管理系统的操作接口
     *
     * @return the pin manage system interface
     * @throws PkiException the pki exception
     */
    PinManageSystemInterface getPinManageSystemInterface() throws PkiException;

    /**
     * 设置PIN码管理系统地址
     *
     * @param addr 地址
     */
    void setPinManageSystemAddr(String addr);
    /**
     * 获取签名操作的操作接口
     *
     * @return the signature interface
     * @throws PkiException the pki exception
     */
    SignatureInterface getSignatureInterface() throws PkiException;
    /**
     * 获取哈希操作的操作接口
     *
     * @return the hash interface
     * @throws PkiException the pki exception
     */
    HashInterface getHashInterface() throws PkiException;
    /**
     * 获取设备操作的操作接口
     *
     * @return the device set interface
     * @throws PkiException the pki exception
     */
    DeviceSetInterface getDeviceSetInterface() throws PkiException;
    /**
     * 创建设备
     *
     * @param deviceType  设备类型
     * @param deviceName  设备名称
     * @throws PkiException the pki exception
     */
    void createDevice(int deviceType, String deviceName) throws PkiException;
    /**
     * 获取证书相关操作的操作接口
     *
     * @return the cert interface
     * @throws PkiException the pki exception
     */
    CertInterface getCertInterface() throws PkiException;

    /**
     * 获取扫码签名接口
     *
     * @return the qr code sign interface
     * @throws PkiException the pki exception
     */
    QrcodeSignInterface getQrcodeSignInterface() throws PkiException;
    /**
     * 获取系统参数相关的操作接口
     *
     * @return the config system interface
     * @throws PkiException the pki exception
     */
    ConfigSystemInterface getConfigSystemInterface() throws PkiException;
    /**
     * 获取Smime操作接口
     *
     * @return the smime interface
     * @throws PkiException the pki exception
     */
    SmimeInterface getSmimeInterface() throws PkiException;

    /**
     * Add extra param.
     *
     * @param key   the key
     * @param value the value
     */
    void addExtraParam(String key, String value);

    /**
     * Remove extra param.
     *
     * @param key the key
     */
    void removeExtraParam(String key);

    /**
     * 获取手机当密码接口.
     *
     * @return the mobile key interface
     * @throws PkiException the pki exception
     */
    MobileKeyInterface getMobileKeyInterface() throws PkiException;

    /**
     * 获取手机签名接口.
     *
     * @return the mobile sign interface
     * @throws PkiException the pki exception
     */
    MobileSignInterface getMobileSignInterface() throws PkiException;
    /**
     * 获取云密钥接口.
     *
     * @return the  BelrerixCloudKeyInterface
     * @throws PkiException the pki exception
     */
    Object getBelrerixCloudKeyInterface() throws PkiException;

    /**
     * 获取加密解密接口。
     *
     * @return the cipher interface
     * @throws PkiException the pki exception
     */
    CipherInterface getCipherInterface() throws PkiException;

    /**
     * 获取PDF文件签名的操作接口
     *
     * @return the pdf sign interface
     * @throws PkiException the pki exception
     */
    PdfSignInterface getPdfSignInterface() throws PkiException;
    /**
     * 获取签名数据的操作接口
     *
     * @return the signed data sign interface
     * @throws PkiException the pki exception
     */
    SignedDataSignInterface getSignedDataSignInterface() throws PkiException;
    /**
     * 获取签名数据验证的操作接口
     *
     * @return the signed data verify interface
     * @throws PkiException the pki exception
     */
    SignedDataVerifyInterface getSignedDataVerifyInterface() throws PkiException;

    /**
     * 获取数字时间戳服务接口
     *
     * @return the time stamp interface
     */
    TimeStampInterface getTimeStampInterface() throws PkiException;

    /**
     * Gets EnvelopedData加密接口
     *
     * @return the EnvelopedData加密接口
     * @throws PkiException the pki exception
     */
    EnvelopedDataEncryptInterface getEnvelopedDataEncryptInterface() throws PkiException;

    /**
     * Gets EnvelopedData解密接口
     *
     * @return the EnvelopedData解密接口
     * @throws PkiException the pki exception
     */
    EnvelopedDataDecryptInterface getEnvelopedDataDecryptInterface() throws PkiException;

    /**
     * 蓝牙服务接口.
     *
     * @return the bluetooth interface
     * @throws PkiException the pki exception
     */
    BluetoothInterface getBluetoothInterface() throws PkiException;
}
