/*
 * Performs ECDH for JWE. It holds one EC private key, which comes from a constructor or from
 * generateTempEccKeyPair. That same key is then combined with a peer public key in
 * ecdhkeyAgreement. With the no-argument or provider constructor, generateTempEccKeyPair must run
 * first, or ecdhkeyAgreement fails with "no privkey". Each provider field left null selects the
 * JCE default for that service.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWEKeyAgreement;

public class JCEJWEKeyAgreement implements IJWEKeyAgreement{
	private String keyPairProvider = null;//秘钥对
	private String keyAgreemnetProvider = null;//协议
	private String keyFactoryProvider = null;//秘钥工厂
	private SecureRandom randomSecure = null;//随机数
	/**
	 * Shared between the two main methods. generateTempEccKeyPair replaces it, and
	 * ecdhkeyAgreement reads it.
	 */
	private PrivateKey privkey = null;//私钥
    //默认协议对生成公私秘钥构造
	public JCEJWEKeyAgreement() {
	}
	//给参数接口的秘钥对生成构造
	public JCEJWEKeyAgreement(String keyPairProvider, String keyFactoryProvider,
			String keyAgreemnetProvider, SecureRandom randomSecure) {
		this.keyPairProvider = keyPairProvider;
		this.randomSecure = randomSecure;
		this.keyAgreemnetProvider = keyAgreemnetProvider;
		this.keyFactoryProvider = keyFactoryProvider;
	}
	//给出私钥进行构造
	public JCEJWEKeyAgreement(PrivateKey privkey) throws PkiException {
		this.privkey = privkey;
	}
	/*由PrivateKeyInfo中的ECC私钥进行构造*/
	public JCEJWEKeyAgreement(PrivateKeyInfo key) throws PkiException {
		
		// Only a PrivateKeyInfo with this one algorithm OID is accepted. The whole structure is
		// re-encoded as PKCS#8 DER and parsed by the default "EC" KeyFactory, without the provider
		// fields.
		if (!key.getPrivateKeyAlgorithm().getOid().equals(
				"1.2.840.10045.2.1"))
			throw new PkiException("unknow PrivateKeyInfo");
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("EC");
			this.privkey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(
					key.getASN1Object().encode()));
		} catch (NoSuchAlgorithmException e) {
			throw new PkiException("generatePrivate fail", e);
		} catch (InvalidKeySpecException e) {
			throw new PkiException("generatePrivate fail", e);
		}
	}
	/*根据椭圆曲线OID获取密钥长度*/
	private int getCurveKeySize(String eccCurveOid) throws PkiException {
		int keysize = 0;
		// Maps five curve OIDs to key sizes in bits. Only the size reaches
		// KeyPairGenerator.initialize, not the OID. Any other OID throws UnsupportedException.
		if (eccCurveOid.equals("1.2.840.10045.3.1.1"))
			keysize = 192;
		else if (eccCurveOid.equals("1.3.132.0.33"))
			keysize = 224;
		else if (eccCurveOid.equals("1.2.840.10045.3.1.7"))
			keysize = 256;
		else if (eccCurveOid.equals("1.3.132.0.34"))
			keysize = 384;
		else if (eccCurveOid.equals("1.3.132.0.35"))
			keysize = 521;
		else
			throw new UnsupportedException("unsupport curve:" + eccCurveOid);
		
		return keysize;
	}
	/*获取由ECC密钥交换协议得到的密码*/
	@Override
	public byte[] ecdhkeyAgreement(SubjectPublicKeyInfo key)
			throws PkiException {
		byte[] out = null;//椭圆曲线得到的密码
		try {
			if(privkey==null)
			{
				throw new PkiException("no privkey");
			}else
			{
				//获取密鑰工廠
				KeyFactory keyFactory = null;
				
				if (keyFactoryProvider != null){
					keyFactory = KeyFactory.getInstance("EC",
							keyFactoryProvider);
				}else{/*默認"EC"*/
					keyFactory = KeyFactory.getInstance("EC");
				}
					
				//获取公钥
				PublicKey publicKey = keyFactory
						.generatePublic(new X509EncodedKeySpec(key
								.getASN1Object().encode()));
				
				//密钥协商
				KeyAgreement keyAgreement = null;
				
				if (keyAgreemnetProvider != null){// ECDH  密钥协商算法
					keyAgreement = KeyAgreement.getInstance("ECDH",
							keyAgreemnetProvider);
				}else{
					keyAgreement = KeyAgreement.getInstance("ECDH");
				}
					
				//私钥得到的密码
				keyAgreement.init(privkey);
				// true marks this as the last phase, because only two parties take part.
				keyAgreement.doPhase(publicKey, true);
								
				out = keyAgreement.generateSecret();
				
			}
		} catch (Exception e) {
			// Every failure is wrapped here with the message only, including the "no privkey"
			// exception thrown above.
			throw new PkiException("ecdhkeyAgreement fail: " + e.getMessage());
		}
		
		return out;
	}
	//由椭圆曲线传出秘钥对 公钥
	@Override
	public SubjectPublicKeyInfo generateTempEccKeyPair(String curveOid)
			throws PkiException {
		try {
			KeyPairGenerator keyPairGenerator = null;
			KeyPair keyPair = null;

			if (keyPairProvider != null) {
				keyPairGenerator = KeyPairGenerator
						.getInstance("EC", keyPairProvider);
			} else {
				keyPairGenerator = KeyPairGenerator.getInstance("EC");
			}
			if (randomSecure != null) {
				// The caller's SecureRandom is used only when one was given to the constructor.
				keyPairGenerator.initialize(getCurveKeySize(curveOid),
						randomSecure);
			} else {
				keyPairGenerator.initialize(getCurveKeySize(curveOid));
			}
			keyPair = keyPairGenerator.generateKeyPair();

			// Replaces any private key already held. A later ecdhkeyAgreement on this instance
			// uses this temporary key, while its public half is returned to the caller.
			privkey = keyPair.getPrivate();//私钥
			
			return SubjectPublicKeyInfo.decode(keyPair.getPublic().getEncoded());//传出公钥
		} catch (Exception e) {
			throw new PkiException("generateTempEccKeyPair fail: "
					+ e.getMessage());
		}
	}

}
