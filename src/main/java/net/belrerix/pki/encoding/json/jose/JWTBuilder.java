/*
 * Builds a JWT either as a signed or MACed JWS (type 1) or as an encrypted JWE (type 2). The
 * constructor creates only the matching helper pair: a JWSBuilder with a JWSSigner, or a
 * JWEBuilder with a JWERecipienter. Setters forward keys, certificates, headers and pluggable
 * algorithm implementations to that pair; most reject the wrong type, and the rest choose a helper
 * by type. The payload is a claims set or a nested JWT, and sign(), mac() or encrypt() is called
 * last to produce the token.
 */
package net.belrerix.pki.encoding.json.jose;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;

public class JWTBuilder {
	
	// 1: signed/MACed JWT (JWS), 2: encrypted JWT (JWE)
	private int type;
	private JWTClaimsSet claimsSet;
	/**
	 * Set only by setNestedJWTObject and never reset, so once a nested JWT is given it replaces
	 * claimsSet as the payload for every later build.
	 */
	private boolean isInnerJWT=false;
	private JWT innerJWT;
	
	/**
	 * Only the JWE pair or only the JWS pair is non-null, chosen by type; the type checks in the
	 * setters keep calls away from the null pair.
	 */
	private JWEBuilder innerJWE;
	private JWERecipienter innerJWERecipienter;
	private JWSBuilder innerJWS;
	private JWSSigner innerJWSigner;
	
	public JWTBuilder(int type) throws PkiException{
		
		// Only 1 and 2 are accepted, so type is always one of them after construction.
		if(type!=2&&type!=1)
			throw new PkiException("no support JWT type "+type);
		if(type==2){
			innerJWE=new JWEBuilder(1);
			innerJWERecipienter=new JWERecipienter();
		}
		if(type==1){
			innerJWS=new JWSBuilder(1);
			innerJWSigner=new JWSSigner();
		}
		this.type=type;
	}
	
	public static JWTBuilder getInstance(int type) throws PkiException{
		
		return new JWTBuilder(type);
	}
	
	/**
	 * Returns the nested JWT's compact string as UTF-8 bytes, or the claims set's encoded bytes;
	 * null is returned only if UTF-8 is unavailable, and callers turn that into an exception.
	 */
	private byte[] getJWTData() throws PkiException{
	
		if(isInnerJWT){
			String s=innerJWT.encode();
			try {
				return s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		else{
			// Without a nested JWT a claims set is required; an empty one is refused by
			// JWTClaimsSet.encode.
			if(claimsSet==null)
				throw new PkiException("no set claimsSet");
			return claimsSet.encode();
		}
	}
	
	/**
	 * Marks the outer token with "cty":"JWT" when its payload is another JWT. JWS puts it in the
	 * signer's protected header, and JWE puts it in the builder's protected header.
	 */
	private void updateNestedHeaderIfNeed() throws PkiException{
		
		if(isInnerJWT){
			if(type==1){
				innerJWSigner.addProtectedHeader("cty","JWT");
				
			}
			else if(type==2){
				innerJWE.addProtectedHeader("cty","JWT");
			}
			
		}
	}
	
	public JWTBuilder addCertChain(ArrayList<X509Certificate> certs){
		
		if(type==1){
			innerJWSigner.addCertChain(certs);
		}
		else{
			innerJWERecipienter.addCertChain(certs);
		}
		return this;
	}
	
	/**
	 * Type 1 puts the header on the signer and type 2 on the JWE itself, so no type check is
	 * needed.
	 */
	public JWTBuilder addProtectedHeader(String name,String value) throws PkiException{
		
		if(type==1){
			innerJWSigner.addProtectedHeader(name, value);
		}
		else{
			innerJWE.addProtectedHeader(name, value);
		}
		return this;
	}
	
	public JWTBuilder addProtectedHeader(String name,JSON value) throws PkiException{
		
		if(type==1){
			innerJWSigner.addProtectedHeader(name, value);
		}
		else{
			innerJWE.addProtectedHeader(name, value);
		}
		return this;
	}
	public JWT encrypt() throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		// The header is added before the recipient is attached and the content encrypted, so it is
		// part of the protected header.
		updateNestedHeaderIfNeed();
		// The recipient is attached here, after all setters, so setEncryptCert, setKey,
		// setECDHParams and setPBKDF2Params must be called before encrypt.
		innerJWE.addRecipienter(innerJWERecipienter);
		byte[] jwtData;
		if(isInnerJWT){
			String s=innerJWT.encode();
			try {
				jwtData= s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new PkiException("get innerJWT fail");
			}
		}
		else{
			jwtData=getJWTData();
			if(jwtData==null)
				throw new PkiException("getJWTData fail");
		}
		// The result pairs the JWE with the nested JWT object, or with the plaintext claims bytes,
		// so the caller keeps access to the content.
		JWE jwe=innerJWE.encrypt(jwtData);
		if(isInnerJWT)
			return new JWT(jwe,innerJWT);
		else
			return new JWT(jwtData,jwe);
	}
	
	public JWT mac() throws PkiException{
		
		// MAC and signature both go through the JWS path; the MAC key comes from setKey and the
		// MAC algorithm from setMacImplement.
		return sign();
	}
	
	public JWTBuilder setClaimsSet(JWTClaimsSet claims){
		
		this.claimsSet=claims;
		return this;
	}
	
	public JWTBuilder setContentEncAlgo(String enc) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		innerJWE.setContentEncAlgo(enc);
		return this;
	}
	
	public JWTBuilder setECDHParams(byte[] apu,byte[] apv) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		innerJWERecipienter.setECDHParams(apu, apv);
		return this;
	}
	
	public JWTBuilder setEncryptCert(int keyAlgo,String alg,X509Certificate cert) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		innerJWERecipienter.setCert(keyAlgo, alg, cert);
		return this;
	}
	
	public JWTBuilder setHashImplement(IHash h) throws PkiException{
		
		if(type==1)
			innerJWS.setHashImplement(h);
		else
			innerJWE.setHashImplement(h);
		return this;
	}
	
	public JWTBuilder setKDFImplement(IJWEKDF kdf) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		innerJWE.setKDFImplement(kdf);
		return this;
	}
	
	/**
	 * For type 1 the key is a MAC key on the signer; for type 2 it is the recipient's key.
	 */
	public JWTBuilder setKey(byte[] key,String alg) throws PkiException{
		
		if(type==1)
			innerJWSigner.setMacKey(key, alg);
		else
			innerJWERecipienter.setKey(key, alg);
		return this;
	}
	
	public JWTBuilder setKeyAgreementImplement(IJWEKeyAgreement agree) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		innerJWE.setKeyAgreementImplement(agree);
		return this;
	}
	
	public JWTBuilder setKeyWrapImplement(IJWEKeyWrap wrap) throws PkiException{
		
		if(type!=2)
			throw new PkiException("No JWE type");
		innerJWE.setKeyWrapImplement(wrap);
		return this;
	}
	
	public JWTBuilder setMacImplement(IMac mac) throws PkiException{
		
		if(type!=1)
			throw new PkiException("Not JWS type");
		innerJWSigner.setMacImplement(mac);
		return this;
	}
	
	public JWTBuilder setNestedJWTObject(JWT jwt) throws PkiException{
		
		if(jwt==null)
			throw new PkiException("set JWT is null ");
		this.innerJWT=jwt;
		// From here on the claims set, even if one was set, is ignored as payload.
		isInnerJWT=true;
		return this;
	}
	
	public JWTBuilder setPBKDF2Params(byte[] salt,int iterations) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		
		innerJWERecipienter.setPBKDF2Params(salt, iterations);
		return this;
	}
	
	public JWTBuilder setPublicKeyEncrypter(IJWEPublicKeyEncrypter encrypter) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		innerJWE.setPublicKeyEncrypter(encrypter);
		return this;
	}
	
	public JWTBuilder setSecureRandomGenerator(IRandomGenerator random) throws PkiException{
		
		if(type!=2)
			throw new PkiException("Not JWE type");
		innerJWE.setSecureRandomGenerator(random);
		return this;
	}
	
	public JWTBuilder setSignCert(int keyAlgo,String alg,X509Certificate cert,IJWSSign sign) throws PkiException{
		
		if(type!=1)
			throw new PkiException("No JWS type");
		innerJWSigner.setSignCert(keyAlgo, alg, cert, sign);
		return this;
	}
	
	public JWTBuilder setSymEncrypter(IJWECipher cipher) throws PkiException{
	
		if(type!=2)
			throw new PkiException("No JWE type");
		innerJWE.setSymEncrypter(cipher);
		return this;
	}
	
	
	public JWT sign() throws PkiException{
		
		if(type!=1)
			throw new PkiException("No JWS type");
		// Header update must come before addSigner and sign so the "cty" value is covered by the
		// signature.
		updateNestedHeaderIfNeed();
		innerJWS.addSigner(innerJWSigner);
		
		byte[] jwtData=getJWTData();
		if(jwtData==null)
			throw new PkiException("getJWTData fail");
		innerJWS.setPayload(jwtData);
		JWS jws=innerJWS.sign();
		if(isInnerJWT)
			return new JWT(jws,innerJWT);
		else
			return new JWT(jwtData,jws);
	}
}
