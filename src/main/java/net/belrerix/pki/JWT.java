/*
 * Wraps a JSON Web Token that lives in native memory behind a long handle, so Java code can build
 * tokens, set and read claims, and protect or open them through native MAC, signature and
 * encryption calls. Each instance owns the handle in hJWT. A public constructor creates it with
 * newJWT or decode, and the private constructor adopts one returned by native code. free or
 * finalize releases it. Claim names and values cross the native boundary as UTF-8 bytes, and aud
 * and the registered string and time claims are shaped on the set path so that the get path can
 * rebuild them. Nested tokens and JWS/JWE views come back as new objects wrapping handles that
 * native code returns.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;

/**
 * free() releases the native memory as soon as the caller is done, and finalize is only the
 * fallback when free() is never called.
 */
public class JWT implements Freeable
{
	private final Logger				logger	= LoggerFactory.getLogger(JWT.class);
	
	/**
	 * Native handle to the token. A value of 0 means no token is held, either because construction
	 * failed or because free() has run. Every public method except free passes it straight to
	 * native code.
	 */
	private long						hJWT;
	
	/**
	 * Kinds of token accepted by the JWT(int type) constructor.
	 */
	public static final int				JWS_TYPE				= 1;
	public static final int				JWE_TYPE				= 2;
	/**
	 * Values for the certIdType argument of sign and encryptByCert, choosing how the certificate
	 * appears in the token.
	 */
	public static final int				CERTID_TYPE_NONE		= 0;
	public static final int				CERTID_TYPE_X5C			= 1;									// 头部中的x5c
	public static final int				CERTID_TYPE_ONLY_CERT	= 2;									// 只有证书
	public static final int				CERTID_TYPE_X5T			= 3;									// 头部中的x5t
	public static final int				CERTID_TYPE_X5T_S256	= 4;									// 头部中的x5t#S256
	/**
	 * These names get special handling in setClaim, getClaimValue and getClaimStringValue: aud is
	 * kept as a JSON array, and the others are kept as bare text.
	 */
	public static final String			ISSUER					= "iss";								// JWT的签发者
	public static final String			SUBJECT					= "sub";								// JWT的主题
	public static final String			EXPIRATION_TIME			= "exp";								// 过期时间
	public static final String			NOT_BEFORE				= "nbf";								// 开始生效的时间
	public static final String			ISSUED_AT				= "iat";								// JWT的创建时间
	public static final String			JWT_ID					= "jti";								// JWT的唯一标识符
	public static final String			AUDIENCE				= "aud";								// JWT的目标受众
	
	/**
	 * Loads the native library once, when the class initializes, before any native method below
	 * can be called.
	 */
	static
	{
		Util.loadJNI();
	}
	
	/**
	 * Native entry points work on the raw handle. Where one returns a handle, the Java callers
	 * treat 0 as failure or absence.
	 */
	private static native long newJWT(int type);
	
	private static native void freeJWT(long hJWT);
	
	private static native long decode(byte[] jwt);
	
	private static native byte[] mac(long hJWT, int macAlgo, byte[] key);
	
	private static native byte[] sign(long hJWT, int sigAlgo, long hCert, int certIdType);
	
	private static native byte[] encryptByPwd(long hJWT, int kwAlgo, byte[] pwd, int algo, int saltLen, int itCount);
	
	private static native byte[] encryptByKey(long hJWT, int kwAlgo, byte[] key, int algo);
	
	private static native byte[] encryptByCert(long hJWT, int kwAlgo, long hCert, int algo, int certIdType);
	
	private static native void decryptByKey(long hJWT, byte[] key);
	
	private static native void decryptByCert(long hJWT, long hCert);
	
	private static native void setAdditionalProtectedHeader(long hJWT, byte[] header);
	
	private static native int getType(long hJWT);
	
	private static native byte[] encode(long hJWT);
	
	private static native void setClaim(long hJWT, byte[] name, byte[] value);
	
	private static native byte[] getClaimValue(long hJWT, byte[] name);
	
	private static native byte[] getClaimsEncode(long hJWT);
	
	private static native byte[] getHeader(long hJWT);
	
	private static native void setNestedJWT(long hJWT, long hSubJWT);
	
	private static native long getNestedJWT(long hJWT);
	
	private static native boolean hasNestedJWT(long hJWT);
	
	private static native long getJWS(long hJWT);
	
	private static native boolean verifyMac(long hJWT, byte[] key);
	
	private static native boolean verifySignature(long hJWT, long hCert);
	
	private static native long getJWE(long hJWT);
	
	/**
	 * Creates an empty token of the given kind. If native code returns 0, the constructor throws
	 * PkiException, so the caller never receives an instance without a native token behind it.
	 */
	public JWT(int type) throws PkiException
	{
		logger.debug("Enter JWT(int type),type={}", type);
		hJWT = newJWT(type);
		if (hJWT == 0)
		{
			logger.error("JWT(int type) newJWT fail");
			throw new PkiException("newJWT fail");
		}
		logger.debug("Leave JWT(int type),return {}", hJWT);
	}
	
	/**
	 * Adopts a handle already produced by native code and does not check it for 0. Its callers
	 * reject 0 before calling it.
	 */
	private JWT(long hJWT)
	{
		this.hJWT = hJWT;
	}
	
	/**
	 * Parses a serialized token. The text goes to native decode as UTF-8 bytes, and a returned 0
	 * means it could not be decoded.
	 */
	public JWT(String jwt) throws PkiException
	{
		logger.debug("Enter JWT(String jwt),jwt={}", jwt);
		try
		{
			hJWT = decode(jwt.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			logger.debug("utf-8 encode fail", e);
			throw new PkiException("utf-8 encode fail", e);
		}
		if (hJWT == 0)
		{
			logger.error("JWT(String jwt) decode fail");
			throw new PkiException("decode fail");
		}
		logger.debug("Leave JWT(String jwt),return {}", hJWT);
	}
	
	/**
	 * Release path used at garbage collection. It holds this object's monitor while freeing, and
	 * the finally block makes sure super.finalize runs even if free throws.
	 */
	@Override
	public void finalize() throws Throwable
	{
		try
		{
			synchronized (this)
			{
				free();
			}
		}
		finally
		{
			super.finalize();
		}
	}
	
	/**
	 * 释放相关资源，目前主要释放native空间
	 */
	public void free()
	{
		logger.debug("Enter free()");
		// Because of the zero check, free can be called more than once. A second call, or finalize
		// after an explicit free, does nothing instead of freeing the same native memory again.
		if (hJWT != 0)
		{
			logger.debug("hJWT={}", hJWT);
			freeJWT(hJWT);
			hJWT = 0;
		}
		logger.debug("Leave free()");
	}
	
	public int getType() throws PkiException
	{
		logger.debug("Enter getType()");
		int ret = getType(hJWT);
		logger.debug("Leave getType(),return {}", ret);
		return ret;
	}
	
	public JSONObject getHeader() throws PkiException
	{
		logger.debug("Enter getHeader()");
		// The native header bytes are turned into a JSONObject by JWS.toJSONObject.
		JSONObject jo = JWS.toJSONObject(getHeader(hJWT));
		logger.debug("Leave getHeader()");
		return jo;
	}
	
	public String encode() throws PkiException
	{
		logger.debug("Enter encode()");
		String s = null;
		try
		{
			// Native code returns the serialized token as bytes, and this method returns them as
			// UTF-8 text.
			s = new String(encode(hJWT), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("not utf-8 encode", e);
			logger.debug("Leave encode() fail");
			throw new PkiException("not utf-8 encode", e);
		}
		logger.debug("Leave encode(),return {}", s);
		return s;
	}
	
	public void setClaim(String name, String value) throws PkiException
	{
		logger.debug("Enter setClaim(String name,String value),name={},value={}", name, value);
		// aud is always stored as a JSON array, so setClaim("aud", "x") stores a one-element array
		// holding the string x.
		if (name.equals(JWT.AUDIENCE))
		{
			JSONString jo = new JSONString(value);
			JSONArray ja = new JSONArray();
			ja.add(jo);
			try
			{
				setClaim(hJWT, name.getBytes("UTF-8"), ja.encode().getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				logger.debug("utf-8 encode fail", e);
				throw new PkiException("utf-8 encode fail", e);
			}
		}
		else if (name.equals(JWT.ISSUER) || name.equals(JWT.SUBJECT) || name.equals(JWT.EXPIRATION_TIME) || name.equals(JWT.NOT_BEFORE) || name.equals(JWT.ISSUED_AT) || name.equals(JWT.JWT_ID))
		{
			try
			{
				// Registered string and time claims are sent as the bare UTF-8 text, without JSON
				// string encoding. getClaimValue rebuilds a JSONString from that text without
				// parsing it.
				setClaim(hJWT, name.getBytes("UTF-8"), value.getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				logger.debug("utf-8 encode fail", e);
				throw new PkiException("utf-8 encode fail", e);
			}
		}
		else
		{
			// Any other claim name is stored as a JSON-encoded string, which getClaimValue later
			// parses back with JSON.decode.
			JSON jvalue = new JSONString(value);
			try
			{
				setClaim(hJWT, name.getBytes("UTF-8"), jvalue.encode().getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				logger.debug("utf-8 encode fail", e);
				throw new PkiException("utf-8 encode fail", e);
			}
		}
		logger.debug("Leave setClaim(String name,String value)");
	}
	
	/**
	 * Follows the same name rules as the String overload, but for a prebuilt JSON value. aud takes
	 * an array as it is or wraps a single string. Registered claims accept only a string, whose
	 * text is sent without JSON encoding. Any other type under these names raises PkiException.
	 */
	public void setClaim(String name, JSON value) throws PkiException
	{
		logger.debug("Enter setClaim(String name,JSON value),name={}", name);
		if (name.equals(JWT.AUDIENCE))
		{
			try
			{
				if (value instanceof JSONArray) setClaim(hJWT, name.getBytes("UTF-8"), value.encode().getBytes("UTF-8"));
				else if (value instanceof JSONString)
				{
					JSONArray ja = new JSONArray();
					ja.add(value);
					setClaim(hJWT, name.getBytes("UTF-8"), ja.encode().getBytes("UTF-8"));
				}
				else throw new PkiException("bad json type");
			}
			catch (UnsupportedEncodingException e)
			{
				logger.debug("utf-8 encode fail", e);
				throw new PkiException("utf-8 encode fail", e);
			}
		}
		else if (name.equals(JWT.ISSUER) || name.equals(JWT.SUBJECT) || name.equals(JWT.EXPIRATION_TIME) || name.equals(JWT.NOT_BEFORE) || name.equals(JWT.ISSUED_AT) || name.equals(JWT.JWT_ID))
		{
			if (value instanceof JSONString)
			{
				try
				{
					setClaim(hJWT, name.getBytes("UTF-8"), ((JSONString) value).getString().getBytes("UTF-8"));
				}
				catch (UnsupportedEncodingException e)
				{
					logger.debug("utf-8 encode fail", e);
					throw new PkiException("utf-8 encode fail", e);
				}
			}
			else throw new PkiException("bad json type");
		}
		else
		{
			try
			{
				// Custom claims keep whatever JSON type was given, such as an object or a number,
				// and are sent as its JSON text.
				setClaim(hJWT, name.getBytes("UTF-8"), value.encode().getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				logger.debug("utf-8 encode fail", e);
				throw new PkiException("utf-8 encode fail", e);
			}
		}
		logger.debug("Leave setClaim(String name,JSON value)");
	}
	
	/**
	 * Time claims are stored as the bytes Util.EncodeUTCTime produces for the date. The getters
	 * below read them back through getClaimStringValue and Util.UTCTimeDecode.
	 */
	private void setClaim(String name, Date t) throws PkiException
	{
		try
		{
			setClaim(hJWT, name.getBytes("UTF-8"), Util.EncodeUTCTime(t));
		}
		catch (UnsupportedEncodingException e)
		{
			logger.debug("utf-8 encode fail", e);
			throw new PkiException("utf-8 encode fail", e);
		}
	}
	
	public void setExpirationTime(Date t) throws PkiException
	{
		logger.debug("Enter setExpirationTime(Date t),t={}", t);
		setClaim(JWT.EXPIRATION_TIME, t);
		logger.debug("Leave setExpirationTime(Date t)");
	}
	
	public void setNotBefore(Date t) throws PkiException
	{
		logger.debug("Enter setNotBefore(Date t),t={}", t);
		setClaim(JWT.NOT_BEFORE, t);
		logger.debug("Leave setNotBefore(Date t)");
	}
	
	public void setIssuedAt(Date t) throws PkiException
	{
		logger.debug("Enter setIssuedAt(Date t),t={}", t);
		setClaim(JWT.ISSUED_AT, t);
		logger.debug("Leave setIssuedAt(Date t)");
	}
	
	/**
	 * Fetches the whole claim set as UTF-8 JSON text and decodes it. Any result other than a JSON
	 * object, for example an array, raises PkiException.
	 */
	public JSONObject getClaims() throws PkiException
	{
		logger.debug("Enter getClaims()");
		byte[] data = getClaimsEncode(hJWT);
		
		JSON claims = null;
		try
		{
			claims = JSON.decode(new String(data, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 decode fail", e);
			logger.debug("Leave getClaims() fail");
			throw new PkiException("utf-8 decode fail", e);
		}
		if (!(claims instanceof JSONObject))
		{
			logger.error("claim not json object");
			logger.debug("Leave getClaims() fail");
			throw new PkiException("claim not json object");
		}
		logger.debug("Leave getClaims()");
		return (JSONObject) claims;
	}
	
	public JSON getClaimValue(String name) throws PkiException
	{
		logger.debug("Enter getClaimValue(String name),name={}", name);
		String s = null;
		try
		{
			byte[] data = getClaimValue(hJWT, name.getBytes("UTF-8"));
			// A null result means the claim is absent. The method then returns null rather than
			// throwing.
			if (null == data)
			{
				logger.debug("Leave getClaimValue(String name),no value");
				return null;
			}
			s = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("not utf-8 encode", e);
			logger.debug("Leave getClaimValue(String name) fail");
			throw new PkiException("not utf-8 encode", e);
		}
		JSON ret = null;
		// Decoding mirrors setClaim. aud must parse to an array, registered names are wrapped as
		// JSONString without parsing, and all other names are parsed as JSON.
		if (name.equals(JWT.AUDIENCE))
		{
			ret = JSON.decode(s);
			if (!(ret instanceof JSONArray))
			{
				logger.error("not josn array");
				logger.debug("Leave getClaimValue(String name) fail");
				throw new PkiException("not josn array");
			}
		}
		else if (name.equals(JWT.ISSUER) || name.equals(JWT.SUBJECT) || name.equals(JWT.EXPIRATION_TIME) || name.equals(JWT.NOT_BEFORE) || name.equals(JWT.ISSUED_AT) || name.equals(JWT.JWT_ID))
		{
			ret = new JSONString(s);
		}
		else ret = JSON.decode(s);
		logger.debug("Leave getClaimValue(String name)");
		return ret;
	}
	
	public String getClaimStringValue(String name) throws PkiException
	{
		logger.debug("Enter getClaimStringValue(String name),name={}", name);
		JSON v = getClaimValue(name);
		if (null == v)
		{
			logger.debug("Leave getClaimStringValue(String name),no value");
			return null;
		}
		String value = null;
		// Registered claims always arrive here as JSONString, so this branch returns their text
		// directly.
		if (v instanceof JSONString)
		{
			value = ((JSONString) v).getString();
		}
		else if (name.equals(JWT.AUDIENCE))
		{
			// Reached only for aud, which getClaimValue has already guaranteed is a JSONArray. It
			// yields text only for exactly one string element, so ["a"] gives a, while [] or
			// ["a","b"] throws.
			JSONArray ja = (JSONArray) v;			
			if (ja.size() != 1)
			{
				logger.error("not josn string");
				logger.debug("Leave getClaimStringValue(String name) fail");
				throw new PkiException("not json string");
			}
			JSON a = ja.get(0);
			if (a instanceof JSONString) value = ((JSONString) a).getString();
			else
			{
				logger.error("not josn string");
				logger.debug("Leave getClaimStringValue(String name) fail");
				throw new PkiException("not json string");
			}
		}
		else
		{
			// A non-string value under any other name, such as a number or an object in a custom
			// claim, cannot be returned as text.
			logger.error("not josn string");
			logger.debug("Leave getClaimStringValue(String name) fail");
			throw new PkiException("not json string");
		}
		logger.debug("Leave getClaimStringValue(String name),return {}", value);
		return value;
	}
	
	public Date getExpirationTime() throws PkiException
	{
		logger.debug("Enter getExpirationTime()");
		// Returns null when exp is absent. Otherwise the stored text is decoded by
		// Util.UTCTimeDecode, the counterpart of the encoding used by setExpirationTime.
		String vs = getClaimStringValue(JWT.EXPIRATION_TIME);
		if (null == vs)
		{
			logger.debug("Leave getExpirationTime(),no value");
			return null;
		}
		Date t = null;
		try
		{
			t = Util.UTCTimeDecode(vs.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 encode fail");
			logger.debug("Leave getExpirationTime() fail");
			throw new PkiException("utf-8 encode fail");
		}
		logger.debug("Leave getExpirationTime(),return {}", t);
		return t;
	}
	
	public Date getNotBefore() throws PkiException
	{
		logger.debug("Enter getNotBefore()");
		// Same lookup and decoding as getExpirationTime, but for nbf.
		String vs = getClaimStringValue(JWT.NOT_BEFORE);
		if (null == vs)
		{
			logger.debug("Leave getNotBefore(),no value");
			return null;
		}
		Date t = null;
		try
		{
			t = Util.UTCTimeDecode(vs.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 encode fail");
			logger.debug("Leave getNotBefore() fail");
			throw new PkiException("utf-8 encode fail");
		}
		logger.debug("Leave getNotBefore(),return {}", t);
		return t;
	}
	
	public Date getIssuedAt() throws PkiException
	{
		logger.debug("Enter getIssuedAt()");
		// Same lookup and decoding as getExpirationTime, but for iat.
		String vs = getClaimStringValue(JWT.ISSUED_AT);
		if (null == vs)
		{
			logger.debug("Leave getIssuedAt(),no value");
			return null;
		}
		Date t = null;
		try
		{
			t = Util.UTCTimeDecode(vs.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 encode fail");
			logger.debug("Leave getIssuedAt() fail");
			throw new PkiException("utf-8 encode fail");
		}
		logger.debug("Leave getIssuedAt(),return {}", t);
		return t;
	}
	
	public void setNestedJWT(JWT subJwt) throws PkiException
	{
		// subJwt must not be null, because its handle is read directly to be passed to native
		// code.
		logger.debug("Enter setNestedJWT(JWT subJwt),subJwt={}", subJwt.hJWT);
		setNestedJWT(hJWT, subJwt.hJWT);
		logger.debug("Leave setNestedJWT(JWT subJwt)");
	}
	
	public JWT getNestedJWT() throws PkiException
	{
		logger.debug("Enter getNestedJWT()");
		// A 0 handle means there is no nested token and raises PkiException. Call hasNestedJWT
		// first to test without catching an exception.
		long h = getNestedJWT(hJWT);
		if (h == 0)
		{
			logger.error("getNestedJWT fail");
			logger.debug("Leave hasNestedJWT() fail");
			throw new PkiException("no NestedJWT");
		}
		JWT jwt = new JWT(h);
		logger.debug("Leave hasNestedJWT(),return {}", h);
		return jwt;
	}
	
	public boolean hasNestedJWT() throws PkiException
	{
		logger.debug("Enter hasNestedJWT()");
		boolean b = hasNestedJWT(hJWT);
		logger.debug("Leave hasNestedJWT(),return {}", b);
		return b;
	}
	
	public String mac(int macAlgo, byte[] key) throws PkiException
	{
		logger.debug("Enter mac(int algo,byte[] key),algo={}", macAlgo);
		// The native MAC result bytes are returned as UTF-8 text. sign and the three encrypt
		// methods end with the same byte-to-string step.
		byte[] data = mac(hJWT, macAlgo, key);
		String s = null;
		try
		{
			s = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 decode fail", e);
			logger.debug("Leave mac(int algo,byte[] key) fail");
			throw new PkiException("utf-8 decode fail", e);
		}
		logger.debug("Leave mac(int algo,byte[] key),return {}", s);
		return s;
	}
	
	public String sign(int sigAlgo, Certificate cert, int certIdType) throws PkiException
	{
		logger.debug("Enter sign(int algo,Certificate cert,int certIdType),algo={},certIdType={}", sigAlgo, certIdType);
		if (null != cert) cert.log(logger);
		// cert is dereferenced for its handle, so a certificate is required here. The null test
		// above only guards the logging.
		byte[] data = sign(hJWT, sigAlgo, cert.hCert, certIdType);
		String s = null;
		try
		{
			s = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 decode fail", e);
			logger.debug("Leave sign(int algo,Certificate cert,int certIdType) fail");
			throw new PkiException("utf-8 decode fail", e);
		}
		logger.debug("Leave sign(int algo,Certificate cert,int certIdType),return {}", s);
		return s;
	}
	
	public String encryptByPwd(int kwAlgo, byte[] pwd, int algo, int saltLen, int itCount) throws PkiException
	{
		logger.debug("Enter encryptByPwd(int cekAlgo,byte[] pwd,int kekAlgo,int saltLen,int iterCount),cekAlgo={},kekAlgo={},saltLen={},iterCount={}", new Object[] { kwAlgo, algo, saltLen, itCount });
		// The password, saltLen and itCount go unchanged to native code together with both
		// algorithm codes.
		byte[] data = encryptByPwd(hJWT, kwAlgo, pwd, algo, saltLen, itCount);
		String s = null;
		try
		{
			s = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 decode fail", e);
			logger.debug("Leave encryptByPwd(int cekAlgo,byte[] pwd,int kekAlgo,int saltLen,int iterCount) fail");
			throw new PkiException("utf-8 decode fail", e);
		}
		logger.debug("Leave encryptByPwd(int cekAlgo,byte[] pwd,int kekAlgo,int saltLen,int iterCount),return {}", s);
		return s;
	}
	
	public String encryptByKey(int kwAlgo, byte[] key, int algo) throws PkiException
	{
		logger.debug("Enter encryptByKey(int cekAlgo,byte[] key,int kekAlgo),cekAlgo={},kekAlgo={}", kwAlgo, algo);
		byte[] data = encryptByKey(hJWT, kwAlgo, key, algo);
		String s = null;
		try
		{
			s = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 decode fail", e);
			logger.debug("Leave encryptByKey(int cekAlgo,byte[] key,int kekAlgo) fail");
			throw new PkiException("utf-8 decode fail", e);
		}
		logger.debug("Leave encryptByKey(int cekAlgo,byte[] key,int kekAlgo),return {}", s);
		return s;
	}
	
	public String encryptByCert(int kwAlgo, Certificate cert, int algo, int certIdType) throws PkiException
	{
		logger.debug("Enter encryptByCert(int cekAlgo,Certificate cert,int kekAlgo,int certIdType),cekAlgo={},kekAlgo={},certIdType={}", new Object[] { kwAlgo, algo, certIdType });
		if (null != cert) cert.log(logger);
		// As in sign, cert must be non-null, because its handle is read unconditionally.
		byte[] data = encryptByCert(hJWT, kwAlgo, cert.hCert, algo, certIdType);
		String s = null;
		try
		{
			s = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 decode fail", e);
			logger.debug("Leave encryptByCert(int cekAlgo,Certificate cert,int kekAlgo,int certIdType) fail");
			throw new PkiException("utf-8 decode fail", e);
		}
		logger.debug("Leave encryptByCert(int cekAlgo,Certificate cert,int kekAlgo,int certIdType),return {}", s);
		return s;
	}
	
	public void setAdditionalProtectedHeader(JSONObject header) throws PkiException
	{
		logger.debug("Enter setAdditionalProtectedHeader(JSONObject header)");
		byte[] data;
		try
		{
			String headerS = header.encode();// 不应该做url-base64-encode
			logger.debug("header={}", headerS);
			data = headerS.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("utf-8 encode fail", e);
			logger.debug("Leave setAdditionalProtectedHeader(JSONObject header) fail");
			throw new PkiException("json encode fail", e);
		}
		// The header reaches native code as raw JSON text in UTF-8 bytes.
		setAdditionalProtectedHeader(hJWT, data);
		logger.debug("Leave setAdditionalProtectedHeader(JSONObject header)");
	}
	
	public void decryptByPwd(byte[] pwd) throws PkiException
	{
		logger.debug("Enter decryptByPwd(byte[] pwd)");
		// The password goes to the same native routine that decryptByKey uses, and no
		// password-specific native method is called.
		decryptByKey(hJWT, pwd);
		logger.debug("Leave decryptByPwd(byte[] pwd)");
	}
	
	public void decryptByKey(byte[] key) throws PkiException
	{
		logger.debug("Enter decryptByKey(byte[] key)");
		decryptByKey(hJWT, key);
		logger.debug("Leave decryptByKey(byte[] key)");
	}
	
	public void decryptByCert(Certificate cert) throws PkiException
	{
		logger.debug("Enter decryptByCert(Certificate cert)");
		if (null != cert) cert.log(logger);
		// A null certificate is passed as handle 0, and native code decides the outcome.
		decryptByCert(hJWT, (cert == null) ? 0 : cert.hCert);
		logger.debug("Leave decryptByCert(Certificate cert)");
	}
	
	public JWS getJWS() throws PkiException
	{
		logger.debug("Enter getJWS()");
		// A 0 handle means the token cannot be viewed as a JWS. Otherwise the handle is wrapped in
		// a new JWS object.
		long h = getJWS(hJWT);
		if (h == 0)
		{
			logger.error("getJWS fail");
			logger.debug("Leave getJWS() fail");
			throw new PkiException("not JWS");
		}
		JWS jws = new JWS(h);
		logger.debug("Leave getJWS(),return {}", h);
		return jws;
	}
	
	public JWE getJWE() throws PkiException
	{
		logger.debug("Enter getJWE()");
		// A 0 handle means the token cannot be viewed as a JWE. Otherwise the handle is wrapped in
		// a new JWE object.
		long h = getJWE(hJWT);
		if (h == 0)
		{
			logger.error("getJWE fail");
			logger.debug("Leave getJWE() fail");
			throw new PkiException("not JWE");
		}
		JWE jwe = new JWE(h);
		logger.debug("Leave getJWE(),return {}", h);
		return jwe;
	}
	
	public boolean verifyMac(byte[] key) throws PkiException
	{
		logger.debug("Enter verifyMac(byte[] key)");
		// Returns native code's verdict on whether the MAC matches for this key.
		boolean b = verifyMac(hJWT, key);
		logger.debug("Leave verifyMac(byte[] key),return {}", b);
		return b;
	}
	
	public boolean verifySignature(Certificate cert) throws PkiException
	{
		logger.debug("Enter verifySignature(Certificate cert)");
		if (null != cert) cert.log(logger);
		// As in decryptByCert, a null certificate is passed to native code as handle 0.
		boolean b = verifySignature(hJWT, (cert == null) ? 0 : cert.hCert);
		logger.debug("Leave verifySignature(Certificate cert),return {}", b);
		return b;
	}
}
