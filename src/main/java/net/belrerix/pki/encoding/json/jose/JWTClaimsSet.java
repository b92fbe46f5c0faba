/*
 * Holds JWT claims as a JSON object inside a Header, with typed getters and setters for the
 * registered claims and generic access for any other name. encode() turns the object into
 * normalized JSON bytes and caches them; every setter clears that cache so the next encode
 * reflects the change. A claims set built from bytes parses them and keeps a copy as the cache, so
 * encode returns exactly those bytes until a claim is set. Time claims are stored as whole seconds
 * since the epoch and read back as Date.
 */
package net.belrerix.pki.encoding.json.jose;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONString;

public class JWTClaimsSet {

	public static final String AUDIENCE="aud";
	public static final String EXPIRATION_TIME="exp";
	public static final String ISSUED_AT="iat";
	public static final String ISSUER="iss";
	public static final String JWT_ID="jti";
	public static final String NOT_BEFORE="nbf";
	public static final String SUBJECT="sub";
	
	private Header claimsSet=new Header();
	/**
	 * Cached encoding; null means it must be rebuilt from claimsSet on the next encode call.
	 */
	private byte[] encode=null;
	public JWTClaimsSet(){
		
	}
	public JWTClaimsSet(byte[] jwtData) throws PkiException{
		
		claimsSet=new Header(jwtData);
		// A copy is kept so later changes to the caller's array cannot alter what encode returns.
		encode=jwtData.clone();
	}
	
	/**
	 * Registered claim names are refused here so they can only be set through the typed setters,
	 * which validate or convert their values; a null name throws NullPointerException from equals.
	 */
	private void checkPublicHeaderParam(String name) throws PkiException{
		
		if(name.equals(ISSUER)||name.equals(SUBJECT)||name.equals(AUDIENCE)||
				name.equals(JWT_ID)||name.equals(EXPIRATION_TIME)||
				name.equals(ISSUED_AT)||name.equals(NOT_BEFORE)){
			
			throw new PkiException("Cannt set PublicHeaderParam "+name);
		}
	}
	
	/**
	 * The bytes are produced once and cached. Later calls return the same array until a claim is
	 * set. An empty claims set is refused.
	 */
	public byte[] encode() throws PkiException{
		
		if(encode==null){
			if(this.isEmpty())
				throw new PkiException("No Set claims");
			byte[] ret=claimsSet.getJSONObject().normalize();
			if(ret==null)
				throw new PkiException("normalize claimsSet fail");
			encode=ret;
		}
		return encode;
	}
	
	public String[] getAudienceClaim() throws PkiException{
		
		JSON json=claimsSet.getHeaderJsonValue(AUDIENCE);
		if(json==null)
			return null;
		// A single string audience comes back as a one-element array: "aud":"a" gives {"a"},
		// ["a","b"] gives {"a","b"}, while ["a",1] or a number throws.
		if(json instanceof JSONString){
			return new String[]{claimsSet.getHeaderStringValue(AUDIENCE)};
		}
		else if(json instanceof JSONArray){
			JSONArray array=(JSONArray) json;
			String[] ret=new String[array.size()];
			for(int i=0;i<array.size();i++){
				JSON str=array.get(i);
				if(str instanceof JSONString){
					ret[i]=((JSONString)str).getString();
				}
				else
					throw new PkiException("bad audience type");
			}
			return ret;
		}
		else{
			throw new PkiException("bad audience type");
		}
	}
	
	public JSON getClaim(String name) throws PkiException{
		
		return claimsSet.getHeaderJsonValue(name);
	}
	
	public String getClaimString(String name) throws PkiException{
		
		return claimsSet.getHeaderStringValue(name);
	}
	
	public Date getExpirationTimeClaim() throws PkiException{
		
		JSON json=claimsSet.getHeaderJsonValue(EXPIRATION_TIME);
		if(json!=null){
			
			// A missing claim or one that is not a number gives null rather than an exception.
			// Seconds are scaled to milliseconds, so 1700000000 becomes 1700000000000.
			if(json instanceof JSONNumber){
				
				JSONNumber num=(JSONNumber)json;
				long millis=num.getNumber().longValue()*1000;
				return new Date(millis);
			}
		}
		return null;
	}
	
	public Date getIssuedAtClaim() throws PkiException{
		
		JSON json=claimsSet.getHeaderJsonValue(ISSUED_AT);
		if(json!=null){
			
			if(json instanceof JSONNumber){
				
				JSONNumber num=(JSONNumber)json;
				long millis=num.getNumber().longValue()*1000;
				return new Date(millis);
			}
		}
		return null;
	}
	
	public String getIssuerClaim() throws PkiException{
		
		return claimsSet.getHeaderStringValue(JWTClaimsSet.ISSUER);
	}
	
	public String getJWTIdClaim() throws PkiException{
		
		return claimsSet.getHeaderStringValue(JWT_ID);
	}
	
	public Date getNotBeforeClaim() throws PkiException{
		
		JSON json=claimsSet.getHeaderJsonValue(NOT_BEFORE);
		if(json!=null){
			
			if(json instanceof JSONNumber){
				
				JSONNumber num=(JSONNumber)json;
				long millis=num.getNumber().longValue()*1000;
				return new Date(millis);
			}
		}
		return null;
	}
	
	public String getSubjectClaim() throws PkiException{
		
		return claimsSet.getHeaderStringValue(SUBJECT);
	}
	
	public boolean isEmpty() {
		// Empty when the header holds no claims; encode refuses to run in that case.
		return size()<=0;
	}
	
	public void setAudienceClaim(String value) throws PkiException{
		
		if(null==value||value.length()==0)
			throw new PkiException("audience is empty");
		claimsSet.addHeaderValue(AUDIENCE, value);
		encode=null;
	}
	
	/**
	 * Even a single element is stored as a JSON array, unlike the String overload, which stores a
	 * plain string.
	 */
	public void setAudienceClaim(String[] value) throws PkiException{
		
		if(null==value||value.length==0)
			throw new PkiException("arrayValue is empty");
		JSONArray array=new JSONArray();
		for(int i=0;i<value.length;i++){
			array.add(new JSONString(value[i]));
		}
		claimsSet.addHeaderValue(AUDIENCE, array);
		encode=null;
	}
	
	public void setExpirationTimeClaim(Date d) throws PkiException{
		
		// Integer division drops milliseconds, truncating toward zero: 1500 ms gives 1 and -1500
		// ms gives -1. A null date throws NullPointerException.
		JSONNumber num=new JSONNumber(d.getTime()/1000);
		claimsSet.addHeaderValue(EXPIRATION_TIME, num);
		encode=null;
	}
	
	public void setIssuedAtClaim(Date d) throws PkiException{
		
		JSONNumber num=new JSONNumber(d.getTime()/1000);
		claimsSet.addHeaderValue(this.ISSUED_AT, num);
		encode=null;
	}
	
	public void setIssuerClaim(String value) throws PkiException{
		
		if(null==value||value.length()==0)
			throw new PkiException("issuer is empty");
		claimsSet.addHeaderValue(this.ISSUER, value);
		encode=null;
	}
	
	public void setJWTIdClaim(String value) throws PkiException{
		
		if(null==value||value.length()==0)
			throw new PkiException("JWTId is empty");
		claimsSet.addHeaderValue(JWT_ID, value);
		encode=null;
	}
	
	public void setNotBeforeClaim(Date d) throws PkiException{
		
		JSONNumber num=new JSONNumber(d.getTime()/1000);
		claimsSet.addHeaderValue(NOT_BEFORE, num);
		encode=null;
	}
	
	/**
	 * Registered names are rejected before anything is stored, so a failed call leaves the claims
	 * and the cache unchanged.
	 */
	public void setOtherClaim(String name,String value) throws PkiException{
		
		checkPublicHeaderParam(name);
		claimsSet.addHeaderValue(name, value);
		encode=null;
	}
	
	public void setOtherClaim(String name,JSON value) throws PkiException{
		
		checkPublicHeaderParam(name);
		claimsSet.addHeaderValue(name, value);
		encode=null;
	}
	
	public void setSubjectClaim(String value) throws PkiException{
		
		if(null==value||value.length()==0)
			throw new PkiException("subject is empty");
		claimsSet.addHeaderValue(this.SUBJECT, value);
		encode=null;
	}
	
	/**
	 * Counts claims stored in the header, whether they came from parsing or from setters.
	 */
	public int size() {
		
		return claimsSet.getCount();
	}
}
