/*
 * Parses, holds, re-serializes and decrypts JSON Web Encryption messages. decode accepts either
 * the compact form (five dot-separated base64url parts) or the JSON form, and splits it into a
 * protected header, an optional shared unprotected header, a list of per-recipient infos and the
 * encrypted content, then rejects header names repeated across header levels. Before decrypt is
 * called, the caller installs collaborators through the setters: the symmetric cipher, the key
 * unwrap, the KDF, an optional hash, and certificate/private-key pairs or per-recipient decrypt
 * keys. decrypt picks the first recipient it can serve, recovers the content key by that
 * recipient's alg and decrypts the content, recording which recipient and certificate were used.
 * encode writes the same state back as compact, flattened JSON or general JSON.
 */
package net.belrerix.pki.encoding.json.jose;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64Url;
import net.belrerix.pki.encoding.asn1.pki.ECCPublicKey;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;
import net.belrerix.pki.encoding.json.jose.impl.jce.JCEHash;

public class JWE {
	   //RSA1_5  algo
		public static final String ENCRYPT_CEK_ALGO_RSA1_5="RSA1_5";
		public static final String ENCRYPT_CEK_ALGO_ECDH_ES="ECDH-ES";
		public static final String ENCRYPT_CEK_ALGO_ECDH_ES_AES_128_KEYWRAP = "ECDH-ES+A128KW";
		public static final String ENCRYPT_CEK_ALGO_ECDH_ES_AES_192_KEYWRAP = "ECDH-ES+A192KW";
		public static final String ENCRYPT_CEK_ALGO_ECDH_ES_AES_256_KEYWRAP = "ECDH-ES+A256KW";
		public static final String ENCRYPT_CEK_ALGO_RSA_OAEP="RSA-OAEP";
		public static final String ENCRYPT_CEK_ALGO_RSA_OAEP_256="RSA-OAEP-256";
		public static final String ENCRYPT_CEK_ALGO_SM2_ENCRYPT="SM2_3";
		//aes kek algo
		public static final String ENCRYPT_CEK_ALGO_AES_128_KEYWRAP = "A128KW";
		public static final String ENCRYPT_CEK_ALGO_AES_192_KEYWRAP = "A192KW";
		public static final String ENCRYPT_CEK_ALGO_AES_256_KEYWRAP = "A256KW";
		public static final String ENCRYPT_CEK_ALGO_DIR="dir";
		public static final String ENCRYPT_CEK_ALGO_AES_128_GCM_KEYWRAP="A128GCMKW";
		public static final String ENCRYPT_CEK_ALGO_AES_192_GCM_KEYWRAP="A192GCMKW";
		public static final String ENCRYPT_CEK_ALGO_AES_256_GCM_KEYWRAP="A256GCMKW";
		public static final String ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA256_AES_128_KEYWRAP="PBES2-HS256+A128KW";
		public static final String ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA384_AES_192_KEYWRAP="PBES2-HS384+A192KW";
		public static final String ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA512_AES_256_KEYWRAP="PBES2-HS512+A256KW";
		   //content encrypt algo
		public static final String CONTENT_ENC_ALGO_AES_128_CBC_HMAC_SHA_256="A128CBC-HS256" ;
		public static final String  CONTENT_ENC_ALGO_AES_192_CBC_HMAC_SHA_384="A192CBC-HS384" ;
		public static final String  CONTENT_ENC_ALGO_AES_256_CBC_HMAC_SHA_512="A256CBC-HS512" ;
		public static final String  CONTENT_ENC_ALGO_AES_128_GCM="A128GCM" ;
		public static final String  CONTENT_ENC_ALGO_AES_192_GCM="A192GCM" ;
		public static final String  CONTENT_ENC_ALGO_AES_256_GCM="A256GCM" ;
		public static final String  CONTENT_ENC_ALGO_SM4_CBC_HMAC_SM3="SM4CBC-HSM3" ;
		//the JWE Header params
		//protectHeader Base64URL encode
		private String  protectHeaderEncode; 
		//JWE protect Header
		private Header   protectedHeader;
		//JWE shared unProtected Header
		private Header  sharedUnprotectedHeader;
		//JWE Enctypted Content info 
		private JWEEncryptedContentInfo encryptedContent;
		//JWE Recipient Info
		private ArrayList<JWERecipientInfo>   recipientInfolist;
		//enctypted algo
		//contentEncryptedAlgo    must set in protect or unprotect 
		private String  contentEncryptedAlgo;
		//the aad baseUrl64url encode
		private String aadEncode;
		//type 1  compact serialization  2 json Serialization 
		private int type;

		//decrypt use
		private X509Certificate decryptCert=null;
		/**
		 * Fallback candidates, tried in list order only after the single certAndPrivateKey fails
		 * to match a recipient; the setX509CertificateAndPrivateKeys overloads replace the
		 * contents.
		 */
		private ArrayList<JWEX509CertificateAndPrivateKey> certAndPrivateKeyList=new ArrayList<JWEX509CertificateAndPrivateKey>();
		/**
		 * Stays -1 until decrypt succeeds; getDecryptRecipientInfo and getDecryptCekAlgo throw
		 * while it is -1.
		 */
		private   int decryptIndex=-1;
		/**
		 * Set by the caller, but certDecryptKey and ecdhDecryptKey overwrite it with the pair
		 * bound to the chosen recipient.
		 */
		private JWEX509CertificateAndPrivateKey   certAndPrivateKey;
		/**
		 * Required by the ECDH and PBES2 paths, which throw when it is missing.
		 */
		private IJWEKDF kdfObj;
		/**
		 * Used by AES key wrap, ECDH with key wrap and PBES2 to unwrap encrypted_key.
		 */
		private IJWEKeyUnwarp keyunwrapObj;
		/**
		 * Required by decrypt for the content itself, and by the AES-GCM key wrap path.
		 */
		private IJWECipher symDecrypter;
		/**
		 * Optional; when null, certificate thumbprint checks create a JCEHash for each check.
		 */
		private IHash hashInterface;


		public static final int  COMPACT_SERIALIZATION=0x1;
		public static final int  JSON_SERIALIZATION=0x2;
		

		public static final int CERTID_TYPE_NONE=0x0;
		public static final int CERTID_TYPE_X5C=0x1;   //x5c
		public static final int CERTID_TYPE_X5C_ONLY_CERT=0x2;   //x5c only one  cert
		public static final int  CERTID_TYPE_X5T=0x3;   //x5t
		public static final int  CERTID_TYPE_X5T_S256=0x4;   //x5t#S256


		
		/**
		 * Used only by decode; after the form-specific parsing, decodeFinal rejects a header name
		 * that appears in more than one header level.
		 */
		private  JWE(int type,String  string) throws PkiException {
			if(type==COMPACT_SERIALIZATION) {
				this.initWithCompactSerialization(string);
			}else if(type==JSON_SERIALIZATION) {
				this.initJsonSerialization(string);
			}else {
				throw new PkiException("invalid type "+type);
			}
			this.decodeFinal(type);
		}

		/**
		 * Builds an instance for encode. Only the type and a non-empty recipient list are checked;
		 * a null list fails with a NullPointerException from size(). protectHeaderEncode may be
		 * null, in which case getProtectHeaderEncode derives and caches it from protectedHeader.
		 */
		public JWE(int type,Header protectedHeader,String protectHeaderEncode,Header sharedUnprotectedHeader,
				ArrayList<JWERecipientInfo> recipientInfolist,String  	contentEncryptedAlgo,
				    String aadEncode, JWEEncryptedContentInfo encryptedContent) throws PkiException{
			if(type != COMPACT_SERIALIZATION && type !=JSON_SERIALIZATION ) {
				throw new PkiException("type invalid "+type);
			}
			if(recipientInfolist.size()==0) {
				throw new PkiException("no RecipientInfo");
			}
			this.aadEncode=aadEncode;
			this.type=type;
			this.recipientInfolist=recipientInfolist;
			this.protectedHeader=protectedHeader;
			this.sharedUnprotectedHeader=sharedUnprotectedHeader;
			this.encryptedContent=encryptedContent;
			this.contentEncryptedAlgo=contentEncryptedAlgo;
			this.protectHeaderEncode=protectHeaderEncode;
		}
		
		

		/**
		 * Returns the first recipient that can be handled, so when several match, list order
		 * decides. The match check can bind a certificate pair to a recipient as a side effect,
		 * and an unknown alg throws before later recipients are tried.
		 */
		private int  getCanDecryptCekKeyRecipientInfoIndex() throws PkiException {
			int sz=recipientInfolist.size();
			for(int i=0;i<sz;i++) {
				if(checkMatchDecryptEncryptedKeyRecipent(recipientInfolist.get(i))) {
					   return i;
				}
			}
			return -1;
		}
		/**
		 * The recipient's encrypted_key is GCM ciphertext under the recipient's preset decrypt
		 * key. The iv and tag are taken from whichever header level holds them, and no AAD is
		 * passed to the cipher.
		 */
		private byte[] aesGcmKeyUnwrap(JWERecipientInfo recInfo) throws PkiException {
			byte[]  encryptkey,cek,iv,tag;
				
			
				if(this.symDecrypter==null) {
					throw new PkiException("no set IJWECipher!");
				}
				
				String  encryptedKeyEncode=recInfo.getEncryptedKey();
				if(encryptedKeyEncode==null||encryptedKeyEncode.length()==0) {
					throw new PkiException("encryptedKeyEncode is empty!");
				}
				encryptkey=recInfo.getDecryptKey();
				String algo=recInfo.getCekAlgo();
				if(encryptkey==null) {
					throw new PkiException("recInfo no set DecryptKey!");
				}
				// The key length must suit the alg, so a wrong-sized key is rejected before any
				// decryption is tried.
				if(   (!Utils.IsKEKAlgoMatchKeyLength(algo, encryptkey.length))) {
					throw new PkiException("key length "+encryptkey.length+"no match algo "+algo);
				}
				JSON jsivobj=this.getHeaderJsonItem(recInfo, "iv");
				String  ivencode=Utils.getJSONString(jsivobj);
				if(ivencode==null || ivencode.length()==0) {
					throw new PkiException("no ivEncode in UnProtectedHeader");
				}
				JSON jstagobj=this.getHeaderJsonItem(recInfo, "tag");
				String  tagencode=Utils.getJSONString(jstagobj);
				if(tagencode==null || tagencode.length()==0) {
					throw new PkiException("no tagEncode in UnProtectedHeader");
				}
				iv=Base64Url.decode(false ,true, ivencode);
				tag=Base64Url.decode(false, true, tagencode);
				cek=Base64Url.decode(false , true , 	encryptedKeyEncode);
				// Arguments are alg, key, iv, a null AAD, the data with offset and length, and the
				// tag; the result is the content key.
				return symDecrypter.decrypt(algo, encryptkey, iv, null, cek, 0, cek.length, tag);
					
		}
		
		/**
		 * Unwraps the decoded encrypted_key with the recipient's preset decrypt key through
		 * keyunwrapObj.
		 */
		private byte[] aesKeyUnwrap(JWERecipientInfo recInfo) throws PkiException {
			byte[] encryptkey,encryptedKey;
			
					
				if(this.keyunwrapObj==null) {
					throw new PkiException("no set IJWEKeyWrap!");
				}
				encryptkey=recInfo.getDecryptKey();
				String algo=recInfo.getCekAlgo();
				if(encryptkey==null) {
					throw new PkiException("recInfo no set DecryptKey!");
				}
				
				
				if(   (!Utils.IsKEKAlgoMatchKeyLength(algo, encryptkey.length))) {
					throw new PkiException("key length "+encryptkey.length+"no match algo "+algo);
				}
				// A null result from decoding is reported as a missing or malformed encrypted_key.
				encryptedKey=Base64Url.decode(false , true , 	recInfo.getEncryptedKey());
				if(encryptedKey==null) {
					throw new PkiException("no encrypted_key or encrypted_key is no base64URL");
				}
				return keyunwrapObj.keyunwrap(algo, encryptkey, encryptedKey);
				
		}
		/**
		 * Relies on checkMatchCert having bound a certificate pair to this recipient, as decrypt
		 * does before calling. It also records that pair and its certificate for getDecryptCert.
		 */
		private byte[] certDecryptKey(JWERecipientInfo recInfo) throws PkiException {
			
				byte[] encryptedKey=Base64Url.decode(false , true , 	recInfo.getEncryptedKey());
				if(encryptedKey==null) {
					throw new PkiException("no encrypted_key or encrypted_key is no base64URL");
				}
				  this.certAndPrivateKey=recInfo.getX509CertificateAndPrivateKey();
				byte[] decryptKey=this.certAndPrivateKey.getPrivateKeyDecrypter().
						decrypt(recInfo.getCekAlgo(), encryptedKey, 0, encryptedKey.length);
				this.decryptCert=this.certAndPrivateKey.getCert();
				return decryptKey;
		}
		
		/**
		 * In the compact form the protected header is the only header, so both alg and enc must be
		 * present in it as non-empty strings.
		 */
		private void  checkAlgoParams(Header headerParams) throws PkiException {
			String s=headerParams.getHeaderStringValue("alg");
			if(s==null||s.length()==0) {
				throw new PkiException("no  algo header params!");
			}
			s=headerParams.getHeaderStringValue("enc");
			if(s==null||s.length()==0) {
				throw new PkiException("no  enc  header params!");
			}
		}
		/**
		 * Checks each recipient's header together with the two shared levels. A compact recipient
		 * has a null header, so only the protected and shared levels are compared for it.
		 */
		private void checkHasDupHeaderParams() throws PkiException {
			int n=this.recipientInfolist.size();
			for(int i=0;i<n;i++) {
				if(Utils.hasDupItemInThreeHeaders(this.protectedHeader, this.sharedUnprotectedHeader, recipientInfolist.get(i).getUnProtectHeader())) {
					throw new PkiException("hasDupItem In  headerparams");
				}
			}
		}



		/**
		 * Decides whether the candidate pair may decrypt for this recipient and, on success, binds
		 * it to the recipient. An existing binding always wins, so the first pair bound is kept. A
		 * certificate carried by the recipient or in x5c must equal the candidate's, or the result
		 * is false at once. A matching x5t or x5t#S256 thumbprint binds the pair, but a
		 * non-matching one does not force false on its own. When none of these identifiers is
		 * present, the candidate is bound unconditionally.
		 */
		private  boolean checkMatchCert(JWEX509CertificateAndPrivateKey certAndPrivateKey,JWERecipientInfo recInfo) throws PkiException {
			//already bound, ok
			JSON cert_jsonItem;
			boolean certMatch=false;
			X509Certificate encryptCert=null;
			if(recInfo.getX509CertificateAndPrivateKey()!=null) {
				return true;
			}
			if(certAndPrivateKey==null || certAndPrivateKey.getCert()==null) {
				return false;
			}
			//check
			boolean  needCheckCurrentCert=true,needCheckx5cCert=false;
			//next match  recInfo.getCert(x509)
			cert_jsonItem=this.getHeaderJsonItem(recInfo, "x5c");
			if(recInfo.getCert()!=null) {
				needCheckCurrentCert=false;
				// An explicit certificate mismatch ends the check here, before any thumbprint is
				// examined.
				if(!certAndPrivateKey.getCert().equals(recInfo.getCert())) {
					return false;
				}
				certMatch=true;
				recInfo.setX509CertificateAndPrivateKey(certAndPrivateKey);	
			}else {
				needCheckCurrentCert=true;  //not set cert in tag 5c
			}		
			// An x5c entry counts as an identifier even when no certificate can be read from it,
			// which suppresses the unconditional bind below.
			if(cert_jsonItem!=null) {
				 needCheckCurrentCert=false;
				 encryptCert=Utils.getX5CJsonCert(cert_jsonItem);
				 needCheckx5cCert=encryptCert!=null;
			}
			if(needCheckx5cCert) {
				if(!certAndPrivateKey.getCert().equals(encryptCert)) {
						return false;
				}
				certMatch=true;
				recInfo.setX509CertificateAndPrivateKey(certAndPrivateKey);	
			}
			//ok ,check x5t 
			JSON x5tItem;
			x5tItem=this.getHeaderJsonItem(recInfo, "x5t");
			 boolean result;
			 IHash impObj=this.hashInterface;
            if(impObj==null) {
            	impObj=new JCEHash();
            }
			if(x5tItem!=null) {
				 needCheckCurrentCert=false;
	    		 // A failed thumbprint check leaves certMatch unchanged, so a match already made
	    		 // through the certificate or x5c still holds.
	    		 result=Utils.verifyCertx5t(x5tItem, "x5t",certAndPrivateKey.getCert(), impObj);
	    		if(result) {
	    			 recInfo.setX509CertificateAndPrivateKey(certAndPrivateKey);	
	    		    	certMatch=true;
	    		}
			}
    		 x5tItem=this.getHeaderJsonItem(recInfo, "x5t#S256");
			if(x5tItem!=null) {
				needCheckCurrentCert=false;
	   		    result=Utils.verifyCertx5t(x5tItem, "x5t#S256",certAndPrivateKey.getCert(), impObj);
	    		if(result) {
	    			 recInfo.setX509CertificateAndPrivateKey(certAndPrivateKey);	
	    			certMatch=true;
	    		}
			}
			//no cert identifier present, bind the current cert
			if(needCheckCurrentCert) {
	            recInfo.setX509CertificateAndPrivateKey(certAndPrivateKey);	
	            return true;
			}
			return certMatch;
		}
		/**
		 * The single configured pair is tried before the list, and the first pair that matches
		 * ends the search.
		 */
		private boolean checkMatchCert(JWERecipientInfo recInfo) throws PkiException {
			//first match set cert
			if(checkMatchCert(this.certAndPrivateKey, recInfo)) {
				return true;
			}
			//then match set certlist
			for(  JWEX509CertificateAndPrivateKey     temp:this.certAndPrivateKeyList) {
				if(checkMatchCert( temp, recInfo)) {
					return true;
				}
			}
			return false;
		}
		/**
		 * RSA, ECDH and SM2 recipients need a matching certificate pair. AES key wrap, dir,
		 * AES-GCM key wrap and PBES2 recipients only need a decrypt key already set on the
		 * recipient. Any other alg throws, which stops the whole recipient search.
		 */
		private boolean checkMatchDecryptEncryptedKeyRecipent(JWERecipientInfo recInfo) throws PkiException {
			String algo=recInfo.getCekAlgo();
			if(algo.equals(JWE.ENCRYPT_CEK_ALGO_RSA1_5)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_RSA_OAEP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_RSA_OAEP_256)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES_AES_128_KEYWRAP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES_AES_192_KEYWRAP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES_AES_256_KEYWRAP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_SM2_ENCRYPT)) {
				return this.checkMatchCert(recInfo);
			}else if(algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_128_KEYWRAP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_192_KEYWRAP)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_256_KEYWRAP)||
							algo.equals(JWE.ENCRYPT_CEK_ALGO_DIR)) {
					if(recInfo.getDecryptKey()!=null) {
						return true;
					}
					return false;
			}else if( algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_128_GCM_KEYWRAP)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_192_GCM_KEYWRAP)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_256_GCM_KEYWRAP)){
				if(recInfo.getDecryptKey()!=null) {
					return true;
				}
				return false;
		 }else if( algo.equals(JWE.ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA256_AES_128_KEYWRAP)||
			        algo.equals(JWE.ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA384_AES_192_KEYWRAP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA512_AES_256_KEYWRAP)) {
				if(recInfo.getDecryptKey()!=null) {
					return true;
				}
				return false;
		 }else {
			 throw new PkiException("bad cekalgo "+algo);
		 }
		}
		/**
		 * The bytes are read as UTF-8 text and then parsed like the String overload.
		 */
		public static JWE decode(int type,byte[] header) throws PkiException {
			String s;
			
			try {
				s=new String(header, "UTF-8");
			} catch (Exception e) {
				throw new PkiException("UTF-8 encode Fail");
			}
			return decode( type,  s);
		}
		public static JWE decode(int type,String header) throws PkiException {
			return new JWE(type,  header);
		}
		/**
		 * The type parameter is not consulted; only the duplicate-header check runs.
		 */
		private void  decodeFinal(int type) throws PkiException {
			checkHasDupHeaderParams();
		}
		

		/**
		 * Dispatches by alg to the method that yields the content key. It returns null for an alg
		 * outside these groups, which decrypt turns into an exception.
		 */
		private  byte[] decryptEncryptedKey(JWERecipientInfo recInfo) throws PkiException {
			String algo=recInfo.getCekAlgo();
			if(algo.equals(JWE.ENCRYPT_CEK_ALGO_RSA1_5)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_RSA_OAEP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_RSA_OAEP_256)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_SM2_ENCRYPT)) {
				return this.certDecryptKey(recInfo);
			}else if(algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_128_KEYWRAP)||
                        algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_192_KEYWRAP)||
							algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_256_KEYWRAP)) {
				return this.aesKeyUnwrap(recInfo);
			}else if( algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_128_GCM_KEYWRAP)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_192_GCM_KEYWRAP)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_AES_256_GCM_KEYWRAP)){
				return this.aesGcmKeyUnwrap(recInfo);
			}else if(algo.equals(JWE.ENCRYPT_CEK_ALGO_DIR)) {
				return this.dirDecryptKey(recInfo);
			}else if( algo.equals(JWE.ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA256_AES_128_KEYWRAP)||
			        algo.equals(JWE.ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA384_AES_192_KEYWRAP)||
					algo.equals(JWE.ENCRYPT_CEK_ALGO_PBES2_HMAC_SHA512_AES_256_KEYWRAP)) {
				return this.pkcs5PBES2DecryptKey(recInfo);
		    }else if(algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES_AES_128_KEYWRAP)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES_AES_192_KEYWRAP)||
						algo.equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES_AES_256_KEYWRAP)) {
				return this.ecdhDecryptKey(recInfo);
			}
			
			return null;
		}


		/**
		 * With dir, the recipient's decrypt key is the content key itself, so a non-empty
		 * encrypted_key is an error. A copy is returned because decrypt zero-fills the content key
		 * afterwards, and the stored key must not be wiped.
		 */
		private byte[] dirDecryptKey(JWERecipientInfo recInfo) throws PkiException {
			byte[] encryptkey;
			
				encryptkey=recInfo.getDecryptKey();
			String algo=recInfo.getCekAlgo();
			if(encryptkey==null) {
				throw new PkiException("recInfo no set DecryptKey!");
			}
			if(   (!Utils.IsKEKAlgoMatchKeyLength(algo, encryptkey.length))) {
				throw new PkiException("key length "+encryptkey.length+"no match algo "+algo);
			}
			String encryptedKey=recInfo.getEncryptedKey();
			if(encryptedKey!=null&&encryptedKey.length()>0) {
				throw new PkiException(algo+" algo "+" has encrypted_key");
			}
			byte[] ret=new byte[encryptkey.length];
			System.arraycopy(encryptkey,0,ret,0,encryptkey.length);
			return ret;

		}
		/**
		 * Computes an ECDH shared secret between the bound private key and the ephemeral public
		 * key from epk. It then derives a key with SHA256 from that secret and OtherInfo, which is
		 * built from enc, alg and the optional apu and apv. For plain ECDH-ES the derived key is
		 * the content key; for the key-wrap variants it is the key that unwraps encrypted_key.
		 */
		private byte[] ecdhDecryptKey(JWERecipientInfo recInfo) throws PkiException {
			byte[]  cek;
					
					this.certAndPrivateKey=recInfo.getX509CertificateAndPrivateKey();
					IJWEKeyAgreement ka=this.certAndPrivateKey.getKeyAgreementObject();
					if(ka==null) {
						throw new PkiException("no set IJWEKeyAgreement implement");
					}
					if(this.kdfObj==null) {
						throw new PkiException("no set IJWEKDF implement");
					}
					//ecdh
					SubjectPublicKeyInfo oppPublicKey=this.getEccPublicKeyFromHeaderParams(recInfo);
					byte[] sharekey=ka.ecdhkeyAgreement(oppPublicKey);
					byte[] apu=this.getPartyInfoFromHeaderParams(recInfo,"apu");
					byte[] apv=this.getPartyInfoFromHeaderParams(recInfo,"apv");
					byte[] otherInfo=Utils.encodeOtherInfo(this.contentEncryptedAlgo, recInfo.getCekAlgo(), apu, apv);
					int  keyWrapBits=Utils.getKekBit(recInfo.getCekAlgo(), this.contentEncryptedAlgo);
					// Rounds bits up to whole bytes: 128 bits gives (128+7)/8 = 16 bytes, and 521
					// bits gives 66 bytes.
					int keyWrapLen=(keyWrapBits +7)/8;	
					byte[] derivekey=kdfObj.eccKDF("SHA256", sharekey, otherInfo,keyWrapLen);
					if(recInfo.getCekAlgo().equals(JWE.ENCRYPT_CEK_ALGO_ECDH_ES)) {
						this.decryptCert=this.certAndPrivateKey.getCert();
						return derivekey;
					}else {
						if(recInfo.getEncryptedKey()==null||recInfo.getEncryptedKey().length()==0) {
							throw new PkiException("no encrypted_key info ");
						}
						byte[] keyUnWrapValue=Base64Url.decode(false,true,recInfo.getEncryptedKey());
						if(keyUnWrapValue==null) {
							throw new PkiException("no encrypted_key or encrypted_key is no base64URL");
						}
						cek=keyunwrapObj.keyunwrap(recInfo.getCekAlgo(), derivekey, keyUnWrapValue);
						this.decryptCert=this.certAndPrivateKey.getCert();
						return cek;
					}
		}
		/**
		 * Writes header.encrypted_key.iv.ciphertext.tag using only the first recipient. A null or
		 * empty key leaves two adjacent dots, as in dir messages.
		 */
		private  String getCompactSerialization() throws PkiException {
			StringBuilder builder=new StringBuilder();
			JWERecipientInfo recinfo=this.recipientInfolist.get(0);
			builder.append(this.getProtectHeaderEncode()).append(".");
			if(recinfo.getEncryptedKey()!=null) {
				builder.append(recinfo.getEncryptedKey());
			}
			builder.append(".").append(this.encryptedContent.getIvEncode()).append(".").
			           append(this.encryptedContent.getChiperEncode()).append(".").
			                  append(this.encryptedContent.getTagEncode());
			return builder.toString();
		}
		/**
		 * epk must be a JSON object with kty EC and a crv the code maps to a curve OID. x and y
		 * must be base64url strings, and they are read as unsigned big-endian integers so that a
		 * set high bit cannot make a coordinate negative.
		 */
		private SubjectPublicKeyInfo getEccPublicKeyFromHeaderParams(JWERecipientInfo rec) throws PkiException {
			byte[] x,y;
			JSON json=this.getHeaderJsonItem(rec, "epk");
			if(json==null) {
				throw new PkiException("get EccPublicKey info fail,no epk header");
			}
			if(!(json instanceof JSONObject)) {
				throw new PkiException("get EccPublicKey info fail,no epk header");
			}
			JSONObject epkObdj=(JSONObject)json;
			//kty
			json=epkObdj.getValue("kty");
			String sv=Utils.getJSONString(json);
			if(sv==null||!sv.equals("EC")) {
				throw new PkiException("kty header error"); 
			}
			//crv
			json=epkObdj.getValue("crv");
			sv=Utils.getJSONString(json);
			if(sv==null) {
				throw new PkiException("crv header error"); 
			}
			String curveoid;
			if(sv.equals("P-521")) {
				curveoid="1.3.132.0.35";
			}else if(sv.equals("P-384")) {
				curveoid="1.3.132.0.34";
			}else if(sv.equals("P-256")) {
				curveoid="1.2.840.10045.3.1.7";
			}else if(sv.equals("SM2")) {   //add sm2
				curveoid="1.2.156.10197.1.301";
			}else {
				throw new PkiException("no support PulicKey Crv!");
			}
			
			//x
			x=Utils.getArrayFromBase64urlJSONString(epkObdj , "x");
			if(x==null) 
				throw new PkiException("get EccPublicKey  x fail");
			//y
			y=Utils.getArrayFromBase64urlJSONString(epkObdj , "y");
			if(y==null) 
				throw new PkiException("get EccPublicKey  y fail");
			
			return new ECCPublicKey(curveoid,new BigInteger(1,x),new BigInteger(1,y)).toSubjectPublicKeyInfo();
		}
		/**
		 * The AAD is the ASCII bytes of the protected header encoding, or an empty array when
		 * there is none. Only when aad is non-empty are both parts combined through
		 * Utils.genJWEEncryptedContentInfoAad.
		 */
		private  byte[]  getEncryptedContentInfoAad() throws PkiException {
			byte[] protected_b64Encode;
			byte[] aad_b64Encode;
			   protected_b64Encode=new byte[0];
			   if(this.protectHeaderEncode!=null&&this.protectHeaderEncode.length()>0) {
					  try {
						  protected_b64Encode=this.protectHeaderEncode.getBytes("US-ASCII");
					  } catch (UnsupportedEncodingException e) {
							  throw new PkiException("getProtectHeaderEncodeBytes fail");
					  }
			   }
			   if(this.aadEncode==null||this.aadEncode.length()==0) {
				   return protected_b64Encode;
			   }
			   try {
					  aad_b64Encode=this.aadEncode.getBytes("US-ASCII");
				  } catch (UnsupportedEncodingException e) {
						  throw new PkiException("getAadEncodeBytes fail");
				  }
			   return Utils.genJWEEncryptedContentInfoAad(protected_b64Encode, aad_b64Encode);
		}

		/**
		 * iv, ciphertext and tag are required base64url members. aad is optional and is kept in
		 * its encoded form in aadEncode as a side effect, because the AAD computation works on the
		 * encoded text.
		 */
		private JWEEncryptedContentInfo getEncryptedContentInfoFromJsonSerialization(JSONObject json,String protectEncode) throws PkiException {
			 JSON  json_temp;
			 //iv
			byte[] iv=Utils.getArrayFromBase64urlJSONString(json, "iv");
			if(iv==null) {
				throw new PkiException("get Initialization Vector  fail!");
			}
			//cipher text
			byte[] cipher=Utils.getArrayFromBase64urlJSONString(json, "ciphertext");
			if(cipher==null) {
				throw new PkiException("get ciphertext  fail!");
			}
			//tag
			byte[] tag=Utils.getArrayFromBase64urlJSONString(json, "tag");
			if(tag==null) {
				throw new PkiException("get authentication tag   fail!");
			}
			//aad is optional
			json_temp=json.getValue("aad");
			if(json_temp!=null) {
				if(!(json_temp instanceof JSONString)) {
					throw new PkiException("add  no  JSONString");
				}
				this.aadEncode=((JSONString)json_temp).getString();  
			}else {
				this.aadEncode=null;
			}
			return new JWEEncryptedContentInfo(iv,cipher,tag);
		}
		/**
		 * Looks up enc in the protected header first and then in the shared header, never in a
		 * recipient header; it returns null when enc is in neither.
		 */
		private String  getEncrytedContentAlgoFromHeader() {
			String s;
			s=this.protectedHeader.getHeaderStringValue( "enc");
			if(s==null && this.sharedUnprotectedHeader!=null) {
				s=this.sharedUnprotectedHeader.getHeaderStringValue(  "enc");
			}
			return s;
		}
		/**
		 * The flattened form puts the single recipient's header and encrypted_key at top level.
		 * protected is written only when the protected header has members, and aad only when it is
		 * non-empty.
		 */
		private String getFlattenedJSONSerialization() throws PkiException {
			JWERecipientInfo rec=this.recipientInfolist.get(0);
			JSONObject obj=new JSONObject();
			if(   (this.protectedHeader.getCount() ) >0)
				obj.add("protected", new JSONString(this.getProtectHeaderEncode()));
			if(this.sharedUnprotectedHeader!=null && this.sharedUnprotectedHeader.getJSONObject()!=null)
					obj.add("unprotected", this.sharedUnprotectedHeader.getJSONObject());
			if(rec.getUnProtectHeader() !=null && rec.getUnProtectHeader().getJSONObject()!=null)
				obj.add("header",rec.getUnProtectHeader().getJSONObject()  );
			obj.add("encrypted_key",new JSONString(rec.getEncryptedKey())) ;
			if(this.aadEncode!=null&&this.aadEncode.length()>0) {
				obj.add("aad", new JSONString(this.aadEncode));
			}
			obj.add("iv",  new JSONString(this.encryptedContent.getIvEncode()));
			obj.add("ciphertext",new JSONString(this.encryptedContent.getChiperEncode())   );
			obj.add("tag",new JSONString(this.encryptedContent.getTagEncode()));
			return Utils.getNormalJSONString(obj);
		}
		/**
		 * Lookup order is protected header, then shared unprotected header, then the recipient's
		 * own header, and the first hit wins. Decoded messages have passed the duplicate check, so
		 * at most one level holds a given name.
		 */
		private JSON  getHeaderJsonItem(JWERecipientInfo recInfo,String key) {
			JSON json;
			if(this.protectedHeader!=null) {
				json=this.protectedHeader.getHeaderJsonValue(key);
				if(json!=null) {
					return json;
				}
			}
			if(this.sharedUnprotectedHeader!=null) {
				json=this.sharedUnprotectedHeader.getHeaderJsonValue(key);
				if(json !=null) {
					return json;
				}
			}
			if(recInfo.getUnProtectHeader()!=null) {
				json=recInfo.getUnProtectHeader().getHeaderJsonValue(key);
				if(json !=null) {
					return json;
				}
			}
			return null;
		}
		/**
		 * Writes every recipient with header and encrypted_key under recipients, so each recipient
		 * must have a header object. Here aad is written whenever it is non-null, even when it is
		 * empty.
		 */
		private String getJSONSerialization() throws PkiException {
			JSONArray array=new JSONArray();
			JSONObject obj=new JSONObject();
			if(   (this.protectedHeader.getCount() ) >0)
			obj.add("protected", new JSONString(this.getProtectHeaderEncode()));
			if(this.sharedUnprotectedHeader!=null &&this.sharedUnprotectedHeader.getJSONObject()!=null)
				obj.add("unprotected",  this.sharedUnprotectedHeader.getJSONObject());
			int sz=this.recipientInfolist.size();
			for(int i=0;i<sz;i++) {
				JWERecipientInfo rec=this.recipientInfolist.get(i);
				JSONObject temp=new JSONObject();
				temp.add("header",rec.getUnProtectHeader().getJSONObject()  );
				temp.add("encrypted_key",new JSONString(rec.getEncryptedKey())) ;
				array.add(temp);
			}
			obj.add("recipients", array);
			if(this.aadEncode!=null) {
				obj.add("aad", new JSONString(this.aadEncode));
			}
			obj.add("iv",  new JSONString(this.encryptedContent.getIvEncode()));
			obj.add("ciphertext",new JSONString(this.encryptedContent.getChiperEncode())   );
			obj.add("tag",new JSONString(this.encryptedContent.getTagEncode()));
			return Utils.getNormalJSONString(obj);
		}
		/**
		 * Reads an optional apu or apv value. An absent or empty value gives null, a non-string
		 * value throws, and a decoding failure is rethrown with the member name.
		 */
		private byte[] getPartyInfoFromHeaderParams(JWERecipientInfo rec,String key) throws PkiException {
			JSON json=this.getHeaderJsonItem(rec, key);
			if(json==null) {
				return null;
			}
			if(!(json instanceof JSONString)) {
				throw new PkiException(key+"header param no JSONString object");
			}
			String  encode=Utils.getJSONString(json);
			if(encode.length()==0) {
				return null;
			}
			try {
				return Base64Url.decode(false, true, encode);
			} catch (PkiException e) {
				throw new PkiException(key+"base64URL decode fail");
			}
		}
		/**
		 * An absent encrypted_key becomes "", and an absent header becomes an empty Header. alg
		 * comes from the recipient header, then the protected header, then the shared header; when
		 * it is in none of them, the recipient is rejected.
		 */
		private  JWERecipientInfo getRecipientsInfoFromJsonSerialization(JSON jsonrec  , Header protectedHeader , Header sharedUnprotectedHead) throws PkiException {
			String encrypted_key="";
			String  algo;
			int x5index;
			Header header;
			X509Certificate encryptCert;
			if(!(jsonrec instanceof JSONObject)) {
				throw new PkiException("Recipient node  no JSONObject!");
			}
			JSONObject json=(JSONObject) jsonrec;
			// get encrypted_key
			JSON temp=json.getValue("encrypted_key");
			if(temp==null) {
				encrypted_key="";
			}else if(!(temp instanceof JSONString)) {
				throw new PkiException("one recipient encrypted_key no JSONString object!");
			}else {
				encrypted_key=((JSONString)temp).getString();
			}
			//it is unprotect header ,no sign
			//if exist unprotect header ,may use tag     x5index  to get cert
			//get header
			temp=json.getValue("header");
			header=new Header();
			if(temp!=null) {
			if(!(temp instanceof JSONObject)) {
				throw new PkiException("one recipient header no JSON object!");
			}
			 header=new Header((JSONObject)temp);
			}
			x5index=Utils.getCertIdByRegisterParam(header);
			encryptCert=Utils.getRegisterParamCert(header);
			algo= header.getHeaderStringValue( "alg");	
		    if(algo==null|| algo.isEmpty())  {
		    	algo= protectedHeader.getHeaderStringValue( "alg");
		    	
		    	//The 'alg' member MUST be present in a JWE Header
		    	//either integrity-protected or in the JWE Shared Unprotected Header
		    	//so if sharedUnprotected header!=null must check 
		    	if(algo==null|| algo.isEmpty()) {
		    		if(sharedUnprotectedHead==null) {
		    			throw new PkiException("one recipient no  algo param!");
		    		}else {
		    			algo=sharedUnprotectedHead.getHeaderStringValue("alg");
		    	    	if(algo==null|| algo.isEmpty()) {
		    	    		throw new PkiException("one recipient no  algo param!");
		    	    	}
		    		}
		    	}
		    }
			return new JWERecipientInfo(header, encrypted_key,algo,x5index,encryptCert);
		}
		/**
		 * protected is optional, and an empty string yields an empty header. unprotected is
		 * optional and must be an object. Without a recipients member the message is the flattened
		 * form, whose single recipient is read from top-level encrypted_key and header. Otherwise
		 * recipients must be a non-empty array.
		 */
		private  void  initJsonSerialization(String jsonstring) throws PkiException {
			JSON json=JSON.decode(jsonstring),  temp;
			Header protectedHeader,sharedUnprotectedHead;
			JSONObject json_Root;
			ArrayList<JWERecipientInfo>   recipientsInfolist;
			String protectHeaderEncode="";
			if(json==null||!(json instanceof JSONObject)) {
				throw new PkiException("bad json object string!");
			}
			json_Root=(JSONObject)json;
			//protected header
			temp=json_Root.getValue("protected");
			if(temp==null) {
				protectHeaderEncode="";
				protectedHeader =new Header();//not required
			}else if(!(temp instanceof JSONString)) {
				throw new PkiException(" protectedheader no JSONString object!");
			}else {
				protectHeaderEncode=((JSONString)temp).getString();
				if(protectHeaderEncode.length()>0) {
					try {
						byte[]  body=Utils.getArrayFromBase64URLString(temp);
						protectedHeader=new Header(body);
					} catch (PkiException e) {
						throw   new PkiException("get protected Base64URL deocde fail!");
					}
				}else {
					protectedHeader =new Header();
				}
			}
			
			//shared unprotected header
			temp=json_Root.getValue("unprotected");
			if(temp==null) {
				sharedUnprotectedHead=null;//not required
			}else if(!(temp instanceof JSONObject)) {
				throw new PkiException(" unShareProtectedheader no JSONObject object!");
			}else {
				sharedUnprotectedHead=new Header((JSONObject) temp);
			}
			
			//get recipient list
			//try to get recipients
			temp=json_Root.getValue("recipients");
			if(temp==null) {
				String encrypted_key;
				String  algo;
				int x5index;
				Header header;
				X509Certificate encryptCert;
				// get encrypted_key
				JSON temp_json=json_Root.getValue("encrypted_key");
				   encrypted_key="";
				if(temp_json!=null) {
					if(!(temp_json instanceof JSONString)) {
						throw new PkiException("one recipient encrypted_key no JSONString object!");
					}else {
						encrypted_key=((JSONString)temp_json).getString();
					}
				}
				
				//it is unprotect header ,no sign
				//if exist unprotect header ,may use tag     x5index  to get cert
				//get header
				temp_json=json_Root.getValue("header");
				header=new Header();
				if(temp_json!=null) {
				if(!(temp_json instanceof JSONObject)) {
					throw new PkiException("one recipient header no JSON object!");
				}else {
					header=new Header((JSONObject)temp_json);
				}
				}
				//get cert info by header
				x5index  =Utils.getCertIdByRegisterParam(header);
				encryptCert=Utils.getRegisterParamCert(header);

			    //get algo
				algo= header.getHeaderStringValue( "alg");	;
			    if(algo==null|| algo.isEmpty())  {
			    	algo= protectedHeader.getHeaderStringValue( "alg");
			    	 // Same fallback order as for general JSON recipients: recipient header, then
			    	 // protected header, then shared header.
			    	 if((algo==null|| algo.isEmpty()) && (sharedUnprotectedHead!=null)) {
			    		String temp_algo=sharedUnprotectedHead.getHeaderStringValue( "alg");
			    		if(algo==null|| algo.isEmpty()) {
			    			 algo=temp_algo;
			    		 }
			    	  }
			    	if(algo==null||algo.isEmpty()) {
			    		throw new PkiException("no algo");
			    	}
			    }
				recipientsInfolist   =new ArrayList<JWERecipientInfo>();
				recipientsInfolist.add(new JWERecipientInfo(header, encrypted_key,algo,x5index,encryptCert));
			}else {
				if(!(temp instanceof JSONArray)) {
					throw new PkiException("recipients object is not arrayobject!");
				}
				JSONArray array=(JSONArray) temp;
				int sz=array.size();
				if(sz<=0) {
					throw new PkiException("recipients size is zero!");
				}
				recipientsInfolist   =new ArrayList<JWERecipientInfo>();
				for(int i=0;i<sz;i++) {
					recipientsInfolist.add(getRecipientsInfoFromJsonSerialization(array.get(i), protectedHeader,sharedUnprotectedHead));
				}
			}
			//write state to object
			this.type=JWE.JSON_SERIALIZATION;
			this.recipientInfolist=recipientsInfolist;
			this.protectedHeader=protectedHeader;
			this.protectHeaderEncode=protectHeaderEncode;
			this.sharedUnprotectedHeader=sharedUnprotectedHead;
			//get ciphertext and aad and tag
			this.encryptedContent=this.getEncryptedContentInfoFromJsonSerialization((JSONObject) json_Root, protectHeaderEncode);
			this.contentEncryptedAlgo=this.getEncrytedContentAlgoFromHeader();
		}
		/**
		 * The segment goes through three steps, base64url then UTF-8 text then JSON, and each
		 * step's failure is reported separately; the result must be a JSON object.
		 */
		private Header initProtectedHeader(String  protectheaderEncode) throws PkiException {
			byte[] bytes;
			try {
			    bytes=Base64Url.decode(false, true, protectheaderEncode);
			}catch(PkiException e) {
				throw new PkiException("protectedHeader not base64url encode!");
			}
			String text;
			try {
				text=new String(bytes,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new PkiException("protectedHeader not UTF-8 encode!");
			}
			JSON json=JSON.decode(text);
			if(json==null||!(json instanceof JSONObject)) {
				throw new PkiException("protectedHeader not a JSON Object!");
			}
			return new Header((JSONObject)json);
		}
		/**
		 * String.split drops trailing empty strings, so a message ending in a dot yields four
		 * parts and is rejected. Empty inner parts are kept, so "h..iv.ct.tag" gives five parts
		 * with an empty encrypted key.
		 */
		private void   initWithCompactSerialization(String base64urlString) throws PkiException {
			String[] arraystring=base64urlString.split("\\.");
			byte[] iv,tag,cipherText;
			//1.tag
			if(arraystring.length!=5) {
				throw new PkiException("JWE CompactEncode Invalid!");
			}
			 //2. protected header 1
			Header protectedHeader_head=this.initProtectedHeader(arraystring[0]);   
			//check alg and enc
			checkAlgoParams(protectedHeader_head);
			//3. encrypt key 2
			String encrypted_key=arraystring[1];
			//check key must base64url encode
			if(encrypted_key.length()>0) {
				if(!Utils.checkBase64Url(arraystring[1])) {
					throw new PkiException("Encrypted Key  not base64url encode!");
				}
			}
			try {
				iv=Base64Url.decode(false, true, arraystring[2]);
			}catch(PkiException e) {
				throw new PkiException("Initialization Vector  no base64url encode!");
			}
			try {
				cipherText=Base64Url.decode(false , true, arraystring[3]);
			}catch(PkiException e) {
				throw new PkiException("Ciphertext not base64url encode!");
			}
			try {
				tag=Base64Url.decode(false , true, arraystring[4]);
			}catch(PkiException e) {
				throw new PkiException("Authentication Tag  no base64url encode!");
			}
			ArrayList<JWERecipientInfo>   recipientInfoList=new   ArrayList<JWERecipientInfo>();
			int certindex  =Utils.getCertIdByRegisterParam(protectedHeader_head);
			X509Certificate  cert=Utils.getRegisterParamCert(protectedHeader_head);
			String algo=protectedHeader_head.getHeaderStringValue("alg");
			// The only recipient has a null header; its alg and certificate identifiers come from
			// the protected header.
			recipientInfoList.add(new JWERecipientInfo(null, encrypted_key,algo, certindex, cert));
			//write member
			this.type=JWE.COMPACT_SERIALIZATION;
			this.recipientInfolist=recipientInfoList;
			this.protectedHeader=protectedHeader_head;
			this.protectHeaderEncode=arraystring[0];
			this.sharedUnprotectedHeader=null;
			// The compact form carries no aad, so the AAD is the protected header encoding alone.
			this.aadEncode=null;
			this.encryptedContent=new JWEEncryptedContentInfo(iv,cipherText, tag);
			this.contentEncryptedAlgo=this.getEncrytedContentAlgoFromHeader();
		}
		/**
		 * The recipient's decrypt key acts as the password. The salt is built from p2s and the
		 * alg, PBKDF2 runs with the p2c iteration count using the hash and output length the alg
		 * selects, and the derived key unwraps encrypted_key.
		 */
		private  byte[] pkcs5PBES2DecryptKey(JWERecipientInfo recInfo) throws PkiException {
			byte[]  derivePBES2key;
			byte[]  interior_salt;
			byte[]  pbes2_salt;
			int  iCount;
			
			
					byte[]  encryptkey=recInfo.getDecryptKey();
					String algo=recInfo.getCekAlgo();
					if(encryptkey==null) {
						throw new PkiException("recInfo no set DecryptKey!");
					}
					if(   !(Utils.IsKEKAlgoMatchKeyLength(algo, encryptkey.length))) {
						throw new PkiException("key length "+encryptkey.length+"no match algo "+algo);
					}
					if(this.keyunwrapObj==null) {
						throw new PkiException("no set IJWEKeyUnWrap implement!");
					}
					if(this.kdfObj==null) {
						throw new PkiException("no set IJWEKDF implement!");
					}
					//get p2s
					JSON jsonItem=this.getHeaderJsonItem(recInfo, "p2s");
						interior_salt=Utils.getArrayFromBase64URLString(jsonItem);
						if(interior_salt==null) {
							throw new PkiException("get inputSalt fail");
						}
					//get p2c
					jsonItem=this.getHeaderJsonItem(recInfo, "p2c");
					iCount=Utils.getInterger(jsonItem);
					//get salt
					pbes2_salt=Utils.genPBES2Salt(algo,interior_salt);
					//use PBKDF2
					int deriveKeyLen=Utils.getPBES2KeyWrapDeriveKeyLength(algo);
					String mdAlgo=Utils.getPBES2KeyWrapDeriveHashAlgo(algo);
					derivePBES2key=this.kdfObj.pkcs5PBKDF2(mdAlgo,encryptkey, pbes2_salt, iCount, deriveKeyLen);
					//use key unwarp
					byte[] encryptedKeyValue=Base64Url.decode(false , true , recInfo.getEncryptedKey());
					if(encryptedKeyValue==null) {
						throw new PkiException("no encrypted_key or encrypted_key is no base64URL");
					}
					return this.keyunwrapObj.keyunwrap(algo, derivePBES2key, encryptedKeyValue);
	}
		/**
		 * Resetting decryptIndex first means that a failed call leaves the decrypt getters
		 * throwing. The steps are: select a recipient, check that its alg fits enc, recover the
		 * content key, check the key length against enc, then decrypt the content with the AAD.
		 */
		public byte[] decrypt()  throws PkiException {
			this.decryptIndex=-1;
			byte[]  encryptedKey,ret;
	
					if(this.symDecrypter==null) {
						throw new PkiException("symDecrypter is null");
					}
					if(this.recipientInfolist.size()==0) {
						throw new PkiException("no recipientInfo");
					}
					int  index=this.getCanDecryptCekKeyRecipientInfoIndex();
					if(index==-1) {
						throw new PkiException("getCanDecryptCekKeyRecipientInfo fail,no set certAndPrivateKey or cert no match or decrypt key");
					}
					JWERecipientInfo  recInfo=this.recipientInfolist.get(index);
					String cekAlgo=recInfo.getCekAlgo();
					// Rejects an alg and enc pairing that Utils does not accept before any key
					// material is recovered.
					if(!Utils.isKEKAlgoMatchCEKAlgo(cekAlgo,this.contentEncryptedAlgo)) {
						throw new PkiException("contentEncryptedAlgo"+this.contentEncryptedAlgo+"no match cek algo!"+cekAlgo);
					}
					encryptedKey=this.decryptEncryptedKey(recInfo);
					if(encryptedKey==null) {
						throw new PkiException("decryptCekKey fail,no set certAndPrivateKey or decrypt key");
					}
					// The length check sits inside the try so that the content key is zero-filled
					// on every exit, including a length mismatch or a decryption failure.
					try {
					//check the cek length against the content algo
					   if(!Utils.matchCEKLen(this.contentEncryptedAlgo, encryptedKey.length)) {
				 	   throw new PkiException("cekkey length "+encryptedKey.length+" no match contentEncryptedAlgo "+this.contentEncryptedAlgo);
				   	}
					ret=this.encryptedContent.decryptEncryptedContentInfo(contentEncryptedAlgo, encryptedKey, this.getEncryptedContentInfoAad(), this.symDecrypter);
					// Set only after the content decrypts successfully, so the getters report a
					// recipient only for a completed decryption.
					this.decryptIndex=index;
					return ret;
					}finally {
						Arrays.fill(encryptedKey, (byte)0 );
					}
		}

		/**
		 * A compact-type instance always uses the first recipient only. Otherwise one recipient
		 * gives the flattened JSON form and more than one gives the general form.
		 */
		public  String  encode() throws PkiException {
					if(this.recipientInfolist==null||this.recipientInfolist.size()<=0) {
						throw new PkiException("no set recipientInfo  !");
					}
					if(this.encryptedContent==null) {
						throw new PkiException("no set EncryptedContentInfo  !");
					}
					if(this.type==JWE.COMPACT_SERIALIZATION) {
						return this.getCompactSerialization();
					}
					if(this.recipientInfolist.size()==1) {
						return this.getFlattenedJSONSerialization();
					}
					return this.getJSONSerialization();

		}
		public String getContentEncAlgo(){
			return contentEncryptedAlgo;
		}
		/**
		 * Returns 0 when crit is absent or not an array; an out-of-range recipient index throws
		 * through getRecipientInfo.
		 */
		public int  getCritHeaderCount(int nindex) throws PkiException {
			
			JSON json=this.getHeaderJsonItem( this.getRecipientInfo(nindex), "crit");
			if(json==null) {
				return 0;
			}
			if(!(json instanceof JSONArray)) {
				return 0;
			}
			JSONArray array=(JSONArray) json;
			return array.size();
		}
		/**
		 * itag is checked against the crit array size, and a negative value also throws.
		 */
		public JSON getCritHeaderValue(int nindex,int itag) throws PkiException {
			JSON json=this.getHeaderJsonItem( this.getRecipientInfo(nindex), "crit");
			if(json==null) {
				return null;
			}
			if(!(json instanceof JSONArray)) {
				return null;
			}
			JSONArray array=(JSONArray) json;
			if(array.size()<=itag||itag<0) {
				throw new PkiException("crit index out of range!");
			}
			return array.get(itag);
		}
	    /**
	     * Valid only after a successful decrypt; otherwise getDecryptRecipientInfo throws.
	     */
	    public String getDecryptCekAlgo() throws PkiException {
	    	
	    	JWERecipientInfo   recinfo=this.getDecryptRecipientInfo();
	    	return recinfo.getCekAlgo();
	    	
	    }

	    /**
	     * Set only on the certificate-based paths (RSA, SM2 and ECDH); key-based algs do not
	     * assign it.
	     */
	    public X509Certificate getDecryptCert() {
			return this.decryptCert;
		}
	    public JWERecipientInfo getDecryptRecipientInfo() throws PkiException {
			if(this.decryptIndex==-1) {
	    			throw new PkiException("not decrypt");
			}
			return this.recipientInfolist.get(this.decryptIndex);
		}

		/**
		 * Computes and caches the encoding on first use: "" for an empty header, otherwise
		 * base64url of the normalized JSON. Later changes to the header are not reflected in the
		 * cached value.
		 */
		public String getProtectHeaderEncode() throws PkiException {
			if(this.protectedHeader==null) {
				return null;
			}else if(this.protectHeaderEncode==null) {
				if(this.protectedHeader.getCount()==0) {
					this.protectHeaderEncode="";
				}else {
				   byte[] object_normalJSONString=this.protectedHeader.getJSONObject().normalize();
				   this.protectHeaderEncode=Base64Url.encode(false, false, 0, null,object_normalJSONString, 0, object_normalJSONString.length );
				}
			}
			return this.protectHeaderEncode;
		}

		public JSON getProtectedHeader (String key) {
			return this.protectedHeader ==null? null:this.protectedHeader.getHeaderJsonValue(key);
		}
		/**
		 * Returns null when there is no protected header or the value is not a JSON string.
		 */
		public String getProtectedHeaderString(String key) {
			if(this.protectedHeader==null) return null;
			if(this.protectedHeader.getHeaderJsonValue(key) instanceof JSONString) {
			    return ((JSONString)this.protectedHeader.getHeaderJsonValue(key)).getString();
			}
			return null;
		}
		public int getRecipientCount() {
			return this.recipientInfolist== null?0:this.recipientInfolist.size();
		}
		public JWERecipientInfo getRecipientInfo(int nindex) throws PkiException {
			if(nindex<0||nindex>=this.recipientInfolist.size()) {
				throw new PkiException("index out of range!");
			}
			return this.recipientInfolist.get(nindex);
		}
		public JSON getSharedUnProtectedHeader(String key) {
			return this.sharedUnprotectedHeader ==null? null:this.sharedUnprotectedHeader.getHeaderJsonValue(key);
		}
		/**
		 * Returns null when there is no shared header or the value is not a JSON string.
		 */
		public String getSharedUnProtectedHeaderString(String key) {
			if(this.sharedUnprotectedHeader==null) return null;
			if(this.sharedUnprotectedHeader.getHeaderJsonValue(key) instanceof JSONString) {
			    return ((JSONString)this.sharedUnprotectedHeader.getHeaderJsonValue(key)).getString();
			}
			return null;
		}
		public int getType() {
			return this.type;
		}
		public JWE setHashImplement(IHash impl) {
			this.hashInterface=impl;
			return this;
		}
		public JWE setKDFImplement(IJWEKDF impl) {
			this.kdfObj=impl;
			return this;
		}

		public JWE setKeyUnWrapImplement(IJWEKeyUnwarp impl) {
			this.keyunwrapObj=impl;
			
			return this;
		}

		public JWE setSymEncrypter(IJWECipher symDecrypter) {
			this.symDecrypter=symDecrypter;
			return this;
		}


		/**
		 * This pair is tried for every recipient before the pair list.
		 */
		public JWE setX509CertificateAndPrivateKey(JWEX509CertificateAndPrivateKey  impl){
			this.certAndPrivateKey=impl;
			return this;
		}

	    /**
	     * Clears the list and then drains the iterator, so the iterator cannot be reused
	     * afterwards.
	     */
	    public JWE setX509CertificateAndPrivateKeys(Iterator<JWEX509CertificateAndPrivateKey>  certs) {
			this.certAndPrivateKeyList.clear();
			while(certs.hasNext()) {
				this.certAndPrivateKeyList.add(certs.next());
			}
			return this;
		}
	
		/**
		 * Clears the list and copies the elements in order; that order is the order in which pairs
		 * are tried.
		 */
		public JWE  setX509CertificateAndPrivateKeys(List<JWEX509CertificateAndPrivateKey> certs) {
			this.certAndPrivateKeyList.clear();
			for(  JWEX509CertificateAndPrivateKey   cert:certs) {
				this.certAndPrivateKeyList.add(cert);
			}
			return this;
		}

}
