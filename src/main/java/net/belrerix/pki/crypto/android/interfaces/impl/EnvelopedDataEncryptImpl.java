/*
 * Builds digital envelopes for a set of recipient certificates, either in steps or in one call.
 * Certificates given to addCert wait in pendingCerts until encryptInit moves them into a new
 * EnvelopedData, after which encryptUpdate and encryptFinal stream the payload through that same
 * object. The order that works is addCert, encryptInit, encryptUpdate, encryptFinal;
 * envelopedDataEncrypt2 runs exactly that sequence and joins the three outputs into one array.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.EnvelopedData;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.interfaces.EnvelopedDataEncryptInterface;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.IoUtils;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 数字信封加密接口实现
 */
public class EnvelopedDataEncryptImpl implements EnvelopedDataEncryptInterface {
    /**
     * The envelope in progress; stays null until encryptInit creates one.
     */
    private EnvelopedData envelopedData = null;
    /**
     * Recipient certificates collected by addCert; they only reach an envelope when encryptInit
     * runs.
     */
    private List<Certificate> pendingCerts = new ArrayList<Certificate>();

    @Override
    public boolean addCert(Certificate cert) throws PkiException {
        PkiLog.logInfo("EnvelopedDataEncrypt", "enter addCert...");
        if (null != cert) {
            PkiLog.logInfo("EnvelopedDataEncrypt", "cert[pemEncode]: " + cert.pemEncode());
        }

        // A null certificate is rejected with false and never enters the queue.
        if (null == cert) {
            return false;
        }
        pendingCerts.add(cert);
        return true;
    }

    @Override
    public byte[] encryptFinal() throws PkiException {
        PkiLog.logInfo("EnvelopedDataEncrypt", "enter encryptFinal...");
        // Calling final before init fails with an ErrorHelper exception.
        if (null == this.envelopedData) {
            throw ErrorHelper.exceptionWithMessage("call encryptInit first");
        }
        return this.envelopedData.encryptFinal();
    }

    @Override
    public byte[] encryptInit() throws PkiException {
        PkiLog.logInfo("EnvelopedDataEncrypt", "enter encryptInit...");
        // Any earlier envelope is released first, so calling encryptInit again starts a new
        // envelope.
        FreeUtils.free(this.envelopedData);
        this.envelopedData = new EnvelopedData(true);

        // Every pending certificate is added to the new envelope, each with the flag true.
        for(int i=0;i<pendingCerts.size();i++){
            this.envelopedData.addCertificate(pendingCerts.get(i),true);
        }
        // Clearing the queue means certificates added after this point only apply to the next
        // encryptInit.
        pendingCerts.clear();
        return this.envelopedData.encryptInit();
    }

    @Override
    public byte[] encryptUpdate(byte[] data, int offset, int dataLen)
            throws PkiException {
        PkiLog.logInfo("EnvelopedDataEncrypt", "enter encryptUpdate...");
        if (null != data && data.length > 0) {
            PkiLog.logVerbose("EnvelopedDataEncrypt", "data[Base64_NOWRAP]: "+Base64.encodeToString(data, Base64.NO_WRAP));
        }
        PkiLog.logInfo("EnvelopedDataEncrypt", String.format(Locale.getDefault(), "offset: %d, length: %d",offset,dataLen));

        if (null == this.envelopedData) {
            throw ErrorHelper.exceptionWithMessage("call encryptInit first");
        }

        // The range must fit inside data: with 16 bytes, offset 8 and length 10 need 18, so the
        // call throws.
        if (null == data || data.length < offset + dataLen) {
            throw ErrorHelper.exceptionWithMessage("data error");
        }

        return this.envelopedData.encryptUpdate(data, offset, dataLen);
    }

    @Override
    public byte[] envelopedDataEncrypt(List<Certificate> certList,
                                       byte[] originData) throws PkiException {
        PkiLog.logInfo("EnvelopedDataEncrypt", "enter envelopedDataEncrypt...");
        if (null != certList && certList.size() > 0) {
            PkiLog.logInfo("EnvelopedDataEncrypt", "certList.size: " + certList.size());
            for (Certificate cert : certList) {
                if (null == cert) {
                    continue;
                }
                PkiLog.logInfo("EnvelopedDataEncrypt", "certificate[pemEncode]: " + cert.pemEncode());
            }
        }
        if (null != originData && originData.length > 0) {
            PkiLog.logVerbose("EnvelopedDataEncrypt", "data[Base64_NOWRAP]: "+Base64.encodeToString(originData, Base64.NO_WRAP));
        }

        // The whole array is encrypted, from 0 to originData.length.
        return envelopedDataEncrypt2(certList, originData,
                0, originData.length);
    }

    @Override
    public byte[] envelopedDataEncrypt2(List<Certificate> certList, byte[] data, int offset, int dataLen)
            throws PkiException {
        PkiLog.logInfo("EnvelopedDataEncrypt", "enter envelopedDataEncrypt2...");
        if (null != certList && certList.size() > 0) {
            PkiLog.logInfo("EnvelopedDataEncrypt", "certList.size: " + certList.size());
            for (Certificate cert : certList) {
                if (null == cert) {
                    continue;
                }
                PkiLog.logInfo("EnvelopedDataEncrypt", "certificate[pemEncode]: " + cert.pemEncode());
            }
        }
        if (null != data && data.length > 0) {
            PkiLog.logVerbose("EnvelopedDataEncrypt", "data[Base64_NOWRAP]: "+Base64.encodeToString(data, Base64.NO_WRAP));
        }
        PkiLog.logInfo("EnvelopedDataEncrypt", String.format(Locale.getDefault(), "offset: %d, length: %d",offset,dataLen));

        // Clearing here discards any certificates added earlier through addCert, so only certList
        // becomes a recipient.
        pendingCerts.clear();
        byte[] encryptedDataBytes;
        ByteArrayOutputStream byteArrayOutputStream = null;

        // A null or empty list is rejected before anything is queued.
        if (null == certList || certList.isEmpty()) {
            throw ErrorHelper.exceptionWithMessage("cert is null");
        }
        for (Certificate cert : certList) {
            // Null entries in the list are dropped silently because addCert returns false for
            // them.
            this.addCert(cert);
        }
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // 开始加密
            byte[] temp = this.encryptInit();
            byteArrayOutputStream.write(temp);
            temp = this.encryptUpdate(data, offset, dataLen);
            byteArrayOutputStream.write(temp);
            temp = this.encryptFinal();
            byteArrayOutputStream.write(temp);
            encryptedDataBytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            PkiLog.logVerbose("EnvelopedDataEncrypt", e.getMessage());
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        } finally {
            // The stream is closed in every case, including when an encryption step throws.
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
        return encryptedDataBytes;
    }


}
