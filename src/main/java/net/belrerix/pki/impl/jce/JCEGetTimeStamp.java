/*
 * Obtains a timestamp token for a byte range by trying each configured timestamp server in random
 * order until one answers acceptably. For each server, the private getToken hashes the data and
 * builds a request carrying a fresh nonce. It posts the request over HTTP, checks the response
 * status, and then verifies the signed token, its message imprint, its policy and, optionally, an
 * expected TSA certificate. A successful attempt leaves the parsed TSTInfo, the signer certificate
 * and the raw token in fields. The accuracy, policy, serial and time getters read these fields
 * afterwards and throw before that, while getTsaCert returns null.
 */
package net.belrerix.pki.impl.jce;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.tsp.Accuracy;
import net.belrerix.pki.encoding.asn1.pki.tsp.MessageImprint;
import net.belrerix.pki.encoding.asn1.pki.tsp.TSTInfo;
import net.belrerix.pki.encoding.asn1.pki.tsp.TimeStampReq;
import net.belrerix.pki.encoding.asn1.pki.tsp.TimeStampReqBuilder;
import net.belrerix.pki.encoding.asn1.pki.tsp.TimeStampResp;
import net.belrerix.pki.global.IGetTimeStamp;
import net.belrerix.pki.global.IHash;
import net.belrerix.pki.global.X509Certificate;

public class JCEGetTimeStamp implements IGetTimeStamp {
    private JCEPki pki;
    /**
     * Parsed from the verified token content; the getters treat null as "getToken has not run".
     */
    private TSTInfo tstInfo;
    private X509Certificate signCert;
    /**
     * Server settings to try, kept by reference rather than copied, and read again on every public
     * getToken call.
     */
    private ArrayList<TimeStampInfo> infos;
    /**
     * Raw token bytes of the last accepted response, returned by the public getToken.
     */
    private byte[] token;

    public JCEGetTimeStamp(JCEPki pki, ArrayList<TimeStampInfo> infos) {
        this.pki = pki;
        this.infos = infos;
    }

    /**
     * Posts inputData to an http or https URL and returns the body. It fails with PkiException
     * unless the status is 200, the Content-Type header equals respType as a plain string compare
     * (case and parameters included), and Content-Length is present and nonzero.
     */
    private byte[] HttpGetData(String url, String contentType, String respType, byte[] inputData) throws PkiException {
        if (!isHttp(url))
            throw new PkiException("unsupport url:" + url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            connection.connect();
            OutputStream out = connection.getOutputStream();
            BufferedOutputStream bufOut = new BufferedOutputStream(out);
            bufOut.write(inputData);
            bufOut.flush();
            out.close();
            int responseCode = connection.getResponseCode();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new PkiException("bad resp status " + responseCode);
            }
            String type = connection.getHeaderField("Content-Type");
            if (type == null) {
                connection.disconnect();
                throw new PkiException("no content type");
            }
            if (!type.equals(respType)) {
                connection.disconnect();
                throw new PkiException("respContentType mismatch");
            }
            String lenStr = connection.getHeaderField("Content-Length");
            if (lenStr == null) {
                connection.disconnect();
                throw new PkiException("no content length");
            }
            // A non-numeric header makes parseInt throw NumberFormatException, which the outer
            // catch wraps as "get data fail".
            int contentLength = Integer.parseInt(lenStr);
            if (contentLength == 0) {
                connection.disconnect();
                throw new PkiException("content length is zero?");
            }
            // The buffer is sized from the header; if the stream ends early the loop stops and the
            // unread tail stays zero, and bytes past the declared length are not read.
            byte[] respData = new byte[contentLength];
            BufferedInputStream bufIn;
            bufIn = new BufferedInputStream(connection.getInputStream());
            for (int i = 0; i < contentLength; i++) {
                int tmp = bufIn.read();
                if (-1 == tmp)
                    break;
                respData[i] = (byte) tmp;
            }
            bufIn.close();
            connection.disconnect();
            return respData;
        } catch (PkiException e) {// other place throw
            throw e;
        } catch (Exception e) {
            throw new PkiException("get data fail", e);
        }
    }

    /**
     * The certReq flag asks the server to embed its certificate, a policy OID is sent only when
     * configured, and each request gets a nonce from the secure random generator.
     */
    private TimeStampReq createTimeStampReq(AlgorithmIdentifier hashAlgo, byte[] digest, TimeStampInfo info) throws PkiException {
        TimeStampReqBuilder tsReqBuilder = new TimeStampReqBuilder();
        MessageImprint m = new MessageImprint(hashAlgo, digest);
        tsReqBuilder.setCertReq(info.includeTsaCert);
        tsReqBuilder.setMessageImprint(m);
        String reqOid = info.reqPolicy;
        if (reqOid != null)
            tsReqBuilder.setReqPolicy(reqOid);
        tsReqBuilder.setNonce(JCESecureRandomGenerator.getInstance());
        return tsReqBuilder.build();
    }

    /**
     * Reads a signed Java byte as unsigned 0..255; for example (byte)0xFF is -1 and becomes 255.
     */
    private int getByteValue(byte b) {
        int tmp = b;
        if (tmp < 0)
            tmp += 256;
        return tmp;
    }

    // maps the crypto hash algorithm id to its OID
    public static AlgorithmIdentifier getHashAlgoFromCrypto(int hashAlgo) throws PkiException {
        // A code not in this chain returns null, which makes the per-server getToken return false
        // so that server is skipped.
        String oid;
        if (hashAlgo == 8192)
            oid = "1.3.14.3.2.26";
        else if (hashAlgo == 12288)
            oid = "2.16.840.1.101.3.4.2.4";
        else if (hashAlgo == 16384)
            oid = "2.16.840.1.101.3.4.2.1";
        else if (hashAlgo == 20480)
            oid = "2.16.840.1.101.3.4.2.2";
        else if (hashAlgo == 24576)
            oid = "2.16.840.1.101.3.4.2.3";
        else if (hashAlgo == 32768)
            oid = "2.16.840.1.101.3.4.2.5";
        else if (hashAlgo == 36864)
            oid = "2.16.840.1.101.3.4.2.6";
        else if (hashAlgo == 40960)
            oid = "2.16.840.1.101.3.4.2.7";
        else if (hashAlgo == 49152)
            oid = "2.16.840.1.101.3.4.2.9";
        else if (hashAlgo == 53248)
            oid = "2.16.840.1.101.3.4.2.10";
        else
            return null;
        return AlgorithmIdentifier.CreateAlgorithmIdentifier(oid);
    }

    /**
     * Shuffles the servers with a Fisher-Yates pass over an index array, so each server appears
     * exactly once. For size 3, step 0 swaps index 0 with one of 0..2 and step 1 swaps index 1
     * with 1 or 2. Step 2 draws from a range of one, gets 0 and moves nothing.
     */
    private TimeStampInfo[] getRandomArray(ArrayList<TimeStampInfo> info) {
        int size = info.size();
        TimeStampInfo[] r = new TimeStampInfo[size];
        if (size == 0)
            return r;
        if (size == 1) {
            r[0] = info.get(0);
            return r;
        }
        int[] a = new int[size];
        for (int i = 0; i < size; i++)
            a[i] = i;
        for (int i = 0; i < size; i++) {
            int random = getRandomValue(size - i);
            random += i;// random [i,size)
            int tmp = a[i];
            a[i] = a[random];
            a[random] = tmp;
        }
        for (int i = 0; i < size; i++)
            r[i] = info.get(a[i]);
        return r;
    }

    // returns a value in [0, max)
    private int getRandomValue(int max) {
        // A range of one or less needs no randomness and gives 0.
        if (max <= 1)
            return 0;
        byte[] data;
        try {
            data = JCESecureRandomGenerator.getInstance().generate(4);
        } catch (PkiException e) {// no random data available
            // Without random bytes the result stays in range (max - 1), so the shuffle falls back
            // to a fixed order instead of failing.
            return max - 1;
        }
        // Packs the four bytes little-endian, clears the sign bit and reduces modulo max. Example:
        // bytes 01 00 00 80 give 0x80000001, masking leaves 1, and with max 3 the result is 1.
        int value = getByteValue(data[0]);
        value |= getByteValue(data[1]) << 8;
        value |= getByteValue(data[2]) << 16;
        value |= getByteValue(data[3]) << 24;
        value = (value & Integer.MAX_VALUE) % max;
        return value;
    }

    /**
     * Makes one full attempt against a single server. Any failure, including exceptions from
     * hashing, network, parsing or verification, becomes false, so the caller moves on to the next
     * server.
     */
    private boolean getToken(TimeStampInfo info, byte[] data, int offset, int len) {
        try {
            AlgorithmIdentifier hashAlgo = getHashAlgoFromCrypto(info.hashAlgo);
            if (null == hashAlgo)
                return false;
            IHash hash = pki.getHashObject(hashAlgo.getOid());
            hash.update(data, offset, len);
            byte[] digest = hash.doFinal();
            TimeStampReq req = createTimeStampReq(hashAlgo, digest, info);
            byte[] reqData = req.derEncode();
            byte[] output = HttpGetData(info.url, "application/timestamp-query", "application/timestamp-reply", reqData);
            TimeStampResp resp = new TimeStampResp(output);
            int status = resp.getStatus().getStatus();
            // 0: granted, 1: granted with modifications
            if ((status == 0) || (status == 1)) {
            } else
                return false;
            // A granted status without a token still counts as failure.
            byte[] token = resp.getTimeStampToken();
            if (null == token)
                return false;
            if (!verifyTimestamp(info, req, token))
                return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isHttp(String url) {
        if (url.substring(0, 7).equalsIgnoreCase("http://"))
            return true;
        else if (url.substring(0, 8).equalsIgnoreCase("https://"))
            return true;
        return false;
    }

    /**
     * Two imprints match only when both the hash algorithm OIDs and the digest bytes are equal; a
     * PkiException while reading either side counts as a mismatch.
     */
    private boolean matchMessageImprint(MessageImprint imp1, MessageImprint imp2) {
        try {
            AlgorithmIdentifier iden1 = imp1.getHashAlgorithm();
            AlgorithmIdentifier iden2 = imp2.getHashAlgorithm();
            if (!iden1.getOid().equals(iden2.getOid()))
                return false;
            return Arrays.equals(imp1.getHashedMessage(), imp2.getHashedMessage()) ? true : false;
        } catch (PkiException e) {
        }
        return false;
    }

    /**
     * Accepts the token only if its signed data verifies with exactly one signer and its embedded
     * imprint equals the one sent. Its policy must equal the requested policy when one was sent,
     * and must appear in acceptablePolicy when that list is non-empty. When tsaCert is configured,
     * the signer certificate's DER must equal its Base64 decoding. The token field is set only
     * after every check passes.
     */
    private boolean verifyTimestamp(TimeStampInfo info, TimeStampReq req, byte[] received) throws PkiException {
        SignedDataVerifyInfo verifyInfo = new SignedDataVerifyInfo(info.acceptableTimeStampSignAlgo, true, true, info.acceptableSigningCertHashAlgo, 1);
        JCESignedDataVerify verify = new JCESignedDataVerify(pki, verifyInfo);
        byte[] output = verify.verify(received, 0, received.length);
        if (verify.getSignerCount() != 1)
            return false;
        tstInfo = new TSTInfo(output);
        MessageImprint imp = tstInfo.getMessageImprint();
        if (!matchMessageImprint(req.getMessageImprint(), imp))
            return false;
        String policyOid = tstInfo.getPolicy();
        if (req.getReqPolicy() != null) {
            if (!policyOid.equals(req.getReqPolicy()))
                return false;
        }
        if (info.acceptablePolicy != null && info.acceptablePolicy.length > 0) {
            boolean found = false;
            for (int i = 0; i < info.acceptablePolicy.length; i++) {
                if (policyOid.equals(info.acceptablePolicy[i]))
                    found = true;
            }
            if (!found)
                return false;
        }
        signCert = verify.getSignCert();
        if (info.tsaCert != null) {
            try {
                byte[] der = Base64.decode(true, info.tsaCert);
                byte[] my = signCert.derEncode();
                if (!Arrays.equals(der, my))
                    return false;
            } catch (Exception e) {
                return false;
            }
        }
        token = received;
        return true;
    }

    @Override
    public int getAccuracyMicros() throws PkiException {
        if (tstInfo == null)
            throw new PkiException("not call getToken");
        // A token without an Accuracy field yields -1 here and from the millis and seconds
        // getters, which keeps it apart from a stated zero.
        Accuracy acc = tstInfo.getAccuracy();
        if (acc == null)
            return -1;
        return acc.getMicros();
    }

    @Override
    public int getAccuracyMillis() throws PkiException {
        if (tstInfo == null)
            throw new PkiException("not call getToken");
        Accuracy acc = tstInfo.getAccuracy();
        if (acc == null)
            return -1;
        return acc.getMillis();
    }

    @Override
    public int getAccuracySeconds() throws PkiException {
        if (tstInfo == null)
            throw new PkiException("not call getToken");
        Accuracy acc = tstInfo.getAccuracy();
        if (acc == null)
            return -1;
        return acc.getSeconds();
    }

    @Override
    public String getPolicy() throws PkiException {
        if (tstInfo == null)
            throw new PkiException("not call getToken");
        return tstInfo.getPolicy();
    }

    @Override
    public String getSerialNumber() throws PkiException {
        if (tstInfo == null)
            throw new PkiException("not call getToken");
        // The serial number's raw bytes are returned as hex text.
        byte[] sn = tstInfo.getSerialNumber();
        return Hex.encode(true, sn);
    }

    @Override
    public Date getTime() throws PkiException {
        if (tstInfo == null)
            throw new PkiException("not call getToken");
        return tstInfo.getTime();
    }

    @Override
    public byte[] getToken(byte[] data, int offset, int len) throws PkiException {
        // Tries each server once in shuffled order and returns the first token that passes every
        // check; when all fail, or the list is empty, PkiException is thrown.
        TimeStampInfo[] a = getRandomArray(infos);
        for (int i = 0; i < a.length; i++) {
            if (getToken(a[i], data, offset, len))
                return token;
        }
        throw new PkiException("get tiemstamp fail");
    }

    @Override
    public X509Certificate getTsaCert() throws PkiException {
        // Unlike the other getters, this one does not throw before getToken; it returns null then.
        return signCert;
    }

}
