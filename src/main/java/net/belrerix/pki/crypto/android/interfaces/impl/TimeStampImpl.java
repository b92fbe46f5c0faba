/*
 * Fetches RFC 3161 time-stamp tokens over HTTP and checks them against the original data. Both
 * requestTimeStampToken overloads turn a hash selector into an algorithm OID, send the data
 * through HttpGetTimeStamp, and pass the returned token to verifyInit. verifyInit parses the token
 * into the shared timeStamp field and compares its message imprint with a fresh digest of the
 * data. The getters read only from that field, so a request or a successful verifyInit must come
 * first.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.util.Base64;

import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.TimeStamp;
import net.belrerix.pki.http.OkHttpManager;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.crypto.android.interfaces.TimeStampInterface;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.tsp.HttpGetTimeStamp;

public class TimeStampImpl implements TimeStampInterface {
    /**
     * Parsed token from the last successful verifyInit. It is null before any call and after a
     * failed one, and the getters rely on that.
     */
    public TimeStamp timeStamp = null;


    @Override
    public String getPolicy() throws PkiException {
        PkiLog.logInfo("TimeStampImpl", "enter getPolicy...");
        // The same guard appears in every getter: it throws until verifyInit has succeeded,
        // including after a verification that failed and reset the field.
        if(timeStamp == null) {
            throw new PkiException("call verifyInit first");
        }
        return timeStamp.getPolicy();
    }

    @Override
    public String getSerialNumber() throws PkiException {
        PkiLog.logInfo("TimeStampImpl", "enter getSerialNumber...");
        if(timeStamp == null) {
            throw new PkiException("call verifyInit first");
        }
        return timeStamp.getSerialNumber();
    }

    @Override
    public Date getTime() throws PkiException {
        PkiLog.logInfo("TimeStampImpl", "enter getTime...");
        if(timeStamp == null) {
            throw new PkiException("call verifyInit first");
        }
        return timeStamp.getTime();
    }

    @Override
    public Certificate getTsaCert() throws PkiException {
        PkiLog.logInfo("TimeStampImpl", "enter getTsaCert...");
        if(timeStamp == null) {
            throw new PkiException("call verifyInit first");
        }
        return timeStamp.getTsaCertificate();
    }

    /**
     * Selects the digest by a numeric code, requests a token, and verifies it before returning it.
     * On success, timeStamp holds the parsed token.
     */
    @Override
    public byte[] requestTimeStampToken(String tsaUrl, byte[] data, int hashAlgo) throws PkiException {
        PkiLog.logInfo("TimeStampImpl", "enter requestTimeStampToken1...");

        PkiLog.logInfo("TimeStampImpl", "tsaUrl: " + tsaUrl + ", hashAlgo: " + hashAlgo);
        if(data != null && data.length > 0) {
            PkiLog.logInfo("TimeStampImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(data, Base64.NO_WRAP));
        }

        HttpGetTimeStamp getTimeStamp = new HttpGetTimeStamp();
        getTimeStamp.setHttpImplement(new OkHttpManager());
        // map the numeric hash algorithm code to its OID
        String algid = null;
        // The four accepted codes pick the same four OIDs as the name-based overload. Any other
        // value throws before any network call is made.
        if(8192 == hashAlgo) {
            algid = "1.3.14.3.2.26";
        } else if(16384 == hashAlgo) {
            algid = "2.16.840.1.101.3.4.2.1";
        } else if(24576 == hashAlgo) {
            algid = "2.16.840.1.101.3.4.2.3";
        } else if(28672 == hashAlgo) {
            algid = "1.2.156.10197.1.401";
        } else {
            throw new PkiException("unsupport algo");
        }

        getTimeStamp.setHashAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifier(algid));
        getTimeStamp.setData(data);
        // Performs the HTTP exchange with the TSA. Configure the hash algorithm and data before
        // this call, because the request is built from them.
        getTimeStamp.getTimeStamp(tsaUrl);
        byte[] timeStampToken = getTimeStamp.getTimeStampToken();

        // Checks that the returned token really covers this data, and fills timeStamp so the
        // getters work after a successful request.
        this.verifyInit(data, timeStampToken);

        return timeStampToken;
    }

    /**
     * Works like the numeric overload but selects the digest by name. For example, "sha256"
     * matches because the comparison ignores case.
     */
    @Override
    public byte[] requestTimeStampToken(String tsaUrl, byte[] data, String hashAlgo) throws PkiException {
        PkiLog.logInfo("TimeStampImpl", "enter requestTimeStampToken2...");

        PkiLog.logInfo("TimeStampImpl", "tsaUrl: " + tsaUrl + ", hashAlgo: " + hashAlgo);
        if(data != null && data.length > 0) {
            PkiLog.logInfo("TimeStampImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(data, Base64.NO_WRAP));
        }

        HttpGetTimeStamp getTimeStamp = new HttpGetTimeStamp();
        getTimeStamp.setHttpImplement(new OkHttpManager());
        String algid = null;
        // A null hashAlgo matches none of these branches and ends in the unsupported-algorithm
        // exception.
        if("SHA1".equalsIgnoreCase(hashAlgo)) {
            algid = "1.3.14.3.2.26";
        } else if("SHA256".equalsIgnoreCase(hashAlgo)) {
            algid = "2.16.840.1.101.3.4.2.1";
        } else if("SHA512".equalsIgnoreCase(hashAlgo)) {
            algid = "2.16.840.1.101.3.4.2.3";
        } else if("SM3".equalsIgnoreCase(hashAlgo)) {
            algid = "1.2.156.10197.1.401";
        } else {
            throw new PkiException("unsupport algo");
        }

        getTimeStamp.setHashAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifier(algid));
        getTimeStamp.setData(data);
        getTimeStamp.getTimeStamp(tsaUrl);
        byte[] timeStampToken = getTimeStamp.getTimeStampToken();

        this.verifyInit(data, timeStampToken);

        return timeStampToken;
    }

    /**
     * Replaces any earlier parsed token with this one, then verifies that it time-stamps oriData
     * by recomputing the digest the token says was used.
     */
    @Override
    public void verifyInit(byte[] oriData, byte[] timeStampToken) throws PkiException {
        PkiLog.logInfo("TimeStampImpl", "enter verifyInit...");
        if(oriData != null && oriData.length > 0) {
            PkiLog.logInfo("TimeStampImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(oriData, Base64.NO_WRAP));
        }
        if(timeStampToken != null && timeStampToken.length > 0) {
            PkiLog.logInfo("TimeStampImpl", "token[Base64_NOWRAP]: " + Base64.encodeToString(timeStampToken, Base64.NO_WRAP));
        }

        try {
            // Releases the earlier token first so that a re-verify does not keep two parsed tokens
            // alive.
            if(timeStamp != null) {
                timeStamp.free();
                timeStamp = null;
            }

            timeStamp = new TimeStamp(timeStampToken, 0, timeStampToken.length, null);
            // Uses the algorithm named inside the token, not the one requested, so tokens from
            // other sources verify correctly. A digest mismatch throws.
            byte[] md = Hash.computeHash(timeStamp.getHashAlgorithm(), oriData);
            if(!Arrays.equals(md, timeStamp.getMessageImprint())) {
                throw new PkiException("原文验证不通过");
            }
        } catch (Exception e) {
            timeStamp = null;
            e.printStackTrace();
            throw e;
        }
    }
}
