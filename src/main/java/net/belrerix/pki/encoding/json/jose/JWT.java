/*
 * Wraps a JWT that is either a JWS or a JWE, holding a claims set or a nested inner JWT. decode
 * splits the compact string on dots: three parts are read as a JWS and five as a JWE. A JWS
 * payload is handled at once: when the first signer's protected "cty" is "JWT" it is decoded again
 * as a nested JWT, otherwise it becomes the claims set. A JWE stays encrypted until the key and
 * implementations are set through the setters and decrypt is called. Most setters and verify calls
 * check the type and pass through to the wrapped object.
 */
package net.belrerix.pki.encoding.json.jose;

import java.util.Iterator;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;

public class JWT {
	
	public static final int     TYPE_JWS = 0x01;
	public static final int     TYPE_JWE = 0x02;
	
	private JWT     innerJWT = null;
	private JWS     innerJWS = null;
	private JWE     innerJWE = null;
	private JWTClaimsSet   claimsSet = new JWTClaimsSet();
	/**
	 * Stays -1 only if no constructor set it; every constructor here sets TYPE_JWS or TYPE_JWE.
	 */
	private int     type = -1;
	
	/**
	 * Used for nested tokens and for JWE before decryption; the claims set stays empty.
	 */
	public  JWT(JWE jwe,JWT jwt){
		innerJWT = jwt;
		innerJWE  = jwe;
		type     = TYPE_JWE;
	}
	
	public  JWT(JWS jws,JWT jwt){
		innerJWT = jwt;
		innerJWS = jws;
		type     = TYPE_JWS;
	}
	
	public JWT(byte[] content,JWE jwe) throws PkiException{
		claimsSet   = new JWTClaimsSet(content);
		innerJWE = jwe;
		type = TYPE_JWE;
		
	}
	
	public JWT(byte[] content,JWS jws) throws PkiException{
		claimsSet    = new JWTClaimsSet(content);
		innerJWS = jws;
		type   = TYPE_JWS;
	}
	public static JWT decode(String jwt) throws PkiException{
		
		
		// String.split drops trailing empty parts, so "a.b." gives two fields and is rejected as
		// invalid.
		String[] fields = jwt.split("\\.");
		int slen = fields.length;
		if ( (slen == 5) || (slen == 3) ){
			if ( slen == 3 ){
				return _decodeJWSType(jwt);
			}
			if ( slen == 5 ){
				return _decodeJWEType(jwt);
			}
		}else{
			throw new PkiException("Invalid JWT encode");
		}
		return null;
	}
	
	public static JWT decode(byte[] joseDER) throws PkiException{
		
		String jwt = null;
		// The String constructor replaces malformed UTF-8 bytes instead of failing, so the catch
		// covers only an unsupported charset name.
		try{
			jwt = new String(joseDER, "UTF-8");
		}catch(Exception e){
			throw new PkiException("UTF-8 encode Fail");
		}
		return decode(jwt);
	}
	
	/**
	 * No content is read here because the payload is still encrypted; claims or a nested JWT come
	 * from decrypt.
	 */
	private static JWT _decodeJWEType(String jwt) throws PkiException {

		JWE jwe = JWE.decode(1, jwt);
		JWT subJWT = null;
	

		return new JWT(jwe, subJWT);
	}
	
	private static JWT _decodeJWSType(String jwt) throws PkiException {

		JWS jws = JWS.decode(1, jwt);
		JWT subJWT = null;
		byte[] joseDER = jws.getPayload();
		if (joseDER == null){
			throw new PkiException("get JWS  Payload Fail");
		}
		
		// For a nested token the payload is decoded recursively and may itself be a JWS or a JWE,
		// so nesting can be any depth.
		if (isNestedJWT(jws)){
			subJWT = JWT.decode(joseDER);
			
			return new JWT(jws, subJWT);
		}
        
		return new JWT(joseDER, jws);
	}
	
	private static boolean   isNestedJWT(JWE  jwe){
		try {
			String cty = jwe.getProtectedHeaderString("cty");
			if (cty == null) {
				return false;
			} 
			if (cty.equals("JWT")){
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * Only the first signer's protected header is read; "cty" must equal "JWT" exactly, and any
	 * exception counts as not nested.
	 */
	private static boolean   isNestedJWT(JWS  jws){
		try {
			JWSSignerInfo  signerInfo = jws.getSignerInfo(0);
			if (signerInfo == null) {
				return false;
			}
			String cty = signerInfo.getProtectedHeaderString("cty");
			if (cty == null) {
				return false;
			} 
			if (cty.equals("JWT")){
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * The key and cipher implementations must be set before this call. A nested result goes to
	 * innerJWT; otherwise the decrypted bytes replace the claims set.
	 */
	public void decrypt() throws PkiException{
		if ( this.type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		byte[] content = innerJWE.decrypt();
		if ( content == null ){
			throw new PkiException("decrypt fail");
		}
		
		if (isNestedJWT(innerJWE)) {
			innerJWT = JWT.decode(content);
		} else {
			this.claimsSet = new JWTClaimsSet(content);
		}
	}
	
	public String     encode() throws PkiException{
		if ( type == TYPE_JWS ){
			return innerJWS.encode();
		}
		if ( type == TYPE_JWE ){
			return innerJWE.encode();
		}
		return null;
	}
	
	public JWTClaimsSet     getClaimsSet(){
		return claimsSet;
	}
	
	public JWE   getJWEObject(){
		if ( type == TYPE_JWE ){
			return innerJWE;
		}
		return null;
	}
	
	public JWS   getJWSObject(){
		if ( type == TYPE_JWS ){
			return innerJWS;
		}
		return null;
	}
	
	/**
	 * Nesting is checked again from the "cty" header, so a decrypted inner JWT is returned only
	 * when that header says "JWT".
	 */
	public JWT     getNestedJWTObject(){
		if ( this.isNested() ){
			return innerJWT;
		}
		return null;
	}
	
	/**
	 * For a JWS only the first signer's protected header is read.
	 */
	public JSON   getProtectedHeader(String paramName) throws PkiException{
		
		if ( (type == TYPE_JWS) && (innerJWS != null) ){
			JWSSignerInfo signInfo = innerJWS.getSignerInfo(0);
			if ( signInfo == null ){
				return null;
			}
			return signInfo.getProtectedHeader(paramName);
		}
		if ( (type == TYPE_JWE) && (innerJWE != null) ){
			return innerJWE.getProtectedHeader(paramName);
		}
		return null;
	}
	
	public String  getProtectedHeaderString(String paramName) throws PkiException{
		
		if ( (type == TYPE_JWS) && (innerJWS != null) ){
			JWSSignerInfo signInfo = innerJWS.getSignerInfo(0);
			if ( signInfo == null ){
				return null;
			}
			return signInfo.getProtectedHeaderString(paramName);
		}
		if ( (type == TYPE_JWE) && (innerJWE != null) ){
			return innerJWE.getProtectedHeaderString(paramName);
		}
		return null;
	}
	
	public int     getType() {
		return type;
	}
	
	public boolean  isNested(){
		if ( (type == TYPE_JWS) && (innerJWS != null) ){
			return isNestedJWT(innerJWS);
		}
		if ( (type == TYPE_JWE) && (innerJWE != null) ){
			return isNestedJWT(innerJWE);
		}
		return false;
	}
	
	/**
	 * The key is given to the first recipient only.
	 */
	public JWT   setDecryptKey(byte[] priKeyDER) throws PkiException{
		
		if ( type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		innerJWE.getRecipientInfo(0).setDecryptKey(priKeyDER);
		return this;
	}
	
	public JWT   setHashImplement(IHash  hashImpl){
		if ( type == TYPE_JWS ){
			innerJWS.setHashImplement(hashImpl);
		}else{
		    innerJWE.setHashImplement(hashImpl);
		}
		return this;
	}
	
	public JWT   setKDFImplement(IJWEKDF  kdf) throws PkiException{
		if ( this.type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		innerJWE.setKDFImplement(kdf);
		return this;
	}
	
	public JWT   setKeyUnWrapImplement(IJWEKeyUnwarp  aeskeyImpl) throws PkiException {
		if ( this.type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		innerJWE.setKeyUnWrapImplement(aeskeyImpl);
		return this;
	}
	
	public JWT   setMacImplement(IMac macImpl) throws PkiException{
		if ( this.type != TYPE_JWS ){
			throw new PkiException("No JWS type");
		}
		innerJWS.setMacImplement(macImpl);
		return this;
	}
	
	public JWT   setSymEncrypter(IJWECipher symEncrypter) throws PkiException{
		if ( this.type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		innerJWE.setSymEncrypter(symEncrypter);
		return this;
	}
	
	public JWT   setVerifyImplement(IJWSVerify verifyImpl) throws PkiException{
		if ( this.type != TYPE_JWS ){
			throw new PkiException("No JWS type");
		}
		innerJWS.setVerifyImplement(verifyImpl);
		return this;
	}
	
	public JWT   setX509CertificateAndPrivateKey(JWEX509CertificateAndPrivateKey jweX509CertAndKey) throws PkiException{
		if ( this.type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		innerJWE.setX509CertificateAndPrivateKey(jweX509CertAndKey);
		return this;
	}
	
	public JWT   setX509CertificateAndPrivateKeys(Iterator<JWEX509CertificateAndPrivateKey> it) throws PkiException{
		if ( this.type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		innerJWE.setX509CertificateAndPrivateKeys(it);
		return this;
	}
	
	public JWT   setX509CertificateAndPrivateKeys(List<JWEX509CertificateAndPrivateKey> keys) throws PkiException{
		if ( this.type != TYPE_JWE ){
			throw new PkiException("No JWE type");
		}
		innerJWE.setX509CertificateAndPrivateKeys(keys);
		return this;
	}
	
	
	/**
	 * Checks the first signer only; the key is passed as given.
	 */
	public boolean   verifyMac(byte[] key) throws PkiException{
		if ( type != TYPE_JWS ){
			throw new PkiException("No JWS type");
		}
		if ( innerJWS == null ){
			throw new PkiException("JWS object is null");
		}
		return innerJWS.verifyMac(0, key);
	}
	
	/**
	 * Checks the first signer only; the certificate is passed to the JWS, which may also look at
	 * certificates in the headers.
	 */
	public boolean   verifySignature(X509Certificate cert) throws PkiException{
		
		if ( type != TYPE_JWS ){
			throw new PkiException("No JWS type");
		}
		if ( innerJWS == null ){
			throw new PkiException("JWS object is null");
		}
		return innerJWS.verifySignature(0, cert);
		
	}

}
