package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 接口
 * <p>
 * 为PrivateKey.decrypt()方法中的参数PrivateKeyDecrypter提供加密私钥的解密方法.
 * </p>
 */
public interface PrivateKeyDecrypter
{
	/**
	 * 使用密钥解密数据
	 * @param alg	
	 * 			使用的加密算法
	 * @param p_arg
	 * 			输入的密文缓存
	 * @param offset
	 * 			密文在输入缓存中的起始位置
	 * @param len
	 * 			密文的长度
	 * @return 解密结果
	 * @exception PkiException
	 */
	public byte[] decrypt(AlgorithmIdentifier alg, byte[] p_arg, int offset, int len) throws PkiException;
}
