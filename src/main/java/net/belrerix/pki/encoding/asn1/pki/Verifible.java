package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * tbsSigOffset and tbsSigLen pick the signed bytes out of tbsSignature, so the array may hold more
 * than the signed data. An invalid signature gives false; only a failure to verify throws.
 */
public interface Verifible {
	/**
	 * 验证签名是否有效。
	 * @param pubKey
	 * <blockquote>公钥</blockquote>
	 * @param sigAlg
	 * <blockquote>签名算法</blockquote>
	 * @param tbsSignature
	 * <blockquote>待签数据</blockquote>
	 * @param tbsSigOffset
	 * <blockquote>待签数据起始偏移</blockquote>
	 * @param tbsSigLen
	 * <blockquote>待签数据长度</blockquote>
	 * @param sigValue
	 * <blockquote>签名值</blockquote>
	 * @return
	 * <blockquote>签名有效返回<tt>true</tt>，否则返回<tt>false</tt></blockquote>
	 * @throws PkiException
	 * <blockquote>验证出错时抛出该异常</blockquote>
	 */
	boolean verify(PublicKey pubKey,AlgorithmIdentifier sigAlg,byte[] tbsSignature,int tbsSigOffset,int tbsSigLen,byte[] sigValue) throws PkiException ;
}
