/*
 * Encrypts and decrypts JWE content for two families of algorithms. CBC-HMAC names go to a new
 * CbcHmac built from JCECBCCipher and JCEMac. GCM names go through the JCE "AES/GCM/NoPadding"
 * cipher after checks on key, IV and tag lengths. Each encrypt call stores its authentication tag
 * in the tag field, so a caller must read it with getTag before the next encrypt on the same
 * instance. decrypt takes the tag as an argument and leaves the field unchanged.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.jose.CbcHmac;
import net.belrerix.pki.encoding.json.jose.IJWECipher;

/*JWE内容加解密*/
public class JCEJWECipher implements IJWECipher {
	/**
	 * A null value means the JCE default provider. The same value is passed to every cipher and
	 * MAC this class creates.
	 */
	private String cipherProvider = null;
	/**
	 * Holds the tag from the most recent encrypt. It is null until the first encrypt, and each
	 * later encrypt overwrites it.
	 */
	private byte[] tag;
	//默认加密提供者
	public JCEJWECipher() {}
	//可接入加密提供者
	public JCEJWECipher(String cipherProvider) {
		this.cipherProvider = cipherProvider;
	}
	//AES GCM模式加解密
	private byte[] aesGcm(boolean type, String provider, byte[] key, byte[] Iv,
			byte[] aad, int TLen, byte[] data, int offset, int length)
			throws PkiException {
		byte[] out;
		try {
			//通过反射获取updateAAD方法
			Method updateAAD = Cipher.class.getMethod("updateAAD",
					new Class[] { byte[].class }); 	
			//通过反射构造GCMParameterSpec
			Class gcmClass = Class.forName("javax.crypto.spec.GCMParameterSpec");
			Constructor gcmConstructor = gcmClass.getConstructor(new Class[] {
					int.class, byte[].class });
			// TLen is the GCM tag length in bits. Callers pass 128, which gives the 16-byte tags
			// checked in encrypt and decrypt.
			AlgorithmParameterSpec spec = (AlgorithmParameterSpec) gcmConstructor.newInstance(new Object[] { TLen,
					Iv });
			
			Cipher c;
			if (provider != null)
				c = Cipher.getInstance("AES/GCM/NoPadding", provider);
			else
				c = Cipher.getInstance("AES/GCM/NoPadding");
			//加密或解密
			if (type) {
				// 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
				c.init(1, new SecretKeySpec(key, "AES"), spec);/*加密*/
			} else {
				c.init(2, new SecretKeySpec(key, "AES"), spec);/*解密*/
			}
			
			// The AAD must be supplied after init and before doFinal. A null AAD skips this step
			// completely.
			if (aad != null) {
				updateAAD.invoke(c, new Object[] { aad });
			}
			//加密解密数据
			out = c.doFinal(data, offset, length);
		} catch (Exception e) {
			// Every failure, including a tag mismatch on decrypt, becomes a PkiException that
			// carries only the message text.
			throw new PkiException("GCM cipher: " + e.getMessage());
		}
		return out;
	}
	//检查GCM密钥长度
	private void checkGcmKeyLength(String algo, byte[] key) throws PkiException {
		if (key == null) {
			throw new PkiException("no key");
		} else {
			// Key lengths in bytes: A128 names need 16, A192 names need 24, A256 names need 32.
			// For example, A192GCMKW with a 32-byte key fails with "bad key length". A name
			// outside the six GCM names fails with "bad algo".
			if (!algo.equals("A128GCM")) {
				if (!algo.equals("A128GCMKW")) {
					if (!algo.equals("A192GCM")) {
						if (!algo.equals("A192GCMKW")) {
							if (!algo.equals("A256GCM")) {
								if (!algo.equals("A256GCMKW")) {
									throw new PkiException("bad algo");
								} else if (key.length != 32) {
									throw new PkiException("bad key length");
								}
							} else if (key.length != 32) {
								throw new PkiException("bad key length");
							}
						} else if (key.length != 24) {
							throw new PkiException("bad key length");
						}
					} else if (key.length != 24) {
						throw new PkiException("bad key length");
					}
				} else if (key.length != 16) {
					throw new PkiException("bad key length");
				}
			} else if (key.length != 16) {
				throw new PkiException("bad key length");
			}

		}
	}
	//创建CBC-HMAC加解密器
	private CbcHmac newCBCHMAC() {
		// A new CbcHmac is built on each call with this instance's provider, or with default
		// providers when the provider is null, so no cipher state carries over between calls.
		return cipherProvider != null ? new CbcHmac(new JCECBCCipher(
				cipherProvider), new JCEMac(cipherProvider)) : new CbcHmac(
				new JCECBCCipher(), new JCEMac());
	}
	//解密参数--算法类型,key,向量,附加认证数据,密文,数据开始位置,数据长度,认证标签
	@Override
	public byte[] decrypt(String algo, byte[] key, byte[] Iv, byte[] aad,
			byte[] data, int offset, int length, byte[] encd)
			throws PkiException {
		byte[] out = null;
		if (algo.equals("A128CBC-HS256") || algo.equals("A192CBC-HS384") || algo.equals("A256CBC-HS512") || algo.equals("SM4CBC-HSM3"))//CBC-HMAC模式
		{
			CbcHmac cbc = newCBCHMAC();
			// For CBC-HMAC, encd is the tag that CbcHmac checks against its own computed tag.
			out = cbc.decrypt(algo, key, Iv, aad, data, offset, length, encd);//执行解密
		} else if (algo.equals("A128GCM") || algo.equals("A192GCM") || algo.equals("A256GCM") || algo.equals("A128GCMKW") || algo.equals("A192GCMKW") || algo.equals("A256GCMKW")) {//检查GCM模式参数
			checkGcmKeyLength(algo, key);//检查GCM密钥长度
			// GCM here requires a 12-byte IV and a 16-byte tag. Any other length is rejected
			// before a cipher is created.
			if (Iv == null)
				throw new PkiException("no iv");
			if (Iv.length != 12)
				throw new PkiException("bad iv length");
			if (encd == null)
				throw new PkiException("no tag");
			if (encd.length != 16)
				throw new PkiException("bad tag length");
			byte aadout[];
			// The three KW variants ignore any AAD the caller gives.
			if (!algo.equals("A128GCMKW") && !algo.equals("A192GCMKW") &&
					!algo.equals("A256GCMKW"))
				aadout = aad;
			else
				aadout = null;
			//密文后接认证标签
			byte tmp[] = new byte[length + encd.length];
			System.arraycopy(data, offset, tmp, 0, length);
			System.arraycopy(encd, 0, tmp, length, encd.length);
			out = aesGcm(false, cipherProvider, key, Iv, aadout, 128, tmp, 0,
					tmp.length);//执行解密
		} else {
			throw new PkiException("unsupport algo");
		}
		return out;
	}

	//加密执行
	@Override
	public byte[] encrypt(String algo, byte[] key, byte[] Iv, byte[] aad,
			byte[] data, int Offset, int Length) throws PkiException {
		byte aadout[] = null;
		byte[] out = null;
		
		if (algo.equals("A128CBC-HS256") || algo.equals("A192CBC-HS384") || algo.equals("A256CBC-HS512") || algo.equals("SM4CBC-HSM3"))//CBC-HMAC模式
		{
			CbcHmac cbc = newCBCHMAC();
			out = cbc.encrypt(algo, key, Iv, aad, data, Offset, Length);//执行加密
			// Keeps the CBC-HMAC tag so that getTag can return it after this call.
			tag = cbc.getTag();//认证标签
		} else if (algo.equals("A128GCM") || algo.equals("A192GCM") || algo.equals("A256GCM") || algo.equals("A128GCMKW") || algo.equals("A192GCMKW") || algo.equals("A256GCMKW")) {//检查GCM模式参数
			checkGcmKeyLength(algo, key);//检查GCM密钥长度
			if (Iv == null)
				throw new PkiException("no iv");
			if (Iv.length != 12)
				throw new PkiException("bad iv length");
			if (!algo.equals("A128GCMKW") && !algo.equals("A192GCMKW") &&
					!algo.equals("A256GCMKW"))
				aadout = aad;
			else
				aadout = null;
			// JCE GCM encryption returns the ciphertext followed by the 16-byte tag.
			byte tmpdata[] = aesGcm(true, cipherProvider, key, Iv, aadout, 128, data, Offset,
					Length);//执行加密
			if (tmpdata.length < 16)
				throw new PkiException("encrypt fail,tag too short");
			//拆分密文与末尾16字节的认证标签
			byte safe[] = new byte[tmpdata.length - 16];
			System.arraycopy(tmpdata, 0, safe, 0, safe.length);
			out = safe;
			tag = new byte[16];
			System.arraycopy(tmpdata, tmpdata.length - 16, tag, 0, 16);
		} else {
			throw new PkiException("unsupport algo");
		}
		return out;
	}

	//返回最近一次加密得到的认证标签
	@Override
	public byte[] getTag() throws PkiException {
		// Returns the stored array itself, not a copy.
		return tag;
	}



}
