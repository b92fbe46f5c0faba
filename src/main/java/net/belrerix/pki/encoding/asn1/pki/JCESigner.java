/*
 * Signs data with a private key, either through a JCE Signature or, for SM2 keys, through
 * ECCKeyPair with an SM3 digest. Callers run init, then any number of update calls, then sign; the
 * three-argument sign runs all three at once. init builds fresh state each time: a new Signature
 * object on the JCE path, or a new SM3 digest seeded from the public key on the SM2 path, and
 * update and sign throw "init first" until it has run. A per-instance alias map lets callers add
 * OID-to-algorithm-name entries for the name lookup.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.util.HashMap;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.SM3;
import net.belrerix.pki.algorithm.ecc.ECCKeyPair;
import net.belrerix.pki.encoding.asn1.ASN1Object;

/**
 * 使用Signature接口实现的签名。<br>
 * 本类提供了一个map映射表，能将ASN1OID映射为JCE的算法名称，Signature对象在每次init时新生成。
 */
public final class JCESigner implements Signable,MultiStepSignable {

	/**
	 * Set by the JCE constructors; null when the signer holds an SM2 key pair.
	 */
	private PrivateKey privkey;
	/**
	 * When non-null, init, update and sign all take the SM2 path.
	 */
	private ECCKeyPair sm2;
	
	/**
	 * Extra OID-to-name entries passed to JCEVerifier.getSignatureAlgorithmName, filled by
	 * addSignatureAlgorithmAlias.
	 */
	private HashMap<String,String> map=new HashMap<String,String>();
	
	public JCESigner(PrivateKey key) {
		privkey=key;
	}

	public JCESigner(ECCKeyPair sm2key) {
		sm2=sm2key;
	}
	
	/**
	 * 使用默认服务提供者生成JCE私钥
	 * @param key
	 * @throws PkiException
	 */
	public JCESigner(PrivateKeyInfo key) throws PkiException {

		if(key.isSM2()) {
			sm2=key.getSM2KeyPair();
			return;
		}
		String oid=key.getPrivateKeyAlgorithm().getOid();
		String jceKeyAlgo;

		// Unlike the decrypter, the second RSA OID accepted here is the one the init path treats
		// as PSS.
		if (oid.equals("1.2.840.113549.1.1.1")|| oid.equals("1.2.840.113549.1.1.10")) {
			jceKeyAlgo = "RSA";
		} else if (oid.equals("1.2.840.10045.2.1")) {
			jceKeyAlgo = "EC";
		} else {
			throw new PkiException("unknow PrivateKeyInfo");
		}
		
		try {
			KeyFactory kf = KeyFactory.getInstance(jceKeyAlgo);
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
	public JCESigner(PrivateKeyInfo key,String serviceProvider) throws PkiException {

		if(key.isSM2()) {
			sm2=key.getSM2KeyPair();
			return;
		}
		String oid=key.getPrivateKeyAlgorithm().getOid();
		String jceKeyAlgo;

		if (oid.equals("1.2.840.113549.1.1.1")|| oid.equals("1.2.840.113549.1.1.10")) {
			jceKeyAlgo = "RSA";
		} else if (oid.equals("1.2.840.10045.2.1")) {
			jceKeyAlgo = "EC";
		} else {
			throw new PkiException("unknow PrivateKeyInfo");
		}
		
		try {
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
	
	private void sm2Init(AlgorithmIdentifier alg) throws PkiException
	{
		// Only this OID is accepted, because an SM2 key cannot produce another kind of signature.
		if(!alg.getOid().equals("1.2.156.10197.1.501")) {
			throw new PkiException("not sm2 sign,private key mismatch");
		}
		
		// The SM3 digest starts with the Z value computed from the public key; message bytes from
		// update follow, and sign signs the final digest.
		byte [] zDigest=sm2.getPublicKey().computeZ();
		// A new SM3 object per init drops any digest left from an earlier, unfinished signing.
		sm3=new SM3();
		sm3.update(zDigest);
		
	}
	
	/**
	 * Replaced on every JCE init; null until then, which update and sign check.
	 */
	private Signature signObj=null;

	
	public void addSignatureAlgorithmAlias(String OID,String algoName)
	{
		map.put(OID, algoName);
	}
	@Override
	public void init(AlgorithmIdentifier alg) throws PkiException {
		if(sm2!=null) {
			sm2Init(alg);
			return;
		}
		String jceAlgo = JCEVerifier.getSignatureAlgorithmName(map, alg);
		if (jceAlgo==null) {
			throw new PkiException("unknown signature algorithm " + alg.getOid());
		}
		
		PSSParameterSpec pss=null;
		
		try {
			
			// When the lookup yields the PSS OID itself, the real JCE name and the
			// PSSParameterSpec are both taken from alg's parameters.
			if(jceAlgo.equals("1.2.840.113549.1.1.10"))
			{
				ASN1Object pssobj=alg.getParam();
				pss=JCEVerifier.toPSSParameterSpec(pssobj);
				jceAlgo=JCEVerifier.toPSSAlgoName(pssobj);
			}
			
			signObj=Signature.getInstance(jceAlgo);
			signObj.initSign(privkey);
			// Parameters are applied only after initSign has bound the key.
			if(pss!=null)
			{
				signObj.setParameter(pss);
			}
			
		} catch (NoSuchAlgorithmException e) {
			throw new PkiException("NoSuchAlgorithmException: "+e.getMessage(),e);
		} catch (InvalidKeyException e) {
			throw new PkiException("InvalidKeyException: "+e.getMessage(),e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PkiException("InvalidAlgorithmParameterException: " + e.getMessage(),e);
		}
	}

	@Override
	public byte[] sign() throws PkiException {
		if(sm2!=null) {
			// SM2 signing needs sm2Init to have created the digest; without it there is nothing to
			// sign.
			if(sm3==null) {
				throw new PkiException("init first");
			}
			byte[] sm3Digest=sm3.doFinal();
			// The digest is signed with the shared random source and returned in its encoded form.
			return sm2.SM2SignHash(sm3Digest, JCESecureRandomGenerator.getInstance()).encode();
		}
		
		if(signObj==null)
		{
			throw new PkiException("init first");
		}

		try {
			// After sign the JCE Signature returns to its initialized state, so further update
			// calls start a new message with the same key.
			return signObj.sign();
		} catch (SignatureException e) {
			throw new PkiException("SignatureException: "+e.getMessage(),e);
		}
	}

	@Override
	public byte[] sign(AlgorithmIdentifier alg, byte[] data, int offset, int size)
			throws PkiException {
		// One-shot form: init always runs first, so any earlier incremental state is discarded.
		init(alg);
		update(data,offset,size);
		return sign();
	}

	@Override
	public void update(byte[] data, int offset, int size) throws PkiException {
		if(sm2!=null) {
			if(sm3==null) {
				throw new PkiException("init first");
			}
			sm3.update(data, offset, size);
			return;
		}
		if(signObj==null)
		{
			throw new PkiException("init first");
		}
		try {
			signObj.update(data, offset, size);
		} catch (SignatureException e) {
			throw new PkiException("SignatureException: "+e.getMessage(),e);
		}
		
	}
	
	/**
	 * Set only by sm2Init; stays null on the JCE path.
	 */
	private SM3 sm3=null;

}
