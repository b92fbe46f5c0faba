/*
 * Wraps a content key with the JCE "AESWrap" cipher. It holds the name-to-transformation mapping
 * that JCEJWEKeyUnwrap also uses. The provider field chooses the cipher provider, with null
 * meaning the default.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.jose.IJWEKeyWrap;

/*密钥包装接口*/
public class JCEJWEKeyWrap implements IJWEKeyWrap {
	private String cipherProvider = null;//加密提供者
	
	public JCEJWEKeyWrap() {
	}
	//用外部指定加密提供者
	public JCEJWEKeyWrap(String cipherProvider) {
		this.cipherProvider = cipherProvider;
	}
	//获取包装类型
	public static String getJCEAlgo(String algo) throws PkiException {
		// Nine JOSE names are accepted, and all of them map to "AESWrap". For the PBES2 and
		// ECDH-ES names, KEK must already be the derived key, because no derivation happens here.
		if (!algo.equals("A128KW") && 
				!algo.equals("A192KW") && 
				!algo.equals("A256KW") &&
				!algo.equals("PBES2-HS256+A128KW") &&
				!algo.equals("PBES2-HS384+A192KW") &&
				!algo.equals("PBES2-HS512+A256KW") &&
				!algo.equals("ECDH-ES+A128KW") &&
				!algo.equals("ECDH-ES+A192KW") &&
				!algo.equals("ECDH-ES+A256KW"))
			throw new PkiException("no support KeyUnwrap algo" + algo);
		else
			return "AESWrap";
	}
	//用KEK包装CEK，返回包装后的数据
	@Override
	public byte[] keywrap(String algo, byte[] KEK, byte[] CEK)
			throws PkiException {
		
		byte[] out;
		try {
			String tran = getJCEAlgo(algo);//密钥包装类型string
			Cipher c = null;
			if (cipherProvider != null) {
				c = Cipher.getInstance(tran, cipherProvider);/*创建新的Cipher 对象，它实现指定的转换*/
			} else {
				c = Cipher.getInstance(tran);
			}
			// Both KEK and CEK are treated as raw AES keys. Length errors come from the cipher.
			c.init(Cipher.WRAP_MODE, new SecretKeySpec(KEK, "AES"));/*初始化此 Cipher 实例*/
			out = c.wrap(new SecretKeySpec(CEK, "AES"));/*用此 Cipher 包装给定 Key */
		} catch (Exception e) {
			// Unlike keyunwrap, this keeps only the message and drops the original exception.
			throw new PkiException("keywrap fail: " + e.getMessage());
		}
		
		return out;
	}

}
