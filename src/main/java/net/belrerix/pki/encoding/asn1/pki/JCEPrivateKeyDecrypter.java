/*
 * Decrypts data with an asymmetric private key, either through the JCE Cipher API or, for SM2
 * keys, through the library's own ECCKeyPair code. Each constructor fills one of two fields,
 * privkey or sm2, and decrypt picks its path from which one is set. Keys given as PrivateKeyInfo
 * are first turned into JCE keys by KeyFactory, unless they report SM2. The JCE path shares the
 * OID-to-transformation mapping and OAEP parameter parsing with JCEPublicKeyEncrypter, so both
 * sides read an AlgorithmIdentifier the same way.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.Curve;
import net.belrerix.pki.algorithm.ecc.ECCKeyPair;
import net.belrerix.pki.algorithm.ecc.SM2Cipher;

/**
 * 使用PrivateKey接口实现的非对称私钥解密
 */
public final class JCEPrivateKeyDecrypter implements PrivateKeyDecrypter {

	/**
	 * Key for the JCE Cipher path; stays null when the instance is built from an SM2 key pair.
	 */
	private PrivateKey privkey;
	/**
	 * When non-null, decrypt takes the SM2 path and privkey is never used.
	 */
	private ECCKeyPair sm2;
	
	public JCEPrivateKeyDecrypter(PrivateKey key) {
		privkey=key;
	}
	
	public JCEPrivateKeyDecrypter(ECCKeyPair sm2key) {
		sm2=sm2key;
	}
	
	
	/**
	 * 使用默认服务提供者生成JCE私钥
	 * @param key
	 * @throws PkiException
	 */
	public JCEPrivateKeyDecrypter(PrivateKeyInfo key) throws PkiException {
		// SM2 keys skip KeyFactory entirely; the early return leaves privkey null.
		if(key.isSM2()) {
			sm2=key.getSM2KeyPair();
			return;
		}
		String oid=key.getPrivateKeyAlgorithm().getOid();
		String jceKeyAlgo;

		// A key tagged with either OID is loaded as an RSA key; which padding is used is decided
		// later from the AlgorithmIdentifier passed to decrypt.
		if (oid.equals("1.2.840.113549.1.1.1")|| oid.equals("1.2.840.113549.1.1.7")) {
			jceKeyAlgo = "RSA";
		} else if (oid.equals("1.2.840.10045.2.1")) {
			jceKeyAlgo = "EC";
		} else {
			throw new PkiException("unknow PrivateKeyInfo");
		}
		
		try {
			KeyFactory kf = KeyFactory.getInstance(jceKeyAlgo);
			// The whole PrivateKeyInfo is re-encoded to DER because PKCS8EncodedKeySpec expects
			// exactly that PKCS#8 structure.
			privkey = kf.generatePrivate(new PKCS8EncodedKeySpec(key
					.getASN1Object().encode()));

		} catch (NoSuchAlgorithmException e) {
			throw new PkiException("generatePrivate fail", e);
		} catch (InvalidKeySpecException e) {
			throw new PkiException("generatePrivate fail", e);
		}
	}
	
	/**
	 * 使用指定服务提供者生成JCE私钥
	 * @param key
	 * @throws PkiException
	 */
	public JCEPrivateKeyDecrypter(PrivateKeyInfo key,String serviceProvider) throws PkiException {
		if(key.isSM2()) {
			sm2=key.getSM2KeyPair();
			return;
		}
		String oid=key.getPrivateKeyAlgorithm().getOid();
		String jceKeyAlgo;

		if (oid.equals("1.2.840.113549.1.1.1")|| oid.equals("1.2.840.113549.1.1.7")) {
			jceKeyAlgo = "RSA";
		} else if (oid.equals("1.2.840.10045.2.1")) {
			jceKeyAlgo = "EC";
		} else {
			throw new PkiException("unknow PrivateKeyInfo");
		}
		
		try {
			// Same as the default-provider constructor, except that an unregistered provider name
			// raises NoSuchProviderException, which is wrapped like the other failures.
			KeyFactory kf = KeyFactory.getInstance(jceKeyAlgo,serviceProvider);
			privkey = kf.generatePrivate(new PKCS8EncodedKeySpec(key
					.getASN1Object().encode()));

		} catch (NoSuchAlgorithmException e) {
			throw new PkiException("generatePrivate fail", e);
		} catch (InvalidKeySpecException e) {
			throw new PkiException("generatePrivate fail", e);
		} catch (NoSuchProviderException e) {
			throw new PkiException("generatePrivate fail", e);
		}
	}
	
	/**
	 * Accepts only the OID that getJCEPublicKeyAlgorithm maps to SM2, and throws for any other,
	 * because an SM2 key cannot serve another algorithm.
	 */
	private byte[] sm2Decrypt(AlgorithmIdentifier alg,byte[] data,int offset,int length) throws PkiException
	{
		if(!alg.getOid().equals("1.2.156.10197.1.301.3")) {
			throw new PkiException("no sm2 decrypt,privkey mismatch");
		}
		
		
		// The requested slice is copied out because SM2Cipher.parse takes a whole array rather
		// than offset and length.
		byte[] realdata=new byte[length];
		System.arraycopy(data, offset, realdata, 0, length);

		SM2Cipher sm2cipher = SM2Cipher.parse(Curve.getSM2Curve(), realdata);
		
		
		return sm2.SM2Decrypt(sm2cipher);
	}

	/**
	 * 解密
	 * @param alg 使用的公钥算法的AlgorithmIdentifier
	 * @param enc_data 要解密的数据
	 * @param offset enc_data数组的开始位置
	 * @param len 要解密的数据的长度
	 */
	@Override
	public byte[] decrypt(AlgorithmIdentifier alg, byte[] enc_data, int offset,
			int len) throws PkiException {
		// The SM2 path returns before any OID mapping, so alg is only checked inside sm2Decrypt.
		if(sm2!=null) {
			return sm2Decrypt(alg,enc_data,offset,len);
		}
		String oid=alg.getOid();
		
		// The mapping is reused from the encrypter so that a ciphertext is decrypted with the same
		// transformation it was made with; an unmapped OID yields null and is rejected here.
		String jceAlgo=JCEPublicKeyEncrypter.getJCEPublicKeyAlgorithm(oid);
		if(jceAlgo==null)
		{
			throw new PkiException("unknown public key encrypt algorithm "+oid);
		}
		OAEPParameterSpec oaep=null;
		// Only OAEP needs parameters; they come from alg's parameter field, and
		// toOAEPParameterSpec throws when that field is absent or not a Sequence.
		if("RSA/ECB/OAEPPadding".equals(jceAlgo)) {
			oaep=JCEPublicKeyEncrypter.toOAEPParameterSpec(alg.getParam());
		}
		
		try {
			Cipher cipher = Cipher.getInstance(jceAlgo);
			if(oaep!=null) {
				cipher.init(Cipher.DECRYPT_MODE, privkey,oaep);
			}
			else {
				cipher.init(Cipher.DECRYPT_MODE, privkey);
			}
			
			// doFinal works on enc_data from offset for len bytes; a wrong key or corrupted input
			// usually shows up here as BadPaddingException.
			return cipher.doFinal(enc_data, offset, len);
			
		} catch (NoSuchAlgorithmException e) {
			// Each checked JCE exception is rethrown as PkiException with its class name prefixed
			// and the original kept as cause.
			throw new PkiException("NoSuchAlgorithmException: " + e.getMessage(),
					e);
		} catch (InvalidKeyException e) { 
			throw new PkiException("InvalidKeyException: " + e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			throw new PkiException("NoSuchPaddingException: " + e.getMessage(),
					e);
		} catch (IllegalBlockSizeException e) {
			throw new PkiException("IllegalBlockSizeException: "
					+ e.getMessage(), e);
		} catch (BadPaddingException e) {
			throw new PkiException("BadPaddingException: " + e.getMessage(), e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PkiException("InvalidAlgorithmParameterException: "
					+ e.getMessage(), e);
		}
	}

}
