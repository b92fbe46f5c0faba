package net.belrerix.pki.crypto.android.interfaces;

import java.util.Date;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * 接口
 * 时间戳服务
 */
public interface TimeStampInterface {

    /**
     * 请求时间戳，使用指定的摘要算法计算 imprint
     * @param tsaUrl 时间戳服务的地址
     * @param imprint 时间戳包含计算过摘要的数据
     * @param digestAlgorithm 计算摘要的摘要算法
     * @return 返回请求到的时间戳数据，如果失败就抛异常。
     */
    byte[] requestTimeStampToken(String tsaUrl, byte[] imprint, int digestAlgorithm) throws PkiException;
    /**
     * 请求时间戳，使用指定的服务策略
     * @param tsaUrl 时间戳服务的地址
     * @param imprint 时间戳包含计算过摘要的数据
     * @param policy 服务策略
     * @return 返回请求到的时间戳数据，如果失败就抛异常。
     */
    byte[] requestTimeStampToken(String tsaUrl, byte[] imprint, String policy) throws PkiException;

    /**
     * 验证时间戳令牌，检查摘要值
     * @param tokenBuff 时间戳令牌数据
     * @param imprint 时间戳包含计算过摘要的数据
     * @throws PkiException 解析失败
     */
    void verifyInit(byte[] tokenBuff, byte[] imprint) throws PkiException;

    /**
     * 获取时间戳中的序列号
     * @return 时间戳中的序列号
     * @throws PkiException 时间戳中的序列号失败
     */
    String getSerialNumber() throws PkiException;

    /**
     * 获取时间戳中的时间信息值
     * @return 时间戳中的时间信息
     * @throws PkiException 时间戳中的时间信息失败
     */
    Date getTime() throws PkiException;

    /**
     * 获取时间戳中的TSA证书
     * @return 时间戳中的TSA证书
     * @throws PkiException 时间戳中的TSA证书失败
     */
    Certificate getTsaCert() throws PkiException;

    /**
     * 获取时间戳中的policy信息值
     * @return 时间戳中的policy信息
     * @throws PkiException 时间戳中的policy信息失败
     */
    String getPolicy() throws PkiException;
}
