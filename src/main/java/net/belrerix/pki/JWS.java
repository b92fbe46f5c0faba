/*
 * Wraps a native JWS object that is held through the long handle hJWS. The constructors either
 * create an empty native object or decode serialized bytes or text into one. Each instance method
 * then passes that handle to a matching static native function for headers, payload, flags,
 * signing, MAC and verification. Header JSON crosses the boundary as UTF-8 text: setters encode a
 * JSONObject to bytes, and getters parse the returned bytes with toJSONObject. free() releases the
 * handle and sets it to 0, and finalize() calls free() while holding the object's monitor.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONObject;

/**
 * JWS类用于处理JSON Web Signature格式数据，可以使用数字签名算法或HMAC进行签名和验证。
 */
public class JWS implements Freeable {

	/**
	 * Native handle of the underlying JWS object. A value of 0 means none was created or it has
	 * been released, and every instance method passes this value unchanged to its native call.
	 */
	private long hJWS;
    private final Logger logger = LoggerFactory.getLogger(JWS.class);

	static {
		//加载jni库
		Util.loadJNI();
	}

    /**
     * Values for setCertIdType that choose which certificate identifier, if any, is written into
     * the protected header.
     */
    public final static int CERTID_TYPE_NONE = 0;							//在protected header中不添加证书ID
    public final static int CERTID_TYPE_X5C = 1;							//在protected header中添加x5c参数
    public final static int CERTID_TYPE_ONLY_CERT = 2;						//在protected header中添加只有证书ID参数
    public final static int CERTID_TYPE_X5T = 3;							//在protected header中添加x5t参数
    public final static int CERTID_TYPE_X5T_S256 = 4;						//在protected header中添加x5t#S256参数

    private static native long newJWS(int type);
    /**
     * The handle is stored before the zero check, so if native creation fails hJWS stays 0 and a
     * later free() does nothing.
     */
    public JWS(int type) throws PkiException {
        logger.debug("Enter JWS(int type),type={}", type);
        long h = newJWS(type);
        this.hJWS = h;
        if (h == 0) {
            logger.error("JWS(int type) newJWS fail");
    		throw new PkiException("newJWS fail");
    	}
        logger.debug("Leave JWS(int type),return {}", h);
    }

    private static native long decode(int type, byte[] data, int offset, int length);
    /**
     * Parses a serialized JWS given as text. The string is converted to UTF-8 bytes and the whole
     * array is decoded, so for "a.b.c" the offset is 0 and the length is 5.
     */
    public JWS(int type, String string) throws PkiException {
        logger.debug("JWS(int type,String str),type={},str={}", type, string);
		byte[] data = null;
		try {
			data = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
            logger.error("JWS(int type,String str) utf-8 encode fail");
    		throw new PkiException("utf-8 encode fail", e);
		}

        long h = decode(type, data, 0, data.length);
        this.hJWS = h;
		// A zero handle from the decoder means the input could not be parsed, and it is reported
		// as an exception instead of leaving an unusable object.
		if (h == 0) {
            logger.error("JWS(int type,String str) decode fail");
			throw new PkiException("bad jws data fail");
		}
        logger.debug("Leave JWS(int type,String str),return {}", h);
    }

    /**
     * Decodes the entire array, the same as the ranged constructor with offset 0 and length
     * data.length.
     */
    public JWS(int type, byte[] data) throws PkiException {
        this(type, data, 0, data.length);
    }

    /**
     * Decodes only the length bytes that start at offset, so a JWS can be read from inside a
     * larger buffer without copying it first.
     */
    public JWS(int type, byte[] data, int offset, int length) throws PkiException {
        logger.debug("Enter JWS(int type,byte[] data,int offset,int length),type={},offset={},length={}",
        		type, offset, length);
        long h = JWS.decode(type, data, offset, length);
        this.hJWS = h;
		if (h == 0) {
            logger.error("JWS(int type,byte[] data,int offset,int length) decode fail");
			throw new PkiException("bad jws data fail");
		}
        logger.debug("Leave JWS(int type,byte[] data,int offset,int length),return {}", h);
    }

    /**
     * Wraps an existing native handle without checking it. Calling free() on this object will
     * release that handle.
     */
    public JWS(long h) {
        this.hJWS = h;
    }

	private static native void freeJWS(long h);
    @Override
    public void finalize() throws Throwable {
    	try {
        	synchronized (this) {
        		free();
        	}
    	} finally {
			super.finalize();
    	}
    }
    
    @Override
    public void free() {
        logger.debug("Enter free()");
        // Resetting hJWS to 0 after release makes a second call, or a later finalize, skip freeJWS
        // instead of freeing the same handle twice.
        if (hJWS != 0) {
            logger.debug("hJWS={}", hJWS);
            freeJWS(hJWS);
            hJWS = 0;
        }
        logger.debug("Leave free()");
    }

    private static native byte[][] getCriticalHeader(long h, int headerType);
    /**
     * Decodes each byte array returned by the native call as UTF-8, keeping its order. A null
     * native result gives an empty list, not null.
     */
    public ArrayList<String> getAllCriticalHeader(int headerType) throws PkiException {
        logger.debug("Enter getAllCriticalHeader(int index),index={}", headerType);
        byte[][] aData = getCriticalHeader(hJWS, headerType);

        ArrayList<String> list = new ArrayList<String>();
        if (aData != null) {
			for (int i = 0; i < aData.length; i++) {
				try {
					list.add(new String(aData[i], "UTF-8"));
				} catch (UnsupportedEncodingException e) {
			        logger.error("utf-8 decode fail", e);
		            logger.debug("Leave getUnprotectedHeader(int index) fail");
		    		throw new PkiException("not utf-8 encode", e);
				}
			}
        }
        logger.debug("Leave getUnprotectedHeader(int index)");
    	return list;
    }

    /**
     * Flag bits for setFlag and getFlag. They are distinct bits, so DETACHED_FLAG |
     * UNENCODED_PAYLOAD_FLAG gives 3.
     */
    public final static int DETACHED_FLAG = 1;							// 分离模式
    public final static int UNENCODED_PAYLOAD_FLAG = 2;					// 不编码负载模式

    /**
     * 获得JWS数据格式、编码类型等标记，各种标记参阅DETACHED_FLAG等。
     * @return JWS数据格式、编码类型等标记
     * @throws PkiException
     */
    private static native int getFlag(long h);
    public int getFlag() throws PkiException {
        logger.debug("getFlag()");
        int flag = getFlag(hJWS);
        logger.debug("Leave getFlag(),return {}", flag);
        return flag;
    }

    /**
     * 获得负载数据。
     * @return 负载数据
     * @throws PkiException
     */
    private static native byte[] getPayload(long h);
    public byte[] getPayload() throws PkiException {
        logger.debug("Enter getPayload()");
        byte[] data = getPayload(hJWS);
        logger.debug("Leave getPayload()");
        return data;
    }

    private static native byte[] getProtectedHeader(long h, int index);
    /**
     * Reads the protected header of the signature at index as raw bytes and parses them through
     * toJSONObject. An absent or empty header comes back as an empty JSONObject.
     */
    public JSONObject getProtectedHeader(int index) throws PkiException {
        logger.debug("Enter getProtectedHeader(int index),index={}", index);
        byte[] data = getProtectedHeader(hJWS, index);
        JSONObject header = toJSONObject(data);
        logger.debug("Leave getProtectedHeader(int index)");
        return header;
    }

    private static native int getSignAlgo(long h, int index);
    public int getSignAlgo(int index) throws PkiException {
        logger.debug("Enter getSignAlgo(int index),index={}", index);
        int algo = getSignAlgo(hJWS, index);
        logger.debug("Leave getSignAlgo(int index),return {}", algo);
        return algo;
    }

    private static native long getSignCert(long h, int index);
    
    /**
     * Builds a new Certificate around the native certificate handle of the signature at index. A
     * zero handle means that signature carries no certificate and raises PkiException.
     */
    public Certificate getSignCert(int index) throws PkiException {
        logger.debug("Enter getSignCert(int index),index={}", index);
    	long h = getSignCert(hJWS, index);
        if (h == 0) {
            logger.debug("Leave getSignCert(int index) fail,no sign cert");
            throw new PkiException("no sign cert");
        }
        try {
            Certificate cert = new Certificate(h);
            logger.debug("Leave getSignCert(int index)");
            cert.log(logger);
            return cert;
        } catch (PkiException e) {
            logger.debug("Leave getSignCert(int index) fail", e);
            throw e;
        }    	
	}

	private static native int getSignCount(long h);
    public int getSignCount() throws PkiException {
        logger.debug("Enter getSignCount()");
    	int count = getSignCount(hJWS);
        logger.debug("Leave getSignCount(),return {}", count);
		return count;
	}

    /**
     * Serialization kinds reported by getType: 1 for compact and 2 for the general JSON
     * serialization.
     */
    public final static int COMPACT_SERIALIZATION = 1;
    public final static int JSON_SERIALIZATION = 2;

    /**
	 * 获得JWS的格式，即是否为紧凑格式。
	 *
	 * @return 1：紧凑格式；2：JSON常规全格式
	 */
	private static native int getType(long h);
    public int getType() throws PkiException {
        logger.debug("Enter getType()");
    	int type = getType(hJWS);
    	logger.debug("Leave getType(),return {}", type);
    	return type;
	}

    private static native byte[] getUnprotectedHeader(long h, int index);
    /**
     * Works like getProtectedHeader but reads the per-signature unprotected header. Null or empty
     * bytes become an empty JSONObject.
     */
    public JSONObject getUnprotectedHeader(int index) throws PkiException {
        logger.debug("Enter getUnprotectedHeader(int index),index={}", index);
        byte[] data = getUnprotectedHeader(hJWS, index);
    	JSONObject header = toJSONObject(data);
		logger.debug("Leave getUnprotectedHeader(int index)");
		return header;
    }

	private static native boolean isSignature(long h, int index);
    public boolean isSignature(int index) throws PkiException {
        logger.debug("Enter isSignature(int index),index={}", index);
    	boolean result = isSignature(hJWS, index);
        logger.debug("Leave isSignature(int index),return {}", result);
		return result;
	}

	/**
     * 用于对当前JWS数据进行MAC计算。
     * @param algo MAC算法
     * @param key 用于MAC计算的密钥，byte数组形式。
     * @return MAC计算结果
     * @throws net.belrerix.pki.PkiException
     */
	private static native byte[] mac(long h, int algo, byte[] key);
    /**
     * Computes a MAC over the current JWS with an algorithm code such as HS256 or HMAC_SM3 and the
     * raw key bytes.
     */
    public byte[] mac(int algo, byte[] key) throws PkiException {
        logger.debug("Enter mac(int algo,byte[] key),algo={}", algo);
        byte[] result = mac(hJWS, algo, key);
    	logger.debug("Leave mac(int algo,byte[] key)");
        return result;
    }

    private static native void setAdditionalProtectedHeader(long h, byte[] data);
    /**
     * Encodes the JSON object to text and then to UTF-8 bytes before handing it to the native
     * layer. The encoded text is written to the debug log.
     */
    public void setAdditionalProtectedHeader(JSONObject jo) throws PkiException {
    	logger.debug("Enter setAdditionalProtectedHeader(JSONObject header)");
    	byte[] data = null;
		try {
    		String headerJson = jo.encode();
			logger.debug("header={}", headerJson);
			data = headerJson.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("utf-8 encode fail", e);
    		logger.debug("Leave setAdditionalProtectedHeader(JSONObject header) fail");
    		throw new PkiException("json encode fail", e);
		}
		setAdditionalProtectedHeader(hJWS, data);
		logger.debug("Leave setAdditionalProtectedHeader(JSONObject header)");
    }

    private static native void setCertIdType(long h, int type);
	/**
	 * 设置在protected header中使用何种类型的身份标识
	 * @param type 证书标识类型
	 * @throws net.belrerix.pki.PkiException
	 */
	public void setCertIdType(int type) throws PkiException {
        logger.debug("Enter setCertIdType(int type),type={}", type);
		setCertIdType(hJWS, type);
        logger.debug("Leave setCertIdType(int type)");
    }

	private static native void setFlag(long h, int flags);
    /**
     * Takes a combination of DETACHED_FLAG and UNENCODED_PAYLOAD_FLAG, for example 3 for both.
     */
    public void setFlag(int flag) throws PkiException {
        logger.debug("Enter setFlag(int flag),flag={}", flag);
        setFlag(hJWS, flag);
        logger.debug("Leave setFlag(int flag)");
	}
	
    private static native void setPayload(long h, byte[] data, int offset, int length);
    /**
     * Uses the whole array as the payload, the same as the ranged overload with offset 0 and
     * length data.length.
     */
    public void setPayload(byte[] data) throws PkiException {
    	setPayload(data, 0, data.length);
    }

	/**
	 * Only the length bytes that start at offset are passed as payload.
	 */
	public void setPayload(byte[] data, int offset, int length) throws PkiException {
        logger.debug("Enter setPayload(byte[] data,int offset,int length),offset={},length={}", offset, length);
        setPayload(hJWS, data, offset, length);
        logger.debug("Leave setPayload(byte[] data,int offset,int length)");
    }

    private static native void setUnprotectedHeader(long h, byte[] data);
    /**
     * Mirrors setAdditionalProtectedHeader: the header is encoded to UTF-8 JSON text before the
     * native call. getUnprotectedHeader reads it back through toJSONObject.
     */
    public void setUnprotectedHeader(JSONObject header) throws PkiException {
        logger.debug("Enter setUnprotectedHeader(JSONObject header)");
		byte[] data = null;
		try {
    		String headerJson = header.encode();
			logger.debug("header={}", headerJson);
			data = headerJson.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("utf-8 encode fail", e);
    		logger.debug("Leave setUnprotectedHeader(JSONObject header) fail");
    		throw new PkiException("json encode fail", e);
		}
		setUnprotectedHeader(hJWS, data);
        logger.debug("Leave setUnprotectedHeader(JSONObject header)");
    }

    /**
     * Algorithm codes used as the algo argument of sign and mac. HS256, HS384 and HS512 name HMAC
     * algorithms, and the rest name signature algorithms or NONE.
     */
    public final static int HS256 = 1;
    public final static int HS384 = 2;
    public final static int HS512 = 3;
    public final static int RS256 = 4;
    public final static int RS384 = 5;
    public final static int RS512 = 6;
    public final static int ES256 = 7;
    public final static int ES384 = 8;
    public final static int ES512 = 9;
    public final static int PS256 = 10;
    public final static int PS384 = 11;
    public final static int PS512 = 12;
    public final static int NONE = 13;
    public final static int SM2 = 14;

    /**
     * Long-form aliases whose values equal the short codes, so SHA256WITHRSA and RS256 are both 4.
     * HMAC_SM3 (15) is the only code here without a short name.
     */
    public final static int HMAC_SHA256 = HS256;
    public final static int HMAC_SHA384 = HS384;
    public final static int HMAC_SHA512 = HS512;
    public final static int SHA256WITHRSA = RS256;
    public final static int SHA384WITHRSA = RS384;
    public final static int SHA512WITHRSA = RS512;
    public final static int ECDSAWITHSHA256 = ES256;
    public final static int ECDSAWITHSHA384 = ES384;
    public final static int ECDSAWITHSHA512 = ES512;
    public final static int RSA_PSS_SHA256 = PS256;
    public final static int RSA_PSS_SHA384 = PS384;
    public final static int RSA_PSS_SHA512 = PS512;
    public final static int SM3WITHSM2     = SM2;
    public final static int HMAC_SM3 = 15;									//HMAC with SM3

    private static native byte[] sign(long h, long hCert, int algo);
    /**
     * 对当前JWS数据进行数字签名操作，使用数字证书对应的私钥进行签名。
     * @param algo 签名算法，可使用{@link #ES256}、{@link #ECDSAWITHSHA256}、{@link #RS256}、{@link #SHA256WITHRSA}、{@link #SM2}<br>
     *             等常量值
     * @param cert 签名用的证书
     * @return 签名计算结果
     * @throws net.belrerix.pki.PkiException
     */
	public byte[] sign(int algo, Certificate cert) throws PkiException {
        logger.debug("Enter sign(int algo,Certificate cert),algo={}", algo);
        if (cert != null) {
            cert.log(logger);
        }
        // The certificate's native handle goes to the signer together with the JWS handle and the
        // algorithm code. The native layer returns the signature bytes.
        byte[] result = sign(hJWS, cert.hCert, algo);
    	logger.debug("Leave sign(int algo,Certificate cert)");
        return result;
	}
	
	/**
	 * Turns UTF-8 bytes into a JSONObject. Null or empty input gives an empty object. Bytes that
	 * fail UTF-8 decoding, or JSON that decodes to anything but an object (for example "[1]"),
	 * raise PkiException.
	 */
	public static JSONObject toJSONObject(byte[] data) throws PkiException {
		if (data == null || data.length == 0) {
			return new JSONObject();
		}
		String text = null;
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("not utf-8 data", e);
		}
		JSON json = JSON.decode(text);
    	// JSON.decode can yield non-object values such as arrays, so the type is checked before
    	// the cast.
    	if (!(json instanceof JSONObject)) {
    		throw new PkiException("data not JSONObject");
    	}
    	return (JSONObject)json;
	}

	private static native boolean verifyMac(long h, int index, byte[] key);
    /**
     * Checks the MAC of the signature at index against the given key bytes and returns the native
     * result as a boolean.
     */
    public boolean verifyMac(int index, byte[] key) throws PkiException {
        logger.debug("Enter verifyMac(int index,byte[] key),index={}", index);
    	boolean result = verifyMac(hJWS, index, key);
        logger.debug("Leave verifyMac(int index,byte[] key),return {}", result);
        return result;
    }
    
    private static native boolean verifySignature(long h1, int index, long h2);
    public boolean verifySignature(int index, Certificate cert) throws PkiException {
    	logger.debug("Enter verifySignature(int index,Certificate cert),index={}", index);
        if (cert != null) {
            cert.log(logger);
        }
        // A null certificate is passed to the native verifier as handle 0 rather than failing
        // here.
        boolean result = verifySignature(hJWS, index, cert==null?0:cert.hCert);
    	logger.debug("Leave verifySignature(int index,Certificate cert),return {}", result);
    	return result;
    }

    private static native boolean verifySignatureByPublicKey(long h1, int index, long h2);
    /**
     * Verifies the signature at index with a bare public key handle instead of a certificate,
     * through a separate native entry point.
     */
    public boolean verifySignature(int index, PublicKey key) throws PkiException {
    	logger.debug("Enter verifySignature(int index,PublicKey publicKey),index={}", index);
        boolean result = verifySignatureByPublicKey(hJWS, index, key.hPublicKey);
    	logger.debug("Leave verifySignature(int index,PublicKey publicKey),return {}", result);
    	return result;
    }

}
