/*
 * Wraps a TimeStampResp sequence: status info sits at position 0, and an optional time-stamp
 * token, a ContentInfo holding SignedData, sits at position 1. Responses are built from a status
 * and a token, or decoded from bytes, and the token and its TSTInfo can be extracted. The static
 * verifyTimeStamp overloads run three stages in order: verifyBefore checks the structure,
 * SignedData.verify checks signer 0, and verifyAfter checks the content and the signer
 * certificate. Structural and certificate problems throw PkiException, while a failed signature or
 * a wrong content type returns false.
 */
package net.belrerix.pki.encoding.asn1.pki.tsp;

import java.util.ArrayList;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.ExtKeyUsageExtension;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.EncapsulatedContentInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.asn1.pki.cms.SignerInfo;

public final class TimeStampResp {
    /**
     * This is the expected content type of the token's encapsulated content. verifyAfter and
     * getTstInfo compare against the same value written as a literal.
     */
    public static final String TSTINFO_OID = "1.2.840.113549.1.9.16.1.4";
    private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("TimeStampResp");
    private static final InstanceOfType contentInfoType = (InstanceOfType) ASN1TypeManager.getInstance().get(
            "ContentInfo");
    private Sequence seq;
    /**
     * Requires an extended key usage extension whose list contains the purpose OID checked below.
     * When a key usage extension is present, it must have bit 0 or bit 1 set. When key usage is
     * absent, the certificate passes this part of the check.
     */
    private static void checkTimeStampCert(X509Certificate cert) throws PkiException {
		Extensions ext = cert.getExtensions();
		if (ext == null)
			throw new PkiException("timestamp cert no extension");

		Extension ueExt = ext.get("2.5.29.37");
		if (ueExt == null)
			throw new PkiException("timestamp cert no ext keyusage extension");

		ExtKeyUsageExtension ue = (ExtKeyUsageExtension) ueExt
				.getExtensionObject();
		boolean found = false;
		int size = ue.size();
		// The loop stops at the first matching OID. Extra purposes listed alongside it are
		// allowed.
		for (int i = 0; i < size; i++) {
			String oid = ue.get(i);
            if (oid.equals("1.3.6.1.5.5.7.3.8")) {
                found = true;
                break;
            }
        }
        if (!found)
            throw new PkiException("timestamp cert not timstamping extkeyusage");

        Extension exObj = ext.get("2.5.29.15");
        if (exObj != null) {
            NamedBitStringExtension key = (NamedBitStringExtension) exObj
                    .getExtensionObject();
            if (!key.isSet(0) && !key.isSet(1)) {// digitalSignature and nonRepudiation
                throw new PkiException(
                        "timestamp cert digitalSignature or nonRepudiation not set");
            }
        }
    }

    public TimeStampResp(int status, byte[] timeStampToken) throws PkiException 
    {
        // Only status values 0 and 1 are accepted. Both come with a token.
        if (status != 0 && status != 1)
            throw new PkiException("bad status");

        seq = new Sequence(type);
        seq.add(new PKIStatusInfo(status, null, null)
                .getASN1Object());
        // The token bytes are decoded as a ContentInfo and stored unchanged at position 1.
        seq.add(ASN1Object.decode(timeStampToken, contentInfoType));
    }

    public TimeStampResp(Sequence seq) throws PkiException {
        if (!type.match(seq))
            throw new PkiException("not TimeStampResp");

        this.seq = seq;
    }

    public TimeStampResp(SignedData ss) throws PkiException {
        // Uses status 0 with the given token.
        this(new PKIStatusInfo(0, null, null), ss);
    }

    /**
     * Builds a status-only response. The token getters then return null, and verify throws.
     */
    public TimeStampResp(PKIStatusInfo status) throws PkiException 
    {
        if (status == null)
            throw new PkiException("status is null");

        seq = new Sequence(type);
        seq.add(status.getASN1Object());
    }

    public TimeStampResp(PKIStatusInfo status, SignedData ss)
            throws PkiException {
        if (status == null)
            throw new PkiException("status is null");

        seq = new Sequence(type);
        seq.add(status.getASN1Object());
        // A null token is allowed and gives a status-only response.
        if (ss != null)
        {
            seq.add(ss.getContentInfo());
        }
    }

    public TimeStampResp(byte[] code) throws PkiException 
    {
        this(code, 0, code.length);
    }

    public TimeStampResp(byte[] code, int offset, int len)
            throws PkiException {
        ASN1Object o = ASN1Object.decode(code, offset, len, type);

        if (o == null)
            throw new PkiException("not TimeStampResp");

        seq = (Sequence) o;
    }

    public static TimeStampResp decode(byte[] code) throws PkiException 
    {
        return new TimeStampResp(code);
    }

    public static SequenceType getASN1Type() 
    {
        return (type);
    }

    private static boolean verifyAfter(SignedData t) throws PkiException {
        EncapsulatedContentInfo eci = t.getEncapContentInfo();
        // Rejects content info that is not in encapsulated form, unless t.isQ7() is true.
        if (!eci.isEncapsulatedContentInfo() && !t.isQ7()) {
            throw new PkiException("old pkcs#7 signeddata");
        }
        
        // A wrong content type returns false instead of throwing, so verifyTimeStamp reports false
        // even after a valid signature.
        if (!eci.getContentType().equals("1.2.840.113549.1.9.16.1.4"))
			return false;

		ASN1Object content = eci.getContent();
		// The content is either an OctetString holding the encoded TSTInfo, whose bytes are used
		// directly, or another ASN.1 value that is re-encoded.
		byte[] tstinfoB = content instanceof OctetString ? ((OctetString) content)
				.getValue()
				: content.encode();

		// The TSTInfo is built only to be discarded. Any exception its constructor raises fails
		// verification.
		new TSTInfo(tstinfoB);

		// Signer 0 must carry at least one of the two signing-certificate attributes.
		if (!t.hasSigningCertificateAttribute(0)
				&& !t.hasSigningCertificateV2Attribute(0)) {
			throw new PkiException(
					"timestamp no SigningCertificateAttribute attribute or SigningCertificateAttributeV2 attribute");
        }

        checkTimeStampCert(t.getSignCert(0));
        return true;
    }

    /**
     * Returns true or throws, so the false branches in verifyTimeStamp after this call are never
     * taken.
     */
    private static boolean verifyBefore(SignedData t) throws PkiException {
        if (!t.isContentInfo())
            throw new PkiException("no contentInfo");

        if (t.isDetached())
            throw new PkiException("signeddata detached");

        int count = t.getSignerInfoCount();
        // Exactly one signer is allowed. For example, 2 signers give the message "bad timstamp
        // signerInfo count2".
        if (count != 1)
            throw new PkiException("bad timstamp signerInfo count"
                    + count);

        return true;
    }

    /**
     * The three overloads differ only in what they hand to t.verify: nothing extra, a certificate
     * pool iterator, or an explicit certificate.
     */
    public static boolean verifyTimeStamp(SignedData t, Verifible verifier,
            Hashable hasher) throws PkiException {
        if (verifier == null)
            throw new PkiException("no verifier");

        if (hasher == null)
            throw new PkiException("no hasher");

        if (!verifyBefore(t))
            return false;

        // The signature is checked before the content, so a bad signature returns false without
        // parsing the TSTInfo.
        if (!t.verify(0, verifier, hasher))
            return false;

        return verifyAfter(t);
    }

    public static boolean verifyTimeStamp(SignedData t, Verifible verifier,
            Hashable hasher, Iterator<X509Certificate> certPool) throws PkiException {
        if (verifier == null)
            throw new PkiException("no verifier");

        if (hasher == null)
            throw new PkiException("no hasher");

        if (!verifyBefore(t))
            return false;

        if (!t.verify(0, verifier, hasher, certPool))
            return false;

        return verifyAfter(t);
    }

    public static boolean verifyTimeStamp(SignedData t, Verifible verifier,
            Hashable hasher, X509Certificate c) throws PkiException {
        if (verifier == null)
            throw new PkiException("no verifier");

        if (hasher == null)
            throw new PkiException("no hasher");

        if (!verifyBefore(t))
            return false;

        if (!t.verify(0, verifier, hasher, c))
            return false;

        return verifyAfter(t);
    }

    /**
     * Adds the attribute to the unsigned attributes of the token's only signer. A missing token or
     * any signer count other than 1 throws.
     */
    public void addUnsignedAttrs(Attribute attr) throws PkiException
        {
        SignedData t = getTimeStampTokenObject();
        if (t == null)
            throw new PkiException("no timestamp token");

        ArrayList<SignerInfo> signerInfos = t.getSignerInfos();
        if (signerInfos.size() != 1)
            throw new PkiException("bad timestamp token");

        SignerInfo signerInfo = signerInfos.get(0);
        signerInfo.addUnsignedAttrs(true, attr);
    }

    public byte[] derEncode() throws PkiException {
        return seq.encode();
    }

    public Sequence getASN1Object() 
    {
        return seq;
    }

    public PKIStatusInfo getStatus() throws PkiException 
    {
        // Position 0 is always the status, because every building constructor adds it first.
        return new PKIStatusInfo((Sequence) seq.get(0));
    }

    public byte[] getTimeStampToken() throws PkiException {
        // A status-only response has no element at position 1, and null is returned instead of
        // bytes.
        ASN1Object o = seq.get(1);
        if (o == null)
            return null;

        return o.encode();
    }

    public ASN1Object getTimeStampTokenASN1Object()
            throws PkiException {
        ASN1Object o = seq.get(1);
        if (o == null)
            return null;

        return o;
    }

    public SignedData getTimeStampTokenObject()
            throws PkiException {
        ASN1Object o = seq.get(1);
        if (o == null)
            return null;

        // The cast assumes the token element decoded as a Sequence.
        return new SignedData((Sequence) o);
    }

    /**
     * Unlike verifyAfter, this throws on a wrong content type and on null content, and it does not
     * check the signature.
     */
    public TSTInfo getTstInfo() throws PkiException {
        SignedData t = getTimeStampTokenObject();
        if (t == null)
            return null;

        EncapsulatedContentInfo eci = t.getEncapContentInfo();
        if (!eci.getContentType().equals("1.2.840.113549.1.9.16.1.4"))
            throw new PkiException("no tstinfo");

        ASN1Object content = eci.getContent();
        if (content == null)
            throw new PkiException("signedData is detached");

        // Handles the two content forms the same way verifyAfter does.
        byte[] tstinfoB = content instanceof OctetString ? ((OctetString) content)
                .getValue()
                : content.encode();
        return new TSTInfo(tstinfoB);
    }

    /**
     * Throws when the response carries no token, and otherwise delegates to the static check
     * without a certificate pool.
     */
    public boolean verify(Verifible verifier, Hashable hasher)
            throws PkiException {
        SignedData signedData = getTimeStampTokenObject();
        if (signedData == null)
            throw new PkiException("no timestamp token");

        return verifyTimeStamp(signedData, verifier, hasher);
    }

    /**
     * Same as the other verify method, but verifies against the given signer certificate.
     */
    public boolean verify(Verifible verifier, Hashable hasher,
            X509Certificate signCert) throws PkiException {
        SignedData signedData = getTimeStampTokenObject();
        if (signedData == null)
            throw new PkiException("no timestamp token");

        return verifyTimeStamp(signedData, verifier, hasher,
                signCert);
    }
}
