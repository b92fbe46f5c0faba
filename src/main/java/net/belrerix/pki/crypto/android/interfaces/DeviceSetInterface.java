package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * 设备集合接口
 */
public interface DeviceSetInterface {
    /**
     * 获取指定设备
     *
     * @param devId 设备ID
     * @return 设备
     * @throws PkiException the pki exception
     */
    DeviceInterface getDeviceById(String devId) throws PkiException;
    /**
     * 创建设备
     *
     * @param deviceType   设备类型
     * @param deviceName   设备名称
     * @throws PkiException the pki exception
     */
    void createDevice(int deviceType, String deviceName) throws PkiException;
    /**
     * 删除设备
     *
     * @param deviceInterface   DeviceInterface
     * @param deviceName        设备名称
     * @throws PkiException the pki exception
     */
    void deleteDevice(DeviceInterface deviceInterface, String deviceName) throws PkiException;

    /**
     * 根据证书获取对应的设备
     *
     * @param cert  cert
     * @return 设备
     * @throws PkiException the pki exception
     */
    DeviceInterface getDeviceByCert(Certificate cert) throws PkiException;

    /**
     * 获取所有设备.
     *
     * @return 所有设备集合
     * @throws PkiException the pki exception
     */
    List<DeviceInterface> getDeviceList() throws PkiException;

    /**
     * 是否支持某种设备类型
     *
     * @param nDeviceType the n device type
     * @return true/false
     * @throws PkiException the pki exception
     */
    boolean hasDeviceType(int nDeviceType) throws PkiException;

    /**
     * 是否支持某种设备类型的创建
     *
     * @param nDeviceType the n device type
     * @return true/false
     * @throws PkiException the pki exception
     */
    boolean hasCreateDeviceSDK(int nDeviceType) throws PkiException;

    /**
     * 刷新所有设备
     *
     * @throws PkiException the pki exception
     */
    void refresh() throws PkiException;

    /**
     * 生成随机数
     *
     * @param length 随机数的字节数
     * @return 随机数内容
     * @throws PkiException the pki exception
     */
    byte[] generateRandom(int length) throws PkiException;

    /**
     * 设置软证书文件保存的路径
     *
     * @param path 软证书的路径信息
     * @throws PkiException the pki exception
     */
    void setSoftwareDevicePath(String path) throws PkiException;

    /**
     * 获取软证书文件保存的路径
     *
     * @return the software device path
     * @throws PkiException the pki exception
     */
    String getSoftwareDevicePath() throws PkiException;

    /**
     * 挂载云证书设备
     *
     * @param certificate certificate
     * @param pinCode pinCode
     * @param mountPath mountPath
     * @return 挂载路径
     */
    String mountCloudDevice(Certificate certificate, String pinCode, String mountPath) throws PkiException;
    /**
     * 挂载云证书设备
     *
     * @param certificate certificate
     * @param pinCode pinCode
     * @return 挂载路径
     * @throws PkiException the pki exception
     */
    String mountCloudDevice(Certificate certificate, String pinCode) throws PkiException;
    /**
     * 卸载云证书设备
     *
     * @param mountPath 挂载后的路径
     * @throws PkiException the pki exception
     */
    void unMountCloudDevice(String mountPath) throws PkiException;
    /**
     * 登录云证书
     *
     * @param certificate 登录用的证书对象
     * @param pinCode 证书pin码
     */
    void loginCloudDevice(Certificate certificate, String pinCode) throws PkiException;

    /**
     * 设置云证书支持印章的类型
     *
     * @param sealType 印章类型
     * @throws PkiException the pki exception
     */
    void setCloudDeviceSealType(int sealType) throws PkiException;
}
