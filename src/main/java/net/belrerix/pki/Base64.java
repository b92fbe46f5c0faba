/*
 * Encodes and decodes Base64 through native code in two ways. The static encode and decode convert
 * a whole buffer in one call, while an instance holds a native handle for streaming, fed by update
 * and finished by doFinal. The flag is passed unchanged to native code. The handle lives until
 * free(), which finalize also calls; update and doFinal pass hBase64 as it is, so they belong
 * before free().
 */
package net.belrerix.pki;

import java.io.IOException;
import java.io.InputStream;

public final class Base64 implements Freeable {
    /**
     * Flag values are distinct powers of two, so OR-ing them keeps each bit; e.g. ENCODE_NO_NL |
     * NOPADDING = 129.
     */
    public static final int BASE64URL = 256;
    public static final int DECODE_STRICT = 2;
    public static final int ENCODE_NO_NL = 1;
    public static final int NOPADDING = 128;
    private final Logger logger;
    /**
     * Native streaming handle; 0 means none was created or it has been freed.
     */
    private long hBase64;

    private static native byte[] base64(boolean encode, int flag, byte[] input, int offset, int length);

    private static native long decodeToStream(int flag, long input);

    private static native byte[] doFinal(long handle);

    private static native void freeBase64(long base64);

    private static native long newBase64(boolean encbase64, int flag);

    private static native byte[] update(long handle, byte[] input, int offset, int length);

    static {
        // Loads the native code at class initialization, before any native method here runs.
        Util.loadJNI();
    }

    public static String encode(int flag, byte[] input) throws PkiException {
        // A null input throws NullPointerException here, before any native call.
        return encode(flag, input, 0, input.length);
    }

    public static String encode(int flag, byte[] input, int offset, int length) throws PkiException {
        Logger logger = LoggerFactory.getLogger(Base64.class);
        logger.debug("Enter encode(int flag,byte[] data,int offset,int length),flag={},offset={},length={}", new Object[]{new Integer(flag), new Integer(offset), new Integer(length)});
        byte[] result = base64(true, flag, input, offset, length);
        try {
            // If the native call returned null, this constructor throws and the catch turns that
            // into a PkiException.
            String base64str = new String(result, "ASCII");
            logger.debug("Level encode(int flag,byte[] data,int offset,int length)");
            return base64str;
        } catch (Exception ex) {
            logger.debug("Level encode(int flag,byte[] data,int offset,int length),fail");
            throw new PkiException("Base64 Encode Fail");
        }
    }

    /**
     * A null string makes getBytes throw inside the try, so the caller gets a PkiException. The
     * native result is returned unchecked, null included.
     */
    public static byte[] decode(int flag, String b64data) throws PkiException {
        Logger logger = LoggerFactory.getLogger(Base64.class);
        logger.debug("Enter decode(int flag,String b64str),flag={}", new Integer(flag));
        byte[] input;
        try {
            input = b64data.getBytes("ASCII");
        } catch (Exception ex) {
            logger.debug("Level decode(int flag,String b64str),fail，bad base64 string");
            throw new PkiException("Base64 Decode Fail");
        }
        byte[] result = base64(false, flag, input, 0, input.length);
        logger.debug("Level decode(int flag,String b64str)");
        return result;
    }

    /**
     * Wraps the stream in a MemoryInputStream, decodes its native buffer into a new native buffer
     * and wraps that in the returned stream. The finally block frees the output buffer after the
     * return value is built and closes the input wrapper on every path, including when decoding
     * throws. If decoding returns 0, nothing is freed.
     */
    @Deprecated
    public static InputStream decodeToStream(int flag, InputStream b64Stream) throws PkiException, IOException {
        MemoryInputStream input = new MemoryInputStream(b64Stream);
        long output = 0;
        try {
            output = decodeToStream(flag, input.buffer());
            return new MemoryInputStream(output);
        } finally {
            if (output != 0) {
                Util.freeBuffer(output);
            }
            input.close();
        }
    }

    /**
     * hBase64 is set before the check, so a failed creation leaves 0 and a later free() does
     * nothing.
     */
    public Base64(boolean enc, int flag) throws PkiException {
        Logger logger = LoggerFactory.getLogger(Base64.class);
        this.logger = logger;
        logger.debug("Enter Base64(boolean enc,int flag),enc={},flag={}", enc ? "true" : "false", new Integer(flag));
        this.hBase64 = 0L;
        long newHandle = newBase64(enc, flag);
        this.hBase64 = newHandle;
        if (newHandle == 0) {
            logger.debug("Leave Base64(boolean enc,int flag),newBase64 return null");
            throw new PkiException("New Base64 Fail");
        }
        logger.debug("Leave Base64(boolean enc,int flag),hBase64={}", new Long(newHandle));
    }

    /**
     * Zeroing the handle after release makes repeated calls harmless.
     */
    @Override // net.belrerix.pki.Freeable
    public void free() {
        this.logger.debug("Enter free()");
        if (this.hBase64 != 0) {
            this.logger.debug("hBase64={}", new Long(this.hBase64));
            freeBase64(this.hBase64);
            this.hBase64 = 0L;
        }
        this.logger.debug("Leave free()");
    }

    /**
     * Frees under the object's lock, and super.finalize runs even if free throws.
     */
    @Override // java.lang.Object
    public void finalize() throws Throwable {
        try {
            synchronized (this) {
                free();
            }
        } finally {
            super.finalize();
        }
    }

    public byte[] update(byte[] data) throws PkiException {
        return update(data, 0, data.length);
    }

    public byte[] update(byte[] input, int offset, int length) throws PkiException {
        this.logger.debug("Enter update(byte[] data,int offset,int length),hBase64={},offest={},length={}", new Object[]{new Long(this.hBase64), new Integer(offset), new Integer(length)});
        byte[] output = update(this.hBase64, input, offset, length);
        this.logger.debug("Level update(byte[] data,int offset,int length)");
        return output;
    }

    public byte[] doFinal() throws PkiException {
        this.logger.debug("Enter doFinal(),hBase64={}", new Long(this.hBase64));
        byte[] output = doFinal(this.hBase64);
        this.logger.debug("Level doFinal()");
        return output;
    }
}
