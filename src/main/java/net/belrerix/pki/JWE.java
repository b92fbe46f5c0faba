/*
 * Wraps a native JSON Web Encryption object held by the handle hJWE, and every instance method
 * forwards that handle to a matching static native call. To encrypt, a caller creates an empty
 * object for a type, adds recipients with addCert, addKey or addPwd, and optionally sets the
 * content algorithm, AAD and headers before calling encrypt. To decrypt, a caller decodes an
 * existing string, supplies a certificate, key, password or store for a recipient index, and then
 * calls decrypt. Each JSONObject header is encoded to UTF-8 bytes before it crosses into native
 * code, and header bytes that come back go through JWS.toJSONObject. The handle is released by
 * free, either explicitly or from finalize.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.belrerix.pki.encoding.json.JSONObject;

public class JWE implements Freeable {
    private final Logger logger = LoggerFactory.getLogger(JWE.class);

    /**
     * Native handle, where 0 means no native object: construction failed, or free already released
     * it. free checks for 0, so releasing twice calls freeJWE at most once.
     */
    private long hJWE;

    /**
     * A zero handle from newJWE is treated as failure and turned into a PkiException, so a
     * successfully constructed object starts with a nonzero handle.
     */
    public JWE(int type) throws PkiException {
        logger.debug("Enter JWE(int type),type={}", type);
        hJWE = newJWE(type);
        if (hJWE == 0) {
            logger.error("JWE(int type) newJWE fail");
            throw new PkiException("newJWE fail");
        }
        logger.debug("Leave JWE(int type),return {}", hJWE);
    }

    /**
     * The string is encoded to UTF-8, and the whole array (offset 0, length data.length) is handed
     * to decode. A zero handle means the input could not be parsed, and it raises PkiException
     * instead of leaving an unusable object.
     */
    public JWE(int type, String jwe) throws PkiException {
        logger.debug("Enter JWE(int type,String jwe),type={},jwe={}", type, jwe);
        byte[] data;
        try {
            data = jwe.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            logger.error("utf-8 encode fail", e);
            logger.debug("Leave JWE(int type,String jwe),fail");
            throw new PkiException("utf-8 encode fail", e);
        }
        hJWE = decode(type, data, 0, data.length);
        if (hJWE == 0) {
            logger.error("JWE(int type,String jwe) decode fail");
            throw new PkiException("bad jws data fail");
        }
        logger.debug("Leave JWE(int type,String jwe),return {}", hJWE);
    }

    // wraps an existing native handle
    public JWE(long hJWE) {
        // No zero check is done here, and the handle becomes owned by this object, because free
        // and finalize will pass it to freeJWE.
        this.hJWE = hJWE;
    }

    private static native long newJWE(int type);

    // key management algo
    public static final int RSA1_5 = 1;
    public static final int RSA_OAEP = 2;
    public static final int RSA_OAEP_256 = 3;

    public static final int DIR = 7;

    public static final int A128KW = 4;
    public static final int A192KW = 5;
    public static final int A256KW = 6;

    public static final int ECDH_ES = 8;
    public static final int ECDH_ES_AES_128_KEYWRAP = 9;
    public static final int ECDH_ES_AES_192_KEYWRAP = 10;
    public static final int ECDH_ES_AES_256_KEYWRAP = 11;

    public static final int A128GCMKW = 12;
    public static final int A192GCMKW = 13;
    public static final int A256GCMKW = 14;

    public static final int PBES2_HMAC_SHA256_AES_128_KEYWRAP = 15;
    public static final int PBES2_HMAC_SHA384_AES_192_KEYWRAP = 16;
    public static final int PBES2_HMAC_SHA512_AES_256_KEYWRAP = 17;

    public static final int SM2 = 18;

    /**
     * These are aliases with the same values as A128KW, A192KW and A256KW (4, 5 and 6), so either
     * name selects the same algorithm.
     */
    public static final int AES_128_KEYWRAP = 4;
    public static final int AES_192_KEYWRAP = 5;
    public static final int AES_256_KEYWRAP = 6;

    /**
     * These are aliases of A128GCMKW through A256GCMKW (12 to 14).
     */
    public static final int AES_128_GCM_KEYWRAP = 12;
    public static final int AES_192_GCM_KEYWRAP = 13;
    public static final int AES_256_GCM_KEYWRAP = 14;

    // content encrypt algo
    public static final int A128CBC_HS256 = 1;
    public static final int A192CBC_HS384 = 2;
    public static final int A256CBC_HS512 = 3;

    public static final int A128GCM = 4;
    public static final int A192GCM = 5;
    public static final int A256GCM = 6;

    public static final int SM4_CBC_HMAC_SM3 = 7;

    /**
     * These are aliases of A128CBC_HS256 through A256GCM, with matching values 1 to 6.
     */
    public static final int AES_128_CBC_HMAC_SHA_256 = 1;
    public static final int AES_192_CBC_HMAC_SHA_384 = 2;
    public static final int AES_256_CBC_HMAC_SHA_512 = 3;

    public static final int AES_128_GCM = 4;
    public static final int AES_192_GCM = 5;
    public static final int AES_256_GCM = 6;

    // certificate identifier type
    public static final int CERTID_TYPE_NONE = 0;
    public static final int CERTID_TYPE_X5C = 1;
    public static final int CERTID_TYPE_ONLY_CERT = 2;
    public static final int CERTID_TYPE_X5T = 3;
    public static final int CERTID_TYPE_X5T_S256 = 4;

    private static native void addCert(long hJWE, int keyManagementAlgorithm, long hCert, int certIdType, byte[] header);

    public void addCert(int keyManagementAlgorithm, Certificate cert, int certIdType) throws PkiException {
        // Same as the four-argument form, with no per-recipient header.
        addCert(keyManagementAlgorithm, cert, certIdType, null);
    }

    public void addCert(int keyManagementAlgorithm, Certificate cert, int certIdType, JSONObject header) throws PkiException {
        logger.debug("Enter addCert(int algo,Certificate cert,int certIdType,JSONObject header),algo={},certIdType={}", keyManagementAlgorithm, certIdType);
        if (cert != null) {
            cert.log(logger);
        }
        // A null header is forwarded as a null byte array. Otherwise the header is encoded with
        // JSONObject.encode and converted to UTF-8 before the native call.
        byte[] headerData = null;
        if (header == null) {
            addCert(hJWE, keyManagementAlgorithm, cert.hCert, certIdType, headerData);
        }
        else {
            try {
                String headerString = header.encode();
                logger.debug("header={}", headerString);
                headerData = headerString.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                logger.error("utf-8 encode fail", e);
                logger.debug("Leave addCert(int algo,Certificate cert,int certIdType,JSONObject header) fail");
                throw new PkiException("json encode fail", e);
            }
            addCert(hJWE, keyManagementAlgorithm, cert.hCert, certIdType, headerData);
        }
        logger.debug("Leave addCert(int algo,Certificate cert,int certIdType,JSONObject header)");
    }

    private static native void addKey(long hJWE, int keyManagementAlgorithm, byte[] key, byte[] header);

    public void addKey(int keyManagementAlgorithm, byte[] key) throws PkiException {
        // Adds a recipient keyed by raw key bytes, with no extra header.
        addKey(keyManagementAlgorithm, key, null);
    }

    public void addKey(int keyManagementAlgorithm, byte[] key, JSONObject header) throws PkiException {
        logger.debug("Enter addKey(int algo,byte[] key,JSONObject header),algo={}", keyManagementAlgorithm);
        // Header handling follows addCert: null stays null, and anything else becomes UTF-8 JSON
        // bytes.
        byte[] headerData = null;
        if (header == null) {
            addKey(hJWE, keyManagementAlgorithm, key, headerData);
        }
        else {
            try {
                String headerString = header.encode();
                logger.debug("header={}", headerString);
                headerData = headerString.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                logger.error("utf-8 encode fail", e);
                logger.debug("Leave addKey(int algo,byte[] key,JSONObject header) fail");
                throw new PkiException("json encode fail", e);
            }
            addKey(hJWE, keyManagementAlgorithm, key, headerData);
        }
        logger.debug("Leave addKey(int algo,byte[] key,JSONObject header)");
    }

    private static native void addPwd(long hJWE, int keyManagementAlgorithm, byte[] pwd, int saltLength, int iterCount, byte[] header);

    public void addPwd(int keyManagementAlgorithm, byte[] pwd, int saltLength, int iterCount) throws PkiException {
        // Adds a password recipient, with saltLength and iterCount passed through unchanged to the
        // native layer.
        addPwd(keyManagementAlgorithm, pwd, saltLength, iterCount, null);
    }

    public void addPwd(int keyManagementAlgorithm, byte[] pwd, int saltLength, int iterCount, JSONObject header) throws PkiException {
        logger.debug("Enter addPwd(int algo,byte[] pwd,int saltLen,int iterCount,JSONObject header),algo={},saltLen={},iterCount={}", keyManagementAlgorithm, saltLength, iterCount);
        // The password bytes, salt length and iteration count are forwarded as given. Only the
        // optional header is transformed, into UTF-8 JSON.
        byte[] headerData = null;
        if (header == null) {
            addPwd(hJWE, keyManagementAlgorithm, pwd, saltLength, iterCount, headerData);
        }
        else {
            try {
                String headerString = header.encode();
                logger.debug("header={}", headerString);
                headerData = headerString.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                logger.error("utf-8 encode fail", e);
                logger.debug("Leave addPwd(int algo,byte[] pwd,int saltLen,int iterCount,JSONObject header) fail");
                throw new PkiException("json encode fail", e);
            }
            addPwd(hJWE, keyManagementAlgorithm, pwd, saltLength, iterCount, headerData);
        }
        logger.debug("Leave addPwd(int algo,byte[] pwd,int saltLen,int iterCount,JSONObject header)");
    }

    private static native byte[] decrypt(long hJWE);

    public byte[] decrypt() throws PkiException {
        logger.debug("Enter decrypt()");
        // The plaintext is whatever byte array the native layer returns. It depends on a key,
        // password, certificate or store having been supplied first.
        byte[] clear = decrypt(hJWE);
        logger.debug("Leave decrypt()");
        return clear;
    }

    private static native byte[] encrypt(long hJWE, byte[] data, int offset, int length);

    public String encrypt(byte[] data) throws PkiException {
        // Encrypts the entire array. A null array fails with NullPointerException when data.length
        // is read.
        return encrypt(data, 0, data.length);
    }

    public String encrypt(byte[] data, int offset, int length) throws PkiException {
        logger.debug("Enter encrypt(byte[] clear,int offset,int length),offset={},length={}", offset, length);
        // The native layer returns the serialized JWE as bytes, which are decoded as UTF-8 into
        // the returned string.
        byte[] encode = encrypt(hJWE, data, offset, length);
        try {
            String jwe = new String(encode, "UTF-8");
            logger.debug("Leave encrypt(byte[] clear,int offset,int length),return {}", jwe);
            return jwe;
        }
        catch (UnsupportedEncodingException e) {
            logger.error("utf-8 decode fail", e);
            logger.debug("Leave encrypt(byte[] clear,int offset,int length) fail");
            throw new PkiException("bad jwe encode fail", e);
        }
    }

    private static native long decode(int type, byte[] data, int offset, int length);

    static {
        // Loads the JNI library when the class initializes, before any of the native methods above
        // can run.
        Util.loadJNI();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // free runs under this object's monitor, and the finally block makes sure
            // super.finalize still runs if free throws.
            synchronized (this) {
                free();
            }
        }
        finally {
            super.finalize();
        }
    }

    @Override
    public void free() {
        logger.debug("Enter free()");
        // After the handle is reset to 0, later calls forward 0 to native code, because no method
        // checks for a freed object.
        if (hJWE != 0) {
            logger.debug("hJWE={}", hJWE);
            freeJWE(hJWE);
            hJWE = 0;
        }
        logger.debug("Leave free()");
    }

    private static native void freeJWE(long hJWE);

    private static native byte[][] getCriticalHeader(long hJWE, int index);

    public ArrayList<String> getAllCriticalHeader(int index) throws PkiException {
        logger.debug("Enter getAllCriticalHeader(int index),index={}", index);
        // The native layer returns one UTF-8 byte array per critical header name for the given
        // index. A null result gives an empty list instead of null.
        byte[][] encodej = getCriticalHeader(hJWE, index);
        ArrayList<String> criticalHeaders = new ArrayList<String>();
        if (encodej != null) {
            for (int i = 0; i < encodej.length; i++) {
                try {
                    criticalHeaders.add(new String(encodej[i], "UTF-8"));
                }
                catch (UnsupportedEncodingException e) {
                    logger.error("utf-8 decode fail", e);
                    logger.debug("Leave getUnprotectedHeader(int index) fail");
                    throw new PkiException("not utf-8 encode", e);
                }
            }
        }

        logger.debug("Leave getUnprotectedHeader(int index)");
        return criticalHeaders;
    }

    // keyEncrypAlgo
    private static native int getCEKEncryptAlgo(long hJWE, int index);

    public int getCEKEncryptAlgo(int index) throws PkiException {
        logger.debug("Enter getCEKEncryptAlgo(int index),index={}", index);
        // index picks the recipient. The result is compared against the key management constants,
        // for example 2 for RSA_OAEP.
        int keyEncryptAlgo = getCEKEncryptAlgo(hJWE, index);
        logger.debug("Leave getCEKEncryptAlgo(int index),return {}", keyEncryptAlgo);
        return keyEncryptAlgo;
    }

    // content_Encryption
    private static native int getContentEncAlgo(long hJWE);

    public int getContentEncAlgo() throws PkiException {
        logger.debug("Enter getContentEncAlgo()");
        // The result uses the content encryption numbering, for example 4 for A128GCM.
        int enc = getContentEncAlgo(hJWE);
        logger.debug("Leave getContentEncAlgo(),return {}", enc);
        return enc;
    }

    private static native long getDecryptCert(long hJWE);

    public Certificate getDecryptCert() throws PkiException {
        logger.debug("Enter getDecryptCert()");
        Certificate cert = null;
        // A zero handle means no decryption certificate is available, and it is reported as
        // PkiException. Otherwise the handle is wrapped in a Certificate object.
        long hCert = getDecryptCert(hJWE);
        if (hCert == 0) {
            logger.debug("Leave getDecryptCert() fail,no decrypt cert");
            throw new PkiException("no decrypt cert");
        }
        try {
            cert = new Certificate(hCert);
            logger.debug("Leave getDecryptCert()");
            cert.log(logger);
            return cert;
        }
        catch (PkiException e) {
            logger.debug("Leave getDecryptCert() fail", e);
            throw e;
        }
    }

    private static native byte[] getProtectedHeader(long hJWE);

    public JSONObject getProtectedHeader() throws PkiException {
        logger.debug("Enter getProtectedHeader()");
        // The native header bytes are converted to JSON through JWS.toJSONObject, the same helper
        // every header getter here uses.
        JSONObject value = JWS.toJSONObject(getProtectedHeader(hJWE));
        logger.debug("Leave getProtectedHeader()");
        return value;
    }

    private static native int getRecipientCount(long hJWE);

    public int getRecipientCount() throws PkiException {
        logger.debug("Enter getRecipientCount()");
        // Number of recipients in the message. Methods that take an index (getCEKEncryptAlgo,
        // getRecipientUnprotectedHeader, setKey, setPwd, setDecryptCert) address one of them.
        int kw = getRecipientCount(hJWE);
        logger.debug("Leave getRecipientCount(),return {}", kw);
        return kw;
    }

    private static native byte[] getRecipientUnprotectedHeader(long hJWE, int index);

    public JSONObject getRecipientUnprotectedHeader(int index) throws PkiException {
        logger.debug("Enter getRecipientUnprotectedHeader(int index),index={}", index);
        // index selects the recipient whose own unprotected header is returned.
        JSONObject value = JWS.toJSONObject(getRecipientUnprotectedHeader(hJWE, index));
        logger.debug("Leave getRecipientUnprotectedHeader(int index)");
        return value;
    }

    private static native byte[] getSharedUnprotectedHeader(long hJWE);

    public JSONObject getSharedUnprotectedHeader() throws PkiException {
        logger.debug("Enter getSharedUnprotectedHeader()");
        JSONObject value = JWS.toJSONObject(getSharedUnprotectedHeader(hJWE));
        logger.debug("Leave getSharedUnprotectedHeader()");
        return value;
    }

    /**
     * Serialization types, the values expected back from getType.
     */
    public static final int COMPACT_SERIALIZATION = 1;
    public static final int JSON_SERIALIZATION = 2;

    private static native int getType(long hJWE);

    public int getType() throws PkiException {
        logger.debug("Enter getType()");
        int type = getType(hJWE);
        logger.debug("Leave getType(),return {}", type);
        return type;
    }

    private static native void setAAD(long hJWE, byte[] data, int offset, int length);

    public void setAAD(byte[] data) throws PkiException {
        // Uses the whole array as additional authenticated data.
        setAAD(data, 0, data.length);
    }

    public void setAAD(byte[] data, int offset, int length) throws PkiException {
        logger.debug("Enter setAAD(byte[]data,int offset,int length),offset={},length={}", offset, length);
        // offset and length select the part of data sent to native code, and they are logged but
        // not checked on the Java side.
        setAAD(hJWE, data, offset, length);
        logger.debug("Leave setAAD(byte[]data,int offset,int length)");
    }

    private static native void setAdditionalProtectedHeader(long hJWE, byte[] header);

    public void setAdditionalProtectedHeader(JSONObject header) throws PkiException {
        logger.debug("Enter setAdditionalProtectedHeader(JSONObject header)");
        // Unlike the add* methods, a null header is not allowed here, because encode is called
        // directly and would throw NullPointerException.
        byte[] headerData = null;
        try {
            String headerString = header.encode();
            logger.debug("header={}", headerString);
            headerData = headerString.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            logger.error("utf-8 encode fail", e);
            logger.debug("Leave setAdditionalProtectedHeader(JSONObject header) fail");
            throw new PkiException("json encode fail", e);
        }
        setAdditionalProtectedHeader(hJWE, headerData);
        logger.debug("Leave setAdditionalProtectedHeader(JSONObject header)");
    }

    private static native void setContentEncAlgo(long hJWE, int value);

    public void setContentEncAlgo(int value) throws PkiException {
        logger.debug("Enter setContentEncAlgo(int algo),algo={}", value);
        // value uses the content encryption numbering, for example A256GCM or SM4_CBC_HMAC_SM3.
        setContentEncAlgo(hJWE, value);
        logger.debug("Leave setContentEncAlgo(int algo)");
    }

    private static native void setDecryptCert(long hJWE, int index, long hCert);

    public void setDecryptCert(int index, Certificate cert) throws PkiException {
        logger.debug("Enter setDecryptCert(int index,Certificate cert),index={}", index);
        if (cert != null) {
            cert.log(logger);
        }
        // Only the certificate's native handle is passed, attached to the recipient at index.
        setDecryptCert(hJWE, index, cert.hCert);
        logger.debug("Leave setDecryptCert(int index,Certificate cert)");
    }

    private static native void setKey(long hJWE, int index, byte[] key);

    public void setKey(int index, byte[] key) throws PkiException {
        logger.debug("Enter setKey(int index,byte[] key),index={}", index);
        // Supplies the decryption key for the recipient at index.
        setKey(hJWE, index, key);
        logger.debug("Leave setKey(int index,byte[] key)");
    }

    public void setPwd(int index, byte[] pwd) throws PkiException {
        logger.debug("Enter setPwd(int index,byte[] pwd),index={}", index);
        // Uses the same native setKey call as setKey, so a password is stored through the same
        // path as a raw key for that recipient.
        setKey(hJWE, index, pwd);
        logger.debug("Leave setPwd(int index,byte[] pwd)");
    }

    private static native void setSharedUnprotectedHeader(long hJWE, byte[] header);

    public void setSharedUnprotectedHeader(JSONObject header) throws PkiException {
        logger.debug("Enter setSharedUnprotectedHeader(JSONObject header)");
        // The header must be non-null, and it is encoded as UTF-8 JSON before it is stored as the
        // shared unprotected header.
        byte[] headerData = null;
        try {
            String headerString = header.encode();
            logger.debug("header={}", headerString);
            headerData = headerString.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            logger.error("utf-8 encode fail", e);
            logger.debug("Leave setSharedUnprotectedHeader(JSONObject header) fail");
            throw new PkiException("json encode fail", e);
        }
        setSharedUnprotectedHeader(hJWE, headerData);
        logger.debug("Leave setSharedUnprotectedHeader(JSONObject header)");
    }

    private static native void setStore(long hJWE, long hStore);

    public void setStore(CertStore store) throws PkiException {
        logger.debug("Enter setStore(CertStore store)");
        // Only the store's native handle is forwarded, and this object keeps no Java reference to
        // the CertStore.
        setStore(hJWE, store.hStore);
        logger.debug("Leave setStore(CertStore store)");
    }
}
