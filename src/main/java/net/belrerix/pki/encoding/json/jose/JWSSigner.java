/*
 * Builds a single JWS signature: callers set headers and either a MAC key (setMacKey) or a signing
 * certificate with a signer (setSignCert), then call sign. sign checks that an algorithm and a
 * matching implementation are set, then writes "alg", any certificate parameters and, for an
 * unencoded payload, "b64" and "crit" into the protected header. It asks the JWS for the signing
 * input built from the encoded header, signs or MACs it, and returns a JWSSignerInfo. The header
 * objects are fields, so repeated sign calls write into the same headers.
 */
package net.belrerix.pki.encoding.json.jose;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64Url;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONBoolean;
import net.belrerix.pki.encoding.json.JSONString;

public class JWSSigner {
	
	/**
	 * Filled by the add methods and by sign; it is serialized and encoded only inside sign, after
	 * all values are in.
	 */
	private Header    					protectedHeader = new Header();
	private Header						unprotectedHeader = new Header();
	private IJWSSign 					signImpl = null;
	private IMac						macImpl = null;
	/**
	 * Passed to Utils.addCertInfo with the certificate; replaced by the id given to setSignCert.
	 */
	private int							certId = 2;
	private X509Certificate 			signCert = null;
	/**
	 * Written by both setMacKey and setSignCert, so the last of those calls decides the algorithm
	 * used by sign.
	 */
	private String 						signAlgoName = null;
	private byte[]						macKey = null;
	/**
	 * Set only by setMacKey and never cleared here, so once a MAC key is set sign always takes the
	 * MAC path, even if setSignCert is called afterwards.
	 */
	private boolean						bUseMac = false;
	private ArrayList<X509Certificate>	certsChain = null;

	/**
	 * Only the names listed here are accepted by setMacKey; the comparison is exact and
	 * case-sensitive.
	 */
	private boolean		IsMatchMacAlgo(String algo){
		if ( algo.equals("HS256") ){
			return true;
		}
		if ( algo.equals("HS384") ){
			return true;
		}
		if ( algo.equals("HS512") ){
			return true;
		}
		if ( algo.equals("HSM3") ){
			return true;
		}
		return false;
	}
	
	/**
	 * Rejects "alg" for both header kinds, so that "alg" is always written by sign from
	 * signAlgoName.
	 */
	private void checkPublicHeaderParam(String name) throws PkiException{
		if ( name.equals("alg") ){
			throw new PkiException("Cannt set PublicHeaderParam alg");
		}
	}
	
	public static  JWSSigner getInstance(){
		return new JWSSigner();
	}
	/**
	 * Non-string elements are skipped, so a number or object in the array never counts as a match.
	 */
	private boolean hasSameStringInJSONArray(JSONArray jarray , String str){
		for(int i = 0; i < jarray.size(); i++){
			JSON json = jarray.get(i);
			if ( !(json instanceof JSONString) ) continue;
			if ( ((JSONString)json).getString().equals(str) ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Key length is in bytes and must be at least the listed minimum: for example a 20-byte key
	 * with HS256 fails (20 < 32), a 48-byte key passes for HS384. Unknown names return false.
	 */
	private boolean		isAcceptableMacKeyLength(String algo , int keylen){
		if ( algo.equals("HS256") ){
			if ( keylen < 32 ){
				return false;
			}
			return true;
		}
		if ( algo.equals("HS384") ){
			if ( keylen < 48 ){
				return false;
			}
			return true;
		}
		if ( algo.equals("HS512") ){
			if ( keylen < 64 ){
				return false;
			}
			return true;
		}
		if ( algo.equals("HSM3") ){
			if ( keylen < 32 ){
				return false;
			}
			return true;
		}
		return false;
	}
	
	private boolean  isMatchCertAlgo(String algo){
		if ( algo.equals("RS256") ){
			return true;
		}
		if ( algo.equals("RS384") ){
			return true;
		}
		if ( algo.equals("RS512") ){
			return true;
		}
		
		if ( algo.equals("ES256") ){
			return true;
		}
		
		if ( algo.equals("ES384") ){
			return true;
		}
		if ( algo.equals("ES512") ){
			return true;
		}
		if ( algo.equals("PS256") ){
			return true;
		}
		if ( algo.equals("PS384") ){
			return true;
		}
		if ( algo.equals("PS512") ){
			return true;
		}
		if ( algo.equals("SM2_1") ){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when there are no extensions or no key usage extension; otherwise it needs bit
	 * 0 (digitalSignature) or bit 1 (nonRepudiation). A PkiException while reading the extensions
	 * makes the certificate unusable for signing.
	 */
	private boolean isSignCert(X509Certificate x509) {
		try {
			Extensions  exts = x509.getExtensions();
			if (exts == null) return true;

			// key usage extension
			Extension   ext = exts.get("2.5.29.15");
			if (ext == null) return true;

			NamedBitStringExtension bitExt = (NamedBitStringExtension) ext.getExtensionObject();

			if (bitExt.isSet(0)) return true;
			if (bitExt.isSet(1)) return true;

			return false;
		} catch (PkiException e) {
			return false;
		}
	}
	
	private void updateCritHeader(int flag) throws PkiException{
		// unencoded payload: mark b64 as false and critical
		if ( (flag & 2) != 0 ){
			addProtectedHeader("b64", JSONBoolean.False);
			addProtectCritHeaderValue("b64");
		}
	}
	
	/**
	 * Certificate parameters are added only when a certificate was set; in the MAC path signCert
	 * stays null unless setSignCert was called.
	 */
	private void  updateProtectedHeader(String algo_s,X509Certificate cert , IHash hash) throws PkiException{
		
		if ( cert != null ){
			Utils.addCertInfo(protectedHeader, certId, cert, hash, certsChain);
		}
		protectedHeader.addHeaderValue("alg", algo_s);
	}
	
	public JWSSigner addCertChain(ArrayList<X509Certificate> certArray){
		certsChain = certArray;
		return this;
	}
	
	/**
	 * hasSameStringInJSONArray keeps each name at most once, so a second sign call does not add
	 * "b64" twice. An existing "crit" array is extended through the reference the header returns
	 * and is not stored again; only a new array is added.
	 */
	public JWSSigner addProtectCritHeaderValue(String paramName) throws PkiException{
		boolean newCreate = false;
		JSON json = protectedHeader.getHeaderJsonValue("crit");
		if ( json == null ){
			newCreate = true;
			json = new JSONArray();
		}else{
			// A "crit" value of any other JSON type stops the build instead of being replaced.
			if ( !(json instanceof JSONArray) ){
				throw new PkiException("crit no  JSONArray Object!");
			}
		}
		JSONArray  jarray = (JSONArray)json;
		if ( hasSameStringInJSONArray(jarray , paramName) == false ){
			jarray.add(new JSONString(paramName));
		}
		if ( newCreate ){
			protectedHeader.addHeaderValue("crit", jarray);
		}
		return this;
	}
	
	public JWSSigner  addProtectedHeader(String paramName , String paramValue) throws PkiException{
		
		checkPublicHeaderParam(paramName);
		protectedHeader.addHeaderValue(paramName,paramValue);
		return this;
	}
	
	public JWSSigner    addProtectedHeader(String paramName, JSON json) throws PkiException{
		
		checkPublicHeaderParam(paramName);
		protectedHeader.addHeaderValue(paramName,json);
		return this;
	}
	
	public JWSSigner  addUnProtectedHeader(String paramName , String paramValue) throws PkiException{
		
		checkPublicHeaderParam(paramName);
		unprotectedHeader.addHeaderValue(paramName,paramValue);
		return this;
	}
	
	public JWSSigner    addUnProtectedHeader(String paramName, JSON json) throws PkiException{
		
		checkPublicHeaderParam(paramName);
		unprotectedHeader.addHeaderValue(paramName,json);
		return this;
	}
	
	/**
	 * Serializes the protected header in its current state, so values added after this call are
	 * not covered by the returned string.
	 */
	public String   getProtectHeaderEncode() throws PkiException{
		byte[] protectDer = protectedHeader.getJSONObject().normalize();
		return Base64Url.encode(false, false, 
				0, null, 
				protectDer, 0, protectDer.length);
		
	}
	
	public JWSSigner  setMacImplement(IMac macImp){
		this.macImpl = macImp;
		return this;
	}
	
	/**
	 * Checks run in order: algorithm name, null key, then key length for that algorithm; any
	 * failure leaves the earlier key and algorithm unchanged.
	 */
	public JWSSigner  setMacKey(byte[] key ,String algo_md) throws PkiException{
		if ( IsMatchMacAlgo(algo_md) == false ){
			throw new PkiException("no suppot mac algo "+algo_md);
		}
		if ( key == null ){
			throw new PkiException("key is null");
		}
		if ( isAcceptableMacKeyLength(algo_md, key.length) == false ){
			throw new PkiException("algo "+algo_md +"no match keylength "+key.length);
		}
		this.signAlgoName = algo_md;
		this.macKey = key;
		this.bUseMac = true;
		
		return this;
	}
	
	public JWSSigner   setSignCert(int id , String signAlgo, X509Certificate cert , IJWSSign signImp)
	    throws PkiException{
		
		// The certificate must pass the key usage check, the validity check and the algorithm name
		// check before any field is changed.
		if ( this.isSignCert(cert) == false ){
			throw new PkiException("not sign cert");		
		}
		if ( cert.isInValidity() == false ){
			throw new PkiException("cert is not in validity");
		}
		if ( isMatchCertAlgo(signAlgo) == false ){
			throw new PkiException("unsupport cert algo"+signAlgo);
		}
		this.certId = id;
		this.signCert = cert;
		this.signImpl = signImp;
		this.signAlgoName = signAlgo;
				
		return this;
	}
	
	/**
	 * Fails unless an algorithm and the implementation for the chosen path (signer or MAC) are
	 * set.
	 */
	public JWSSignerInfo  sign( JWS jws , IHash hash) throws PkiException{

		int _certId = 0;
		X509Certificate _signCert = null;
		if ( this.signAlgoName == null ){
			throw new PkiException("no set algo param !");
		}
        if ( bUseMac == false  ){
			if ( this.signImpl == null ){
				throw new PkiException("no set Sign Implement !");
			}
			// Only the signature path reports the certificate and its id; the MAC path hands 0 and
			// null to JWSSignerInfo.
			_certId = this.certId;
			_signCert = signCert;
		}else{
			if ( macImpl == null ){
				throw new PkiException("no set mac Implement !");
			}
		}
        // Both header updates must run before the header is encoded, because the encoded header is
        // part of the signed input.
        this.updateProtectedHeader( this.signAlgoName, 
        		this.signCert, hash);
        this.updateCritHeader(jws.getFlag());
        byte[] protectHeaderEncode = jws.getSigningInput(this.getProtectHeaderEncode());
        byte[] signData = null;
        if ( bUseMac == false){
        	signData = signImpl.sign(this.signAlgoName, 
			       protectHeaderEncode, 0, protectHeaderEncode.length);
        }else{
        	signData = macImpl.mac(signAlgoName, protectHeaderEncode, macKey);
        }
		
		
		JWSSignerInfo signInfo = new JWSSignerInfo(protectedHeader ,
				unprotectedHeader,
				_certId,
				signData,
				_signCert);
		
		return signInfo;
		
	}
	
	
}
