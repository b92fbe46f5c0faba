/*
 * Computes digests either in one call through the static Hash.computeHash or in steps through
 * hashInit, then hashUpdate any number of times, then hashFinal. The stepwise calls share the hash
 * field, which hashInit fills and hashFinal always releases and clears, so each sequence must
 * start with hashInit.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.util.Base64;

import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.interfaces.HashInterface;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PkiLog;

public class HashImpl implements HashInterface {
    private static final String TAG = "HashImpl";
    // hash接口的hash对象
    private Hash hash = null;


    @Override
    public byte[] hash(int hashAlgo, byte[] data) throws PkiException {
        PkiLog.logInfo(TAG, "enter hash...");
        PkiLog.logInfo(TAG, "hashAlgo: " + hashAlgo);
        // Only non-empty input is Base64-encoded for the verbose log; null or empty data goes
        // unlogged and is passed to Hash.computeHash as given.
        if (data != null && data.length > 0) {
            PkiLog.logVerbose(TAG, "data[Base64_NOWRAP]: " + Base64.encodeToString(data, Base64.NO_WRAP));
        }
        return Hash.computeHash(hashAlgo, data);
    }


    @Override
    public byte[] hashFinal() throws PkiException {
        PkiLog.logInfo(TAG, "enter hashFinal...");
        if (null == hash) {
            throw ErrorHelper.exceptionWithMessage("call hashInit first");
        }
        try {
            return hash.doFinal();
        } finally {
            FreeUtils.free(hash);
            hash = null;
        }
    }


    @Override
    public void hashInit(int hashAlgo) throws PkiException {
        PkiLog.logInfo(TAG, "enter hashInit...");
        PkiLog.logInfo(TAG, "hashAlgo: " + hashAlgo);
        // Any unfinished previous Hash is freed first, so calling hashInit again discards the
        // partial digest and starts over.
        FreeUtils.free(hash);
        hash = new Hash(hashAlgo);
    }


    @Override
    public void hashUpdate(byte[] data) throws PkiException {
        PkiLog.logInfo(TAG, "enter hashUpdate...");
        if (data != null && data.length > 0) {
            PkiLog.logVerbose(TAG, "data[Base64_NOWRAP]: " + Base64.encodeToString(data, Base64.NO_WRAP));
        }
        if (null == hash) {
            throw ErrorHelper.exceptionWithMessage("call hashInit first");
        }
        hash.update(data);
    }
}
