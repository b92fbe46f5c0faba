/*
 * Computes digests through JCA MessageDigest, optionally from a named provider. It falls back to
 * the library's own SM3 class when no provider offers SM3. An algorithm identifier is turned into
 * a JCA name through the instance alias map first, then a fixed OID table. The one-shot hash uses
 * a fresh digest on each call. The incremental path shares mdObj, sm3Obj and isSM3 across init,
 * update and digest, and digest drops the active object, so each new hash needs its own init.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.SM3;

public final class JCEHasher implements Hashable {
	
	private String hashProvider=null;
	private MessageDigest mdObj=null;
	/**
	 * Chooses which of the two digest objects update and digest use. Only init sets it.
	 */
	private boolean isSM3=false;
	private SM3 sm3Obj=null;
	/**
	 * Overrides from OID to algorithm name, checked before the default table and filled by
	 * addSignatureAlgorithmAlias.
	 */
	private HashMap<String,String> map=new HashMap<String,String>();
	
	public JCEHasher(){
	}
	
	public JCEHasher(String hashProvider){
		this.hashProvider=hashProvider;
	}
	
	/**
	 * An unknown OID is returned unchanged. So a JCA name such as SHA-256 passed in place of an
	 * OID simply falls through as is.
	 */
	public static String getDefaultHashAlgorithmName(String oid){
		if(oid.equals("1.3.14.3.2.26"))
			return "SHA-1";
		else if(oid.equals("1.2.156.10197.1.401"))
			return "SM3";
		else if(oid.equals("1.2.840.113549.2.5"))
			return "MD5";
		else if(oid.equals("2.16.840.1.101.3.4.2.4"))
			return "SHA-224";
		else if(oid.equals("2.16.840.1.101.3.4.2.1"))
			return "SHA-256";
		else if(oid.equals("2.16.840.1.101.3.4.2.2"))
			return "SHA-384";
		else if(oid.equals("2.16.840.1.101.3.4.2.3"))
			return "SHA-512";
		else if(oid.equals("1.2.840.113549.2.2"))
			return "MD2";
		else if(oid.equals("2.16.840.1.101.3.4.2.5"))
			return "SHA512-224";
		else if(oid.equals("2.16.840.1.101.3.4.2.6"))
			return "SHA512-256";
		else if(oid.equals("2.16.840.1.101.3.4.2.7"))
			return "SHA3-224";
		else if(oid.equals("2.16.840.1.101.3.4.2.8"))
			return "SHA3-256";
		else if(oid.equals("2.16.840.1.101.3.4.2.9"))
			return "SHA3-384";
		else if(oid.equals("2.16.840.1.101.3.4.2.10"))
			return "SHA3-512";
		else
			return oid;
	}
		
	/**
	 * Aliases take priority over the table. For example, after
	 * addSignatureAlgorithmAlias(x,"SHA-256"), an identifier with OID x resolves to SHA-256.
	 */
	private String getHashAlgorithmName(AlgorithmIdentifier aid){
		String oid=aid.getOid();
		String algorithm=map.get(oid);
		if(algorithm!=null)
			return algorithm;
		else
			return getDefaultHashAlgorithmName(oid);
	}
	
	/**
	 * Keys are compared with the identifier's OID, so sigAlgorithm must be an OID string for the
	 * alias to take effect.
	 */
	public void addSignatureAlgorithmAlias(String sigAlgorithm,String hashAlgorithm){
		map.put(sigAlgorithm,hashAlgorithm);
	}	
	
	/**
	 * Requires a prior init. Because the active object is dropped after use, a second digest
	 * without a new init fails.
	 */
	public byte[] digest() throws PkiException{
		if(mdObj==null&&sm3Obj==null)
			throw new PkiException("call init first");

		byte[] b;
		if(isSM3){
			b=sm3Obj.doFinal();
			sm3Obj=null;
		}
		else{
			b=mdObj.digest();
			mdObj=null;		
		}
		return b;
	}
	
	/**
	 * The SM3 fallback only starts on NoSuchAlgorithmException. When a provider name is set but
	 * that provider is not registered, NoSuchProviderException is thrown instead, and there is no
	 * fallback.
	 */
	public byte[] hash(AlgorithmIdentifier aid,byte[] message,int offset,int len) throws PkiException{
		String algorithm=getHashAlgorithmName(aid);
		try{
			MessageDigest objHash;			
			if(hashProvider!=null)
				objHash=MessageDigest.getInstance(algorithm,hashProvider);
			else
				objHash=MessageDigest.getInstance(algorithm);			
			objHash.update(message,offset,len);
			byte[] b;
			b=objHash.digest();
			return b;
		}
		catch(NoSuchAlgorithmException e){
			if("SM3".equals(algorithm)){
				SM3 sm3=new SM3();
				sm3.update(message,offset,len);
				byte[] b;
				b=sm3.doFinal();
				return b;
			}
			else
				throw new PkiException("NoSuchAlgorithmException: "+e.getMessage());
		}
		catch(NoSuchProviderException e){
			throw new PkiException("NoSuchProviderException: "+e.getMessage());
		}		
	}	
	
	/**
	 * On success this replaces any previous mdObj. On the SM3 fallback, mdObj is left as it was,
	 * and isSM3 sends update and digest to sm3Obj instead.
	 */
	public void init(AlgorithmIdentifier aid) throws PkiException{
		String algorithm=getHashAlgorithmName(aid);
		try{
			if(hashProvider!=null)
				mdObj=MessageDigest.getInstance(algorithm,hashProvider);
			else
				mdObj=MessageDigest.getInstance(algorithm);
			isSM3=false;
		}
		catch(NoSuchAlgorithmException e){
			if("SM3".equals(algorithm)){
				isSM3=true;
				sm3Obj=new SM3();
			}
			else
				throw new PkiException("NoSuchAlgorithmException: "+e.getMessage());
		}
		catch(NoSuchProviderException e){
			throw new PkiException("NoSuchProviderException: "+e.getMessage());
		}
	}
	
	/**
	 * Requires a prior init. The bytes go to whichever digest object isSM3 selects.
	 */
	public void update(byte[] b,int offset,int len) throws PkiException{
		if(mdObj==null&&sm3Obj==null)
			throw new PkiException("call init first");
		
		if(isSM3)
			sm3Obj.update(b,offset,len);
		else
			mdObj.update(b,offset,len);
	}	
}
