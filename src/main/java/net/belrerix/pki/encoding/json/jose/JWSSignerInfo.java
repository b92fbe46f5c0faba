/*
 * Holds one JWS signature with its protected and unprotected headers, either parsed from a
 * received JWS or produced by JWSSigner. Both building constructors refuse headers that share a
 * parameter name and mark the object as signed. Header lookups look at the protected header first
 * and then the unprotected one. checkSignCert picks the signer certificate from the "x5c" header
 * or from a certificate the caller supplies, accepting it only when the "x5t" and "x5t#S256"
 * checks pass, and stores the result for getSignCert.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64Url;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONString;

public class JWSSignerInfo {
	
	private Header   protectedHeader    = null;
    private Header    unprotectedHeader = null;
    private String    protectedHeaderEncode = null;
    /**
     * Replaced by both building constructors: read from the protected header when parsing, or
     * given by the signer.
     */
    private int   certId = 2;
    private X509Certificate signerCert = null;
    
    private boolean   isSign = false;
    private byte[]    signvalue = null; 
    
    public  JWSSignerInfo(){
    	protectedHeader = new Header();
    	unprotectedHeader = new Header();   	
    }
    
    /**
     * Used for parsed signatures: the received header string is kept so getProtectHeaderEncode
     * returns it unchanged instead of re-serializing the header.
     */
    public  JWSSignerInfo(Header protectedHeader, String headerEncode,Header unprotectedHeader, byte[] signature) throws PkiException{
    	this.protectedHeaderEncode = headerEncode;
    	this.protectedHeader = protectedHeader;
    	// A null unprotected header becomes an empty one, so later lookups and the duplicate check
    	// never see null.
    	if ( unprotectedHeader == null ){
    		this.unprotectedHeader = new Header();
    	}else{
    		this.unprotectedHeader = unprotectedHeader;
    	}
        this.checkDupHeader();       
        this.setSignature(signature);
        this.certId = Utils.getCertIdByRegisterParam(this.protectedHeader);
    }
    
    /**
     * Used by JWSSigner.sign; protectedHeaderEncode stays null, so the encoding is built from the
     * header the first time it is asked for.
     */
    public  JWSSignerInfo(Header protectedHeader,Header unprotectedHeader, int certId , byte[] signature, X509Certificate signCert) throws PkiException{
    	
    	this.protectedHeader =  protectedHeader;
    	if ( unprotectedHeader == null ){
    		this.unprotectedHeader = new Header();
    	}else{
    		this.unprotectedHeader = unprotectedHeader;
    	}
    	this.certId = certId;
    	this.signerCert = signCert;
    	this.checkDupHeader();
    	this.setSignature(signature);
    }
    
    private void   checkDupHeader() throws PkiException{
    	if ( this.protectedHeader.haveSameHeaderParams(unprotectedHeader ) ){
    		throw new PkiException("has Dup Header in protectedheader and  unprotectedHeader!");
    	}
    }

    /**
     * The protected header wins: if both headers held a name, the protected value would be
     * returned, though the constructors reject that case.
     */
    private JSON  getHeaderParams(String name){
    
    	if ( protectedHeader != null ){
    		JSON json = protectedHeader.getHeaderJsonValue(name);
    		if ( json != null ){
    			return json;
    		}
    	}
    	if ( unprotectedHeader != null ){
    		JSON json = unprotectedHeader.getHeaderJsonValue(name);
    		if ( json != null ){
    			return json;
    		}
    	}
    	return null;
    }
    
    /**
     * isSign becomes true even when the signature array is null.
     */
    private  void setSignature(byte[] sigvalue){
   			
    	isSign = true;
    	signvalue = sigvalue;
    	
    }
    
    /**
     * First tries the first entry of "x5c"; a non-array, empty array or non-string first entry
     * throws rather than falling back. The parsed certificate is taken only if both the "x5t" and
     * "x5t#S256" checks pass; otherwise cert2 must pass both, else an exception is thrown.
     */
    public X509Certificate  checkSignCert(X509Certificate cert2,IHash hash) throws PkiException{
    	boolean sameCert = false;
    	X509Certificate  _signCert = null;
		JSON  json = null;
		JSONString   strbase64code = null;
		
		json = this.getHeaderParams("x5c");
		if ( json != null ){			
			if ( !(json instanceof JSONArray) ){
				throw new PkiException("bad json cert!");
			}		
			JSONArray jarray = (JSONArray)json;
			if ( jarray.size() <= 0 ){
				throw new PkiException("bad json cert!");
			}
			if ( !(jarray.get(0) instanceof JSONString) ){
				throw new PkiException("bad json cert!");
			}
			
			strbase64code = (JSONString)jarray.get(0);
			_signCert = new X509Certificate(strbase64code.getString());
		}
		
		if ( _signCert != null ){
			sameCert = Utils.verifyCertx5t(getHeaderParams("x5t"), "x5t", _signCert, hash);
			if ( sameCert == true ){
				sameCert = Utils.verifyCertx5t(getHeaderParams("x5t#S256"), "x5t#S256", _signCert, hash);				
			}
		}
		
		// The chosen certificate is stored, so later getSignCert calls return it without parsing
		// "x5c" again.
		if ( sameCert == true ){
			signerCert = _signCert;
			return _signCert;
		}
		
		if ( cert2 == null ){
			throw new PkiException("no sign cert!");
		}
		sameCert = Utils.verifyCertx5t(getHeaderParams("x5t"), "x5t", cert2, hash);
		if ( sameCert == false ){
			throw new PkiException("no match signCert by x5t#S256!");
		}
		sameCert = Utils.verifyCertx5t(getHeaderParams("x5t#S256"), "x5t#S256", cert2, hash);
		if ( sameCert == false ){
			throw new PkiException("no match signCert by x5t#S256!");
		}
		signerCert = cert2;
		return cert2;
    	
    }
    
    /**
     * Reads "alg" from the protected header first, falling back to the unprotected header; null
     * when neither has it.
     */
    public String  getAlgo(){
 	
    	String algo_s = protectedHeader.getHeaderStringValue("alg");
    	if ( algo_s == null ){
    		algo_s = unprotectedHeader.getHeaderStringValue("alg");
    	}
    	return algo_s;
    		
    }
    
    public int    getCertIdType(){ return certId;}
    
    public Header getProtectHeader() throws PkiException{
    	return this.protectedHeader;
    	
    }
    
    public String  getProtectHeaderEncode() throws PkiException{
 	
    	 // Computed once and cached; header changes after the first call do not change the
    	 // returned string.
    	 if ( this.protectedHeaderEncode == null ){
    		 protectedHeaderEncode = Utils.getBase64URLEncode(this.protectedHeader.getJSONObject().normalize());       		 
    	 }
    	 return protectedHeaderEncode;		
    }
    
    public JSON  getProtectedHeader(String paramName){
 	   return this.protectedHeader.getHeaderJsonValue(paramName);
    }
    
    public  String getProtectedHeaderString(String paramName){
 	   JSON json = this.protectedHeader.getHeaderJsonValue(paramName);
 	   if ( json instanceof JSONString){
 		   return ((JSONString)json).getString();
 	   }
 	   return null;
    }
    
    /**
     * Unlike checkSignCert, the "x5c" certificate is returned without thumbprint checks and is not
     * stored, so each call parses it again.
     */
    public X509Certificate  getSignCert() throws PkiException{
 	
    	  if ( signerCert != null ){
    		  return signerCert;
    	  }
    	  JSON json = getHeaderParams("x5c");
    	  if ( json != null ){
    		  if ( !(json instanceof JSONArray) ){
    			  throw new PkiException("bad json cert!");
    		  }
    		  JSONArray jarray = (JSONArray)json;
    		  if ( jarray.size() <= 0 ){
    			  throw new PkiException("bad json cert!");
    		  }
    		  if ( !(jarray.get(0) instanceof JSONString) ){
    			  throw new PkiException("bad json cert!");
    		  }
    		  JSONString  strbase64code = (JSONString)jarray.get(0);
    		  return new X509Certificate(strbase64code.getString());
    	  }
    	  return null;
    }
    
    public byte[]  getSignature(){ return this.signvalue;}
    
    /**
     * Returns null rather than throwing when no signature is held.
     */
    public String   getSignatureEncode() throws PkiException{
    	 if ( this.signvalue == null ){
    		 return null;
    	 }
    	 return Base64Url.encode(false, false, 
 				0, null, 
 				this.signvalue, 0, signvalue.length);	
    }
    
    public Header getUnProtectHeader() throws PkiException{
    	return this.unprotectedHeader;
    	
    }
    
    public JSON  getUnProtectedHeader(String paramName){
 	   return this.unprotectedHeader.getHeaderJsonValue(paramName);
    }
    
    public  String getUnProtectedHeaderString(String paramName){
 	   JSON json = this.unprotectedHeader.getHeaderJsonValue(paramName);
 	   if ( json instanceof JSONString){
 		   return ((JSONString)json).getString();
 	   }
 	   return null;
    }
    
    public boolean  isSign(){
 	   return isSign;  	     	
    }
    
    /**
     * True for the certificate-based names that JWSSigner accepts in setSignCert; false for HS
     * names, unknown names or no "alg".
     */
    public boolean  isSignature(){
 	   String algo = getAlgo();
 	   if ( algo == null ){
 		  return false;
 	   }
 	   if ( algo.equals("RS256") ){
 		  return true;
 	   }
 	   if ( algo.equals("RS384") ){
 		  return true;
 	   }
 	   if ( algo.equals("RS512") ){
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
 	   
 	   if ( algo.equals("ES256") ){
 		  return true;
 	   }
 	   
 	   if ( algo.equals("ES384") ){
 		  return true;
 	   }
 	   if ( algo.equals("ES512") ){
 		  return true;
 	   }
 	   if ( algo.equals("SM2_1") ){
 		  return true;
 	   }
 	   
 	   return false;
    }


}
