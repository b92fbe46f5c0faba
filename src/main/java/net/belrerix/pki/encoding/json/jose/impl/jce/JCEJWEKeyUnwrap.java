/*
 * Unwraps a JWE content key with the JCE "AESWrap" cipher. The algorithm name is checked and
 * mapped by JCEJWEKeyWrap.getJCEAlgo, and the provider field chooses the cipher provider, with
 * null meaning the default.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.jose.IJWEKeyUnwarp;

/*JWE密钥解包*/
public class JCEJWEKeyUnwrap implements IJWEKeyUnwarp {
	private String cipherProvider = null;
	//默认提供者
	public JCEJWEKeyUnwrap() {
	}
	//可接入提供者
	public JCEJWEKeyUnwrap(String cipherProvider) {
		this.cipherProvider = cipherProvider;
	}
	@Override//给入算法、密钥、对应被包装的密钥
	public byte[] keyunwrap(String algo, byte[] key, byte[] wrappedKey)
			throws PkiException {
		byte[] out;
		try {
			//获取密钥包装算法
			String tran = JCEJWEKeyWrap.getJCEAlgo(algo);
			
			Cipher c = null;
			if (cipherProvider != null) {
				//创建新的Cipher 对象，它实现指定的转换 
				c = Cipher.getInstance(tran, cipherProvider);
			} else {
				c = Cipher.getInstance(tran);
			}
			/*初始化此 Cipher 实例   key：初始化密钥   UNWRAP_MODE：解包*/
			c.init(Cipher.UNWRAP_MODE, new SecretKeySpec(key, "AES"));
			/*用此 Cipher 解包被包装的密钥
			wrappedKey:被包装的密钥
			"AES":解包后密钥的算法
			Cipher.SECRET_KEY：密钥类型*/
			Key out1 = c.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
			out = out1.getEncoded();//返回解包后的密钥
		} catch (Exception e) {
			// Failures, such as an integrity check failing on the wrapped data, are wrapped with
			// the cause kept.
			throw new PkiException("keyunwrap fail: " + e.getMessage(), e);
		}
		return out;
	}

}
