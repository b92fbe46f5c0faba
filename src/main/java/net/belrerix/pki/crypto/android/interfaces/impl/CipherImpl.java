/*
 * Wraps one Cipher in a stateful object for symmetric encryption and decryption. Key, IV and
 * padding are only stored by their setters and are applied when init creates a new Cipher, so they
 * must be set before init. update streams data through the Cipher, and cipher (update plus final
 * in one call) or doFinal finishes the operation. Finishing, whether it succeeds or not, frees the
 * Cipher and resets key, IV and padding, so each further operation needs the setters and init
 * again.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.belrerix.pki.Cipher;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.interfaces.CipherInterface;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.IoUtils;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 接口实现
 * 对称加密解密操作
 * */
public class CipherImpl implements CipherInterface {
    private byte[] iv;
    private byte[] key;
    private Cipher cypher = null;
    /**
     * clearParams restores this default after each finished operation.
     */
    private int padding = 1;

    private void clearParams() {
        FreeUtils.free(cypher);
        padding = 1;
        key = null;
        iv = null;
        cypher = null;
    }

    @Override
    public byte[] cipher(byte[] data) throws PkiException {
        PkiLog.logInfo("CipherImpl", "enter cipher...");

        // Both cipher and update reject calls made before init or after a finishing call, because
        // clearParams sets cypher back to null.
        if (cypher == null) {
            throw ErrorHelper.exceptionWithMessage("call init first");
        }

        if (data != null && data.length > 0) {
            String log = "data.length: " + data.length;
            PkiLog.logInfo("CipherImpl", log);
        }

        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            bout.write(cypher.update(data));
            bout.write(cypher.doFinal());
            return bout.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        } finally {
            IoUtils.closeQuietly(bout);
            // This runs even when update, doFinal or write throws. A failed operation therefore
            // still discards the key and IV, and the caller must set them again.
            clearParams();
        }
    }

    @Override
    public byte[] doFinal() throws PkiException {
        PkiLog.logInfo("CipherImpl", "enter doFinal...");

        if (cypher == null) {
            throw ErrorHelper.exceptionWithMessage("call init first");
        }

        try {
            return cypher.doFinal();
        } finally {
            clearParams();
        }
    }

    @Override
    public void init(boolean isEnc, int algo) throws PkiException {
        PkiLog.logInfo("CipherImpl", "enter init...");

        String log = "isEnc: " + isEnc + ", algo: " + algo;
        PkiLog.logInfo("CipherImpl", log);

        // Releases any Cipher left from an earlier init that was never finished before replacing
        // it.
        FreeUtils.free(cypher);
        try {
            cypher = new Cipher(algo);
            cypher.setPadding(padding);
            if (key != null) {
                cypher.setKey(key);
            }
            if (iv != null) {
                cypher.setIV(iv);
            }
            cypher.init(isEnc);
        } catch (Exception e) {
            FreeUtils.free(cypher);
            cypher = null;
            throw e;
        }
    }

    @Override
    public void setIV(byte[] iv) throws PkiException {
        PkiLog.logInfo("CipherImpl", "enter setIV...");

        if (iv != null && iv.length > 0) {
            String log = "iv[hexEncode]: " + Hex.encode(true, iv);
            PkiLog.logInfo("CipherImpl", log);
        }

        // The array is stored by reference and used only at the next init; setting it after init
        // does not change the running cipher.
        this.iv = iv;
    }

    @Override
    public void setKey(byte[] key) throws PkiException {
        PkiLog.logInfo("CipherImpl", "enter setKey...");

        if (key != null && key.length > 0) {
            String log = "key.length: " + key.length;
            PkiLog.logInfo("CipherImpl", log);
        }

        this.key = key;
    }

    @Override
    public void setPadding(int padding) throws PkiException {
        PkiLog.logInfo("CipherImpl", "enter setPadding...");

        String log = "padding: " + padding;
        PkiLog.logInfo("CipherImpl", log);

        this.padding = padding;
    }

    @Override
    public byte[] update(byte[] data) throws PkiException {
        PkiLog.logInfo("CipherImpl", "enter update...");

        if (cypher == null) {
            throw ErrorHelper.exceptionWithMessage("call init first");
        }

        if (data != null && data.length > 0) {
            String log = "data.length: " + data.length;
            PkiLog.logInfo("CipherImpl", log);
        }

        // The output is not complete until doFinal is called, and doFinal also clears all stored
        // state.
        return cypher.update(data);
    }

}
