package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;

/**
 * The interface Device interface.
 */
public interface DeviceInterface {
    /**
     * 创建数据区
     *
     * @param dataId    数据ID
     * @param dataName  数据名字
     * @param maxLength 最大长度
     * @throws PkiException the pki exception
     */
    void createData(int dataId, String dataName, int maxLength) throws PkiException;

    /**
     * 删除数据区
     *
     * @param dataName 数据名字
     * @param dataId   数据ID
     * @throws PkiException the pki exception
     */
    void deleteData(String dataName, int dataId) throws PkiException;

    /**
     * 修改PIN码
     *
     * @param oldPin 旧PIN码
     * @param newPin 新PIN码
     * @return 是否修改成功
     * @throws PkiException the pki exception
     */
    boolean changePin(String oldPin, String newPin) throws PkiException;

    /**
     * 使用公钥生成加密的SO口令
     *
     * @param publicKey 公钥
     * @param soPin     SO口令
     * @return 加密后的SO口令
     * @throws PkiException the pki exception
     */
    byte[] createEncryptedSoPin(PublicKey publicKey, String soPin) throws PkiException;

    /**
     * 导入密钥对
     *
     * @param keyPairName 密钥对名
     * @param keyType     类型
     * @param pin         PIN码
     * @param cert        证书
     * @param keyData     密钥数据
     * @throws PkiException the pki exception
     */
    void importKeyPair(String keyPairName, int keyType, String pin, Certificate cert, byte[] keyData) throws PkiException;

    /**
     * 重置用户PIN码
     *
     * @param encryptedSoPin 加密的SO口令
     * @param newPin         新PIN码
     * @throws PkiException the pki exception
     */
    void resetUserPin(byte[] encryptedSoPin, String newPin) throws PkiException;

    /**
     * 私钥解密
     *
     * @param pin         PIN码
     * @param keyPairName 密钥对名
     * @param algorithm   算法
     * @param encData     密文
     * @return 明文
     * @throws PkiException the pki exception
     */
    byte[] privateKeyDecrypt(String pin, String keyPairName, int algorithm, byte[] encData) throws PkiException;

    /**
     * 清空设备
     *
     * @throws PkiException the pki exception
     */
    void clearDevice() throws PkiException;

    /**
     * 验证PIN码
     *
     * @param pin PIN码
     * @return 是否验证通过
     * @throws PkiException the pki exception
     */
    boolean verifyPin(String pin) throws PkiException;

    /**
     * 获取证书对应的密钥对名
     *
     * @param cert 证书
     * @return 密钥对名
     * @throws PkiException the pki exception
     */
    String getKeyPairName(Certificate cert) throws PkiException;

    /**
     * @return 密钥对名列表
     * @throws PkiException the pki exception
     */
    List<String> getKeyPairList() throws PkiException;

    /**
     * 获取密钥对下的证书
     *
     * @param keyPairName 密钥对名字
     * @return 证书列表
     * @throws PkiException the pki exception
     */
    List<Certificate> getCerts(String keyPairName) throws PkiException;

    /**
     * 安装证书
     *
     * @param keyPairName 密钥对名
     * @param cert        证书
     * @throws PkiException the pki exception
     */
    void installCert(String keyPairName, Certificate cert) throws PkiException;

    /**
     * 安装签名证书和加密证书
     *
     * @param keyPairName 密钥对名
     * @param signCert    签名证书
     * @param encCert     加密证书
     * @param encKeyType  加密密钥类型
     * @param encKeyData  加密密钥数据
     * @throws PkiException the pki exception
     */
    void installCert(String keyPairName, Certificate signCert, Certificate encCert, int encKeyType, String encKeyData) throws PkiException;

    /**
     * 删除密钥对
     *
     * @param pin         PIN码
     * @param keyPairName 密钥对名
     * @throws PkiException the pki exception
     */
    void deleteKeyPair(String pin, String keyPairName) throws PkiException;

    /**
     * 删除证书
     *
     * @param pin  PIN码
     * @param cert 证书
     * @throws PkiException the pki exception
     */
    void deleteCert(String pin, Certificate cert) throws PkiException;

    /**
     * @return 设备中的所有证书
     * @throws PkiException the pki exception
     */
    List<Certificate> getCerts() throws PkiException;

    /**
     * @param dataId dataId
     * @return 数据长度
     * @throws PkiException the pki exception
     */
    int getDataLength(int dataId) throws PkiException;

    /**
     * 写入数据
     *
     * @param dataName dataName
     * @param dataId   dataId
     * @param offset   offset
     * @param srcData  srcData
     * @throws PkiException the pki exception
     */
    void writeData(String dataName, int dataId, int offset, byte[] srcData) throws PkiException;

    /**
     * @deprecated
     * @param dataId dataId
     * @throws PkiException the pki exception
     */
    @Deprecated
    void deleteData(int dataId) throws PkiException;

    /**
     * @deprecated
     * @param dataId dataId
     * @param offset offset
     * @param srcData srcData
     * @throws PkiException the pki exception
     */
    @Deprecated
    void writeData(int dataId, int offset, byte[] srcData) throws PkiException;

    /**
     * 读取数据
     *
     * @param dataId    dataId
     * @param offset    offset
     * @param buf       buf
     * @param bufOffset bufOffset
     * @param length    length
     * @return 读取的长度
     * @throws PkiException the pki exception
     */
    int readData(int dataId, int offset, byte[] buf, int bufOffset, int length) throws PkiException;

    /**
     * @return 印章数量
     * @throws PkiException the pki exception
     */
    int getSealCount() throws PkiException;

    /**
     * @deprecated
     * @param dataId dataId
     * @param signerName signerName
     * @param pemSealData pemSealData
     * @throws PkiException the pki exception
     */
    @Deprecated
    void writeSeal(int dataId, String signerName, byte[] pemSealData) throws PkiException;

    /**
     * @param dataName dataName
     * @param dataIndex dataIndex
     * @param signerName signerName
     * @param pemSealData pemSealData
     * @throws PkiException the pki exception
     */
    void writeSeal(String dataName, int dataIndex, String signerName, byte[] pemSealData) throws PkiException;

    /**
     * @param index index
     * @return 印章数据
     * @throws PkiException the pki exception
     */
    byte[] readSeal(int index) throws PkiException;

    /**
     * @param index index
     * @return 印章名
     * @throws PkiException the pki exception
     */
    String getSealName(int index) throws PkiException;

    /**
     * @deprecated
     * @param dataIndex dataIndex
     * @throws PkiException the pki exception
     */
    @Deprecated
    void deleteSeal(int dataIndex) throws PkiException;

    /**
     * @param dataName dataName
     * @param dataIndex dataIndex
     * @throws PkiException the pki exception
     */
    void deleteSeal(String dataName, int dataIndex) throws PkiException;

    /**
     * 生成P10请求
     *
     * @param keyPairName keyPairName
     * @param p10Subject  p10Subject
     * @param signScheme  signScheme
     * @param signBits    signBits
     * @return P10请求
     * @throws PkiException the pki exception
     */
    String genP10(String keyPairName, String p10Subject, int signScheme, int signBits) throws PkiException;

    /**
     * @return 应用ID
     * @throws PkiException the pki exception
     */
    String getAppId() throws PkiException;

    /**
     * @return 设备ID
     * @throws PkiException the pki exception
     */
    String getDeviceId() throws PkiException;

    /**
     * @return 设备序列号
     * @throws PkiException the pki exception
     */
    String getDeviceSN() throws PkiException;

    /**
     * @return 设备类型
     * @throws PkiException the pki exception
     */
    int getDeviceType() throws PkiException;

    /**
     * @return 设备类型名
     * @throws PkiException the pki exception
     */
    String getDeviceTypeName() throws PkiException;

    /**
     * @return PIN码剩余重试次数的提示信息
     * @throws PkiException the pki exception
     */
    String getPinLeftErrorMsg() throws PkiException;

    /**
     * @return 口令重试次数
     * @throws PkiException the pki exception
     */
    int getPwdRetryNumber() throws PkiException;
}
