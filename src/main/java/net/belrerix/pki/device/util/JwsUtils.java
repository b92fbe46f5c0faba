/*
 * Turns a JWS string into its payload only after the signature and the signer's certificate pass.
 * The first signer's embedded certificate verifies the signature, is then wrapped as a Certificate
 * to build its chain, and must pass key-usage, chain, validity and extended-key-usage checks; any
 * failure throws. The wrapped certificate and every chain entry are freed on every path.
 */
package net.belrerix.pki.device.util;

import java.util.Arrays;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.jose.JWS;
import net.belrerix.pki.encoding.json.jose.impl.jce.JCEHash;
import net.belrerix.pki.encoding.json.jose.impl.jce.JCEJWSVerifier;

/**
 * JWS操作相关方法
 *
 */

public class JwsUtils {
    //JWS解析与验证
    public static String verifyJwsPayload(String payload) throws PkiException {
        JWS decodeJws = JWS.decode(1, payload);//解码JWS
        X509Certificate cert = decodeJws.getSignerInfo(0).getSignCert();//获取签名者证书
        // Without an embedded signer certificate there is nothing to verify against, so the JWS is
        // refused.
        if (cert == null) {
            throw ErrorHelper.exceptionWithMessage("JWS 服务器签名证书不能为空。");
        }
        decodeJws.setVerifyImplement(new JCEJWSVerifier());//验签支持
        decodeJws.setHashImplement(new JCEHash());//签名数据Hash支持

        boolean verifyResult = decodeJws.verifySignature(0, cert);
        if (!verifyResult) {
            throw ErrorHelper.exceptionWithMessage("签名验证不通过。");
        }

        Certificate userCertificate;
        Certificate[] certChain = null;
        try {
            userCertificate = new Certificate(cert.derEncode());
        } catch (Throwable e) {
            throw e;
        }
        try {
            // A chain-building failure is only printed; the null chain is then rejected by the
            // chain check below.
            certChain = userCertificate.buildCertPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //校验签名证书
            //1.证书用法
            if ((userCertificate.getKeyUsage() & 1) == 0) {
                throw ErrorHelper.exceptionWithMessage("JWS 服务器证书密钥用法不包括数字签名。");
            }
            //2.证书链校验
            if (certChain == null || certChain.length == 1) {
                throw ErrorHelper.exceptionWithMessage("JWS 服务器签名证书 证书链不存在。");
            }
            //3.证书校验
            CertificateUtils.checkValidity(userCertificate);
            Object[] extKeyUsage = null;
            try {
                extKeyUsage = userCertificate.getMultipleValueAttribute(62);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //4.检查证书扩展密钥用法中是否包含id-kp-serverAuth
            if (extKeyUsage == null || extKeyUsage.length == 0) {
                // A failure to read the extended key usage leaves it null and ends here, rejected
                // like an empty value.
                throw ErrorHelper.exceptionWithMessage("JWS 服务器签名证书扩展密钥用法不存在。");
            }
            if (!Arrays.asList(extKeyUsage).contains("1.3.6.1.5.5.7.3.1")) {
                throw ErrorHelper.exceptionWithMessage("JWS 服务器签名证书扩展密钥用法不存在。");
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            FreeUtils.free(userCertificate);
            if (certChain != null) {
                for (Certificate c : certChain) {
                    FreeUtils.free(c);
                }
            }
        }
        // The payload bytes are decoded with the platform default charset.
        return new String(decodeJws.getPayload());
    }
}
