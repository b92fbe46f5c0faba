package net.belrerix.pki.crypto.android.interfaces;

import java.io.InputStream;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * 接口
 * S/MIME相关功能
 */
public interface SmimeInterface {

    /**
     * 创建签名的smime
     *
     * @param signCert 用来签名的证书， 必须有私钥
     * @param text     要签名的文本
     * @param detached true：签名结果带文本， false：签名结果不带文本
     * @param mime     mime头
     * @param hashAlgo 摘要算法
     * @param ts       时间戳地址
     * @return 签名结果, 带mime头
     * @throws PkiException 创建签名的smime失败
     */
    byte[] createTextSignSmime(Certificate signCert, String text, boolean detached, String mime, int hashAlgo, String ts) throws PkiException;

    /**
     * 加密的smime
     *
     * @param recipients 接受者的证书列表
     * @param text       待加密的文本
     * @param mime       mime头
     * @return 加密结果
     * @throws PkiException 加密smime失败
     */
    byte[] createTextEncryptSmime(List<Certificate> recipients, String text, String mime) throws PkiException;

    /**
     * 创建带附件的签名的smime
     *
     * @param signCert        用来签名的证书， 必须有私钥
     * @param text            要签名的文本
     * @param detached        true：签名结果带文本， false：签名结果不带文本
     * @param mime            mime头
     * @param attachmentPaths 原文路径
     * @param hashAlgo          摘要算法
     * @param ts              时间戳地址
     * @return 签名结果, 带mime头
     * @throws PkiException 创建签名的smime失败
     */
    byte[] createTextAndAttachedmentSignSmime(Certificate signCert, String text, boolean detached, String mime, String[] attachmentPaths, int hashAlgo, String ts) throws PkiException;

    /**
     * 带附件的加密的smime
     *
     * @param recipients      接受者的证书列表
     * @param text            待加密的文本
     * @param mime            mime头
     * @param attachmentPaths 原文路径
     * @return 加密结果
     * @throws PkiException 加密smime失败
     */
    byte[] createTextAndAttachedmentEncryptSmime(List<Certificate> recipients, String text, String[] attachmentPaths, String mime) throws PkiException;


    /**
     * 创建带附件的签名加密smime
     *
     * @param recipients      接受者的证书列表
     * @param signCert        用来签名的证书， 必须有私钥
     * @param text            待加密的文本
     * @param detached        true：签名结果带文本， false：签名结果不带文本
     * @param mime            mime头
     * @param attachmentPaths 原文路径
     * @param attachmentNames 生成文件名称
     * @param hashAlgo        摘要算法
     * @param ts              时间戳地址
     * @return 签名结果, 带mime头
     * @throws PkiException 创建签名的smime失败
     */
    byte[] createDataAndAttachedmentSmime(List<Certificate> recipients, Certificate signCert, String text, boolean detached, String mime, String[] attachmentPaths, String[] attachmentNames, int hashAlgo, String ts) throws PkiException;


    /**
     * 获取签名的smime值
     *
     * @return signerCert
     * @throws PkiException 获取签名的smime失败
     */
    Certificate getSmimeSignedCert() throws PkiException;

    /**
     * 初始化用于解密或者获取源文、附件的证书smime的值
     *
     * @param encryptSmime 加密数据smime格式
     * @param filePath     保存附件文件位置
     * @return 带mime头签名源文
     * @throws PkiException 初始化用于解密或者获取源文、附件的证书smime失败
     */
    byte[] initDecryptSmime(String encryptSmime, String filePath) throws PkiException;

    /**
     * 用于验证初始化签名的smime格式数据
     *
     * @param signdata_uri  签名源文InputStream
     * @throws PkiException 验证签名smime失败
     */
    void initVerifySignedSmime(InputStream signdata_uri) throws PkiException;

    /**
     * 用于验证初始化签名的smime格式数据
     * @param signedSmime 签名的smime
     * @throws PkiException 验证签名smime失败
     */
    void initVerifySignedSmime(String signedSmime) throws PkiException;

    /**
     * 是否是加密的smime格式
     * @param signedSmime 签名的smime
     * @throws PkiException 验证签名smime失败
     */
    boolean isEncryptSmime(String signedSmime) throws PkiException;

    /**
     * 是否是签名的smime格式
     * @param signedSmime 签名的smime
     * @throws PkiException 验证签名smime失败
     */
    boolean isSignedSmime(String signedSmime) throws PkiException;
}
