/*
 * Decrypts enveloped data with keys held on the devices that DeviceManager reports. decryptInit
 * takes the context from GlobalContextManager and builds a fresh EnvelopedData, asking the user
 * for a password through GeneralPasswordInput when none is given; decryptUpdate and decryptFinal
 * then work on that shared envelopedData field and throw until it exists. decrypt runs init,
 * update and final in one call, and free releases the envelope and resets the field so a later
 * init starts clean.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.EnvelopedData;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.exceptions.UserCancelException;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.crypto.android.interfaces.EnvelopedDataDecryptInterface;
import net.belrerix.pki.device.CertSource;
import net.belrerix.pki.device.DeviceDecryptKey;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.PasswordVerifier;
import net.belrerix.pki.device.util.DeviceHelper;
import net.belrerix.pki.device.util.GeneralPasswordInput;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 加密数据解密接口实现
 */
public class EnvelopedDataDecryptImpl implements EnvelopedDataDecryptInterface {
    /**
     * Holds the envelope between decryptInit, decryptUpdate and decryptFinal; null means no
     * decryption is in progress.
     */
    public EnvelopedData envelopedData;

    private void initDecryption(Context context, String pwd) throws PkiException {
        // Any envelope left over from an earlier run is released before a new one is built.
        if (null != envelopedData) {
            free();
        }

        if (TextUtils.isEmpty(pwd)) {
            // 获取用户输入的密码
            pwd = new GeneralPasswordInput(context, null, null)
                    .inputPassword();
        }
        // An empty result after the prompt is treated as the user cancelling, so the method throws
        // UserCancelException before touching any device.
        if (TextUtils.isEmpty(pwd)) {
            throw new UserCancelException("取消输入");
        }

        // The false argument selects the decrypting side; EnvelopedDataEncryptImpl constructs the
        // same class with true.
        envelopedData = new EnvelopedData(false);
        // 获取所有设备对象列表，只保留有密钥对的设备
        List<CertSource> sources = DeviceManager.getInstance().getAllDevices();
        Iterator<CertSource> iter = sources.iterator();
        List<CertSource> targetSources = new ArrayList<>();
        while (iter.hasNext()) {
            CertSource source = iter.next();
            // A source is kept only if it is non-null and reports at least one key pair name; each
            // kept source gets a PasswordVerifier holding the password.
            if (null != source && null != source.getKeyPairNames()
                    && !source.getKeyPairNames().isEmpty()) {
                source.setVerifyPwdUIObject(new PasswordVerifier(pwd));
                targetSources.add(source);
                continue;
            }

            // Removal goes through the iterator, so the list returned by getAllDevices itself ends
            // up holding only the kept sources.
            iter.remove();
        }
        DeviceHelper.closeDevices(sources);

        // 设置解密密钥对象
        envelopedData.setDecryptKeyObject(new DeviceDecryptKey(sources, pwd));
        // 设置密码
        envelopedData.setPwd(pwd);
        envelopedData.decryptInit();
    }

    @Override
    public byte[] decrypt(String pwd, byte[] data, int offset, int dataLen) throws PkiException {
        PkiLog.logVerbose("EnvelopedDataDecryptImpl", "enter decrypt...");
        PkiLog.logInfo("EnvelopedDataDecryptImpl",
                String.format(Locale.getDefault(), "pwd set: %b, offset: %d, length: %d",
                        !TextUtils.isEmpty(pwd), offset, dataLen));
        if (null != data && data.length > 0) {
            PkiLog.logVerbose("EnvelopedDataDecryptImpl",
                    "data[Base64_NOWRAP]: "+Base64.encodeToString(data, Base64.NO_WRAP));
        }

        // Only null or empty data is rejected here; the offset and length are checked in
        // decryptUpdate.
        if (null == data || data.length == 0) {
            throw new PkiException("data error");
        }

        PkiLog.logVerbose("EnvelopedDataDecryptImpl", String.format(Locale.getDefault(), "data:%s,offset:%d,length:%d", Base64.encodeToString(data, Base64.NO_WRAP), offset, dataLen));

        decryptInit(pwd);

        // If decryptUpdate throws, decryptFinal is not reached and the envelope stays held until
        // free or the next decryptInit releases it.
        byte[] outData = decryptUpdate(data, offset, dataLen);
        decryptFinal();

        return outData;
    }

    @Override
    public void decryptFinal() throws PkiException {
        PkiLog.logVerbose("EnvelopedDataDecryptImpl", "enter decryptFinal...");
        if (null == this.envelopedData) {
            throw new PkiException("call decryptInit first");
        }
        this.envelopedData.decryptFinal();
    }

    @Override
    public void decryptInit(String pwd) throws PkiException {
        PkiLog.logVerbose("EnvelopedDataDecryptImpl", "enter decryptInit...");

        initDecryption(GlobalContextManager.getInstance().getContext(), pwd);
    }

    @Override
    public byte[] decryptUpdate(byte[] data, int offset, int dataLen) throws PkiException {

        PkiLog.logVerbose("EnvelopedDataDecryptImpl", "enter decryptUpdate...");
        if (null != data && data.length > 0) {
            PkiLog.logVerbose("EnvelopedDataDecryptImpl",
                    "data[Base64_NOWRAP]: "+Base64.encodeToString(data, Base64.NO_WRAP));
        }
        PkiLog.logVerbose("EnvelopedDataDecryptImpl", String.format(Locale.getDefault(),"offset:%d, length:%d",offset,dataLen));

        if (null == this.envelopedData) {
            throw new PkiException("call decryptInit first");
        }
        // The range must fit inside the array: with 10 bytes of data, offset 4 and length 8 need
        // 12 bytes, so the call throws.
        if (null == data || data.length < offset + dataLen) {
            throw new PkiException("data error");
        }

        return this.envelopedData.decryptUpdate(data, offset, dataLen);
    }

    @Override
    public void free() {
        PkiLog.logVerbose("EnvelopedDataDecryptImpl", "enter free...");
        if(null!=envelopedData){
            this.envelopedData.free();
        }
        // The field is cleared even when it was already null, so calling free twice does nothing
        // more.
        this.envelopedData = null;
    }

    @Override
    public Certificate getDecryptCert() throws PkiException {
        PkiLog.logVerbose("EnvelopedDataDecryptImpl", "enter getDecryptCert...");
        // Before decryptInit, or after free, there is no envelope and null is returned instead of
        // an exception.
        if (null == this.envelopedData) {
            return null;
        }

        return this.envelopedData.getDecryptCertificate();
    }


}
