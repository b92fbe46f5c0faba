/*
 * Encrypts with a public key, mapping the AlgorithmIdentifier OID to a JCE Cipher transformation
 * and rebuilding a java.security.PublicKey from the key's SubjectPublicKeyInfo via KeyFactory. For
 * SM2, when the JCE lookup or key conversion fails with a missing-algorithm or bad-key error,
 * encryption falls back to the library's own ECC code through sm2Encrypt. The two static helpers,
 * the OID mapping and the OAEP parameter conversion, are also called by JCEPrivateKeyDecrypter.
 * Optional provider names choose where KeyFactory and Cipher are looked up.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.Curve;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;

/**
 * 使用PublicKey接口实现的非对称公钥加密
 */
public final class JCEPublicKeyEncrypter implements PublicKeyEncrypter {

	/**
	 * Null means the default provider search; both fields can be set only through the two-argument
	 * constructor.
	 */
	private String keyFactoryProvider=null;
	private String jceAlgoProvider=null;
	
	public JCEPublicKeyEncrypter() {
	}
	
	/**
	 * Either argument may be null, which keeps the default lookup for that service.
	 */
	public JCEPublicKeyEncrypter(String jceAlgoProvider,String keyFactoryProvider) {
		this.jceAlgoProvider=jceAlgoProvider;
		this.keyFactoryProvider=keyFactoryProvider;
	}
	
	/**
	 * 获得JCE中对应于公钥加密算法OID的算法名称
	 * @param oid
	 * @return 未知算法时返回null
	 */
	public static String getJCEPublicKeyAlgorithm(String oid)
	{
		// Three OIDs are known: one gives PKCS#1 v1.5 RSA, one SM2 and one OAEP RSA. Any other
		// returns null, and both encrypt and decrypt throw on that.
		if(oid.equals("1.2.840.113549.1.1.1"))
		{
			return "RSA/ECB/PKCS1Padding";
		}
		else if(oid.equals("1.2.156.10197.1.301.3")) {
			return "SM2/ECB/NoPadding";
		}
		else if(oid.equals("1.2.840.113549.1.1.7")) {
			return "RSA/ECB/OAEPPadding";
		}
		return null;
	}
	
	/**
	 * Parses the raw public key bits on the SM2 curve, so it works even when no JCE provider
	 * supports SM2.
	 */
	private byte[] sm2Encrypt(PublicKey key,byte[] data,int offset,int len) throws PkiException
	{
		SubjectPublicKeyInfo subjectPubKey=key.toSubjectPublicKeyInfo();
		BitString b=subjectPubKey.getSubjectPublicKey();
		// The key is a whole number of bytes, so a BIT STRING with unused bits cannot be a valid
		// encoded point.
		if(b.getUnusedBits()!=0) {
			throw new PkiException("bad sm2 public key");
		}
		net.belrerix.pki.algorithm.ecc.ECCPublicKey pubKey=net.belrerix.pki.algorithm.ecc.ECCPublicKey.Parse(Curve.getSM2Curve(), b.getValue());
		// Parse reports an unusable point by returning null, which is turned into an exception
		// here.
		if(pubKey==null) {
			throw new PkiException("bad sm2 public key");
		}
		
		// The slice is copied for SM2Encrypt and the copy is zeroed right after use, so it does
		// not keep the plaintext in memory.
		byte[] plainData=new byte[len];
		System.arraycopy(data, offset, plainData, 0, len);
		
		
		// Randomness comes from the shared JCESecureRandomGenerator instance.
		net.belrerix.pki.algorithm.ecc.SM2Cipher cipher = pubKey.SM2Encrypt(plainData, JCESecureRandomGenerator.getInstance());
		Arrays.fill(plainData,(byte)0);
		
		if(cipher==null) {
			throw new PkiException("sm2 encrypt fail");
		}
		
		return cipher.encode();
		
	}
	
	/**
	 * The parameter must be present and a Sequence; anything else is rejected before
	 * RSAESOAEPParams reads it.
	 */
	public static OAEPParameterSpec toOAEPParameterSpec(ASN1Object oaep) throws PkiException {
		if(oaep==null) {
			throw new PkiException("no pss param");
		}
		
		if(!( oaep instanceof Sequence))
		{
			throw new PkiException("bad pss param,not sequence");
		}
		return toOAEPParameterSpec(new RSAESOAEPParams((Sequence) oaep));
	}
	
	private static OAEPParameterSpec toOAEPParameterSpec(RSAESOAEPParams oaep) throws PkiException {
		
		// getDefaultHashAlgorithmName is treated as returning its input unchanged when it knows no
		// JCE name, so a result equal to the OID means the hash is unsupported.
		String hashAlgo=oaep.getHashAlgorithm().getOid();
		String jceHashAlgo=JCEHasher.getDefaultHashAlgorithmName(hashAlgo);
		if(hashAlgo.equals(jceHashAlgo))
		{
			throw new PkiException("bad oaep param,unknown hash algo");
		}
		
		hashAlgo=oaep.getMgf1HashAlgorithm().getOid();
		String jceMgf1HashAlgo=JCEHasher.getDefaultHashAlgorithmName(hashAlgo);
		if(hashAlgo.equals(jceMgf1HashAlgo))
		{
			throw new PkiException("bad mgf1 param,unknown hash algo");
		}
		
		// The OAEP label becomes the PSource; the mask function is always MGF1 with the second
		// hash found above.
		byte[] gparam=oaep.getLabel();
		OAEPParameterSpec  os=new OAEPParameterSpec(jceHashAlgo, "MGF1", new MGF1ParameterSpec(jceMgf1HashAlgo), new PSource.PSpecified(gparam));
		
		return os;
		
	 }

	@Override
	public byte[] encrypt(PublicKey key, AlgorithmIdentifier alg,
			byte[] plain_data, int offset, int len) throws PkiException {
		
		String oid=alg.getOid();
		
		String jceAlgo=getJCEPublicKeyAlgorithm(oid);
		if(jceAlgo==null)
		{
			throw new PkiException("unknown public key encrypt algorithm "+oid);
		}
		// The key spec and key type are worked out before the try, so failures there propagate as
		// PkiException without reaching the SM2 fallback.
		X509EncodedKeySpec keySpec=new X509EncodedKeySpec(key.toSubjectPublicKeyInfo()
				.getASN1Object().encode());
		String jceKeyAlgo=JCEVerifier.getKeyType(key);
		if(jceKeyAlgo == null)
		{
			throw new PkiException("unknown publick key");
		}

		
		
		try {
			// Provider is used only when set; for example keyFactoryProvider null calls
			// KeyFactory.getInstance(jceKeyAlgo) with the default search.
			KeyFactory kf=(keyFactoryProvider==null)?KeyFactory.getInstance(jceKeyAlgo):KeyFactory.getInstance(jceKeyAlgo, keyFactoryProvider);
			java.security.PublicKey javaKey = kf.generatePublic(keySpec);
			
			OAEPParameterSpec oaep=null;
			// A PkiException thrown while parsing OAEP parameters is not caught below and leaves
			// encrypt directly.
			if("RSA/ECB/OAEPPadding".equals(jceAlgo)) {
				oaep=toOAEPParameterSpec(alg.getParam());
			}
			
			// A fresh Cipher is created per call, so the encrypter keeps no cipher state between
			// calls.
			Cipher cipher = (jceAlgoProvider==null)?Cipher.getInstance(jceAlgo):Cipher.getInstance(jceAlgo, jceAlgoProvider);
			if(oaep!=null) {
				cipher.init(Cipher.ENCRYPT_MODE, javaKey,oaep);
			}
			else {
				cipher.init(Cipher.ENCRYPT_MODE, javaKey);
			}
			
			return cipher.doFinal(plain_data, offset, len);
			
		} catch (NoSuchAlgorithmException e) {
			// For SM2, a missing algorithm is expected when no installed provider supports it; for
			// example Cipher.getInstance("SM2/ECB/NoPadding") throwing lands here and sm2Encrypt
			// does the work instead.
			if(!"SM2/ECB/NoPadding".equals(jceAlgo)) {
				throw new PkiException("NoSuchAlgorithmException: " + e.getMessage());
			}
			
			return sm2Encrypt(key,plain_data,offset,len);
		} catch (InvalidKeyException e) {
			// A provider that rejects the converted key also sends SM2 to the library fallback;
			// other algorithms fail.
			if(!"SM2/ECB/NoPadding".equals(jceAlgo)) {
				throw new PkiException("InvalidKeyException: " + e.getMessage(), e);
			}
			
			return sm2Encrypt(key,plain_data,offset,len);
		} catch (NoSuchPaddingException e) {
			throw new PkiException("NoSuchPaddingException: " + e.getMessage(), e);
		} catch (IllegalBlockSizeException e) { 
			throw new PkiException("IllegalBlockSizeException: " + e.getMessage(), e);
		} catch (BadPaddingException e) {
			throw new PkiException("BadPaddingException: " + e.getMessage(), e);
		} catch (NoSuchProviderException e) {
			throw new PkiException("NoSuchProviderException: " + e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			// KeyFactory may not understand an SM2 SubjectPublicKeyInfo, so this too falls back
			// for SM2 only.
			if(!"SM2/ECB/NoPadding".equals(jceAlgo)) {
				throw new PkiException("InvalidKeySpecException: " + e.getMessage(), e);
			}
			
			return sm2Encrypt(key,plain_data,offset,len);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PkiException("InvalidAlgorithmParameterException: "
					+ e.getMessage(), e);
		}
	}

}
