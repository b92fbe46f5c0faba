/*
 * Verifies a time-stamp token against source data and then exposes its fields. verifyTimeToken
 * must run first and succeed; until then every getter throws PkiException. A later successful call
 * frees and replaces the held TimeStamp, so the getters report the most recent token, while a
 * failed call leaves the previous one in place. free releases whatever TimeStamp is held.
 */
package net.belrerix.pki.impl.netcajni;

import java.util.Date;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.TimeStamp;
import net.belrerix.pki.global.IVerifyTimeStamp;
import net.belrerix.pki.global.X509Certificate;

public class BelrerixVerifyTimeStamp implements IVerifyTimeStamp, Freeable
{
    /**
     * Null until verifyTimeToken succeeds; owned by this object and freed on replacement or in
     * free.
     */
    private TimeStamp timeStamp;

    @Override
    public Date getTime() throws PkiException {
        if (timeStamp == null)
            throw new PkiException("not verifyTimeToken");
        return timeStamp.getTime();
    }

    @Override
    public String getSerialNumber() throws PkiException {
        if (timeStamp == null)
            throw new PkiException("not verifyTimeToken");
        return timeStamp.getSerialNumber();
    }

    @Override
    public String getPolicy() throws PkiException {
        if (timeStamp == null)
            throw new PkiException("not verifyTimeToken");
        return timeStamp.getPolicy();
    }

    @Override
    public int getAccuracySeconds() throws PkiException {
        if (timeStamp == null)
            throw new PkiException("not verifyTimeToken");
        return timeStamp.getAccuracySeconds();
    }

    @Override
    public int getAccuracyMillis() throws PkiException {
        if (timeStamp == null)
            throw new PkiException("not verifyTimeToken");
        return timeStamp.getAccuracyMillis();
    }

    @Override
    public int getAccuracyMicros() throws PkiException {
        if (timeStamp == null)
            throw new PkiException("not verifyTimeToken");
        return timeStamp.getAccuracyMicros();
    }

    @Override
    public X509Certificate getTsaCert() throws PkiException {
        if (timeStamp == null)
            throw new PkiException("not verifyTimeToken");

        // The TSA certificate is wrapped, then the raw Certificate is freed in finally; null is
        // returned when the token yields none.
        net.belrerix.pki.Certificate c = timeStamp.getTsaCertificate();
        if (c == null) return null;
        try {
            return new BelrerixX509Certificate(c);
        } finally {
            c.free();
        }
    }

    @Override
    public void verifyTimeToken(byte[] TimeToken, int TimeToken_offset, int TimeToken_length, byte[] SourceData, int SourceData_offset, int SourceData_length) throws PkiException {
        TimeStamp ts = TimeStamp.verifyTimeStamp(TimeToken, TimeToken_offset, TimeToken_length, SourceData, SourceData_offset, SourceData_length);
        // A null result is reported as an exception before the field is touched, so a failed
        // verification keeps the earlier timestamp.
        if (ts == null) {
            throw new PkiException("TimeStamp.verifyTimeStamp fail");
        }
        // The old TimeStamp is freed only after the new one exists.
        if (timeStamp != null) timeStamp.free();
        timeStamp = ts;
    }

    @Override
    public void free() {
        // The null check covers an instance on which no token was ever verified.
        if (timeStamp != null)
            timeStamp.free();
    }
}
