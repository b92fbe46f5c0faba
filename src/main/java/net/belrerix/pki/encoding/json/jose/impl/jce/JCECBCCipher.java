/*
 * Runs CBC encryption or decryption for the JOSE CBC-HMAC content algorithms. It turns the JOSE
 * name and IV into an AlgorithmIdentifier and hands that, with the key and data range, to a
 * JCESymEncrypter. The encrypter is fixed at construction, so every call on one instance uses the
 * same provider.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.JCESymEncrypter;
import net.belrerix.pki.encoding.json.jose.ICbcCipher;

/*CBC模式对称密码*/
public class JCECBCCipher implements ICbcCipher{
	private JCESymEncrypter encrypter;//加密提供者  
	//默认提供者
	public JCECBCCipher() {
		encrypter = new JCESymEncrypter();
	}
	//可传入加密提供者
	public JCECBCCipher(String cipherProvider) {
		encrypter = new JCESymEncrypter(cipherProvider);
	}
	//根据字符算法创建AlgorithmIdentifier结构 参数Iv数据
	private AlgorithmIdentifier createAlgo(String algo, byte[] iv)
			throws PkiException {
		AlgorithmIdentifier algor = null;
		// Each accepted name maps to its own OID, and the IV is always attached as an OctetString
		// parameter, so the cipher choice and the IV reach the encrypter in one structure. Names
		// are compared exactly and are case sensitive.
		if (algo.equals("A128CBC-HS256")) {
			algor = new AlgorithmIdentifier(
					"2.16.840.1.101.3.4.1.2", new OctetString(
							iv));
		} else if (algo.equals("A192CBC-HS384")) {
			algor = new AlgorithmIdentifier(
					"2.16.840.1.101.3.4.1.22", new OctetString(
							iv));
		} else if (algo.equals("A256CBC-HS512")) {
			algor = new AlgorithmIdentifier(
					"2.16.840.1.101.3.4.1.42", new OctetString(
							iv));
		} else if (algo.equals("SM4CBC-HSM3")) {
			algor = new AlgorithmIdentifier(
					"1.3.6.1.4.1.18760.8.3", new OctetString(iv));
		} else {
			throw new PkiException("unsupport algo");// 不支持加密
		}
		return algor;
	}
	/**
	 * 加密解密数据
	 * 参数1，是否加密  参数2，使用算法      参数3，使用密钥 
	 * 参数4，向量Iv   参数5，需要加解密的数据 参数6，加解密数据开始地址位置 参数7加解密数据长度。从Data[Offset]的地址开始加解密，加解密Length长度 
	 * 参数返回，加密后返回的数据，如果不是加密过程，这返回解密后的数据      注释，如果想全部加解密，Offset填写0和 Length填写数据长度
	 * */
	@Override
	public byte[] cipher(boolean encrypt, String algo, byte[] key, byte[] Iv,
			byte[] data, int Offset, int Length) throws PkiException {
		// The name is resolved first, so an unsupported name throws before the key or data reach
		// the encrypter.
		AlgorithmIdentifier algor = createAlgo(algo, Iv);//创建AlgorithmIdentifier结构
		return encrypter.cipher(encrypt, key, algor, data, Offset, Length);//加解密
	}

}
