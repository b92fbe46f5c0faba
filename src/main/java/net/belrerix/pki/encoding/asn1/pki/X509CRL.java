/*
 * Parses an X.509 certificate revocation list from PEM text, bare base64 or DER bytes into an
 * ASN.1 tree and decides whether a given certificate is revoked by it, optionally together with a
 * delta CRL. getCertStatus first rejects a delta CRL used as the base and runs checkCRL on both
 * lists. It then picks one of three paths, depending on whether the certificate carries a CRL
 * distribution points extension and the CRL an issuing distribution point (IDP) extension. Each
 * path ends in getCertStatusFromDeltaCRL, which looks the serial number up in the base list and
 * then in the delta list. The outcome is left in revokeInfo, crlEntry and reason_mark, which
 * getRevokeInfo, getRevokeCRLEntry and getReasonsMask read back after getCertStatus returns.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.RevokeInfo;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class X509CRL {
	/**
	 * Results of getCertStatus; UNDETERMINED means the certificate was not found revoked, but the
	 * CRL's scope did not cover every reason code.
	 */
	public static final int UNREVOKED = 0;
	public static final int REVOKED = 1;
	public static final int UNDETERMINED = 2;

	/**
	 * Revocation reason codes as read from an entry's reason code extension; they are also used as
	 * bit positions in reason masks.
	 */
	public static final int UNSPECIFIED = 0;
	public static final int KEY_COMPROMISE = 1;
	public static final int CA_COMPROMISE = 2;
	public static final int AFFILIATION_CHANGED = 3;
	public static final int SUPPERSEDED = 4;
	public static final int CESSATION_OF_OPERATION = 5;
	public static final int CERTIFICATE_HOLD = 6;

	/**
	 * Code 7 has no constant because the standard CRLReason enumeration leaves it unused.
	 * getReasonsMask never sets mask bits 7 or 8.
	 */
	public static final int REMOVE_FROM_CRL = 8;
	public static final int PRIVILEGE_WITHDRAWN = 9;
	public static final int AA_COMPROMISE = 10;

	/**
	 * Version values as encoded in tbsCertList.version; getVersion returns V1 when the field is
	 * absent.
	 */
	public static final int V1 = 0;
	public static final int V2 = 1;
	/**
	 * Shared ASN.1 schema for a CRL, fetched once in the static block and used to validate and
	 * decode every instance.
	 */
	private static final ASN1Type type;

	/**
	 * crl holds the decoded tree that every getter queries by dotted path; encode holds the DER
	 * bytes returned by derEncode and pemEncode.
	 */
	private ASN1Data crl;
	private byte[] encode;

	/**
	 * Outputs of the latest getCertStatus call on this object. They persist between calls and are
	 * overwritten only on the paths that assign them.
	 */
	private RevokeInfo revokeInfo = null;
	private CRLEntry crlEntry = null;
	/**
	 * Reason-code bit mask covered by the last status check, in the layout produced by
	 * getReasonsMask(BitString).
	 */
	private int reason_mark = 0;

	public X509CRL(final String pem) throws PkiException {
		init(pem);
	}

	public X509CRL(final byte[] keyStore) throws PkiException {
		init(keyStore, 0, keyStore.length);
	}

	public X509CRL(final byte[] keyStore, final int offset, final int length) throws PkiException {
		init(keyStore, offset, length);
	}

	/**
	 * Wraps an already decoded sequence after checking it against the CRL schema; the stored bytes
	 * are a fresh encoding of that sequence.
	 */
	public X509CRL(final Sequence obj) throws PkiException {
		if( !type.match(obj) ) throw new PkiException("bad crl");
		crl = new ASN1Data("CRL", obj);
		encode = obj.encode();
	}

	/**
	 * Rejects an IDP marked as attribute-certificate-only or as indirect, and any critical CRL
	 * extension other than authority key identifier, CRL number and delta CRL indicator. It also
	 * rejects any critical extension on a revoked entry. The IDP branch is tested before
	 * criticality, so an IDP is accepted whether or not it is critical.
	 */
	private void checkCRL() throws PkiException {
		final Extensions extensions = getExtensions();
		if( extensions==null ) return;
		for( int i = 0; i < extensions.size(); i++ ) {
			final Extension extension = extensions.get(i);
			final String oid = extension.getOid();
			if( oid.equals("2.5.29.28") ) {
				final IssuingDistributionPointExtension issuingDistributionPoint = (IssuingDistributionPointExtension) extension.getExtensionObject();
				if( issuingDistributionPoint.isOnlyContainsAttributeCerts() ) throw new PkiException("crl OnlyContainsAttributeCerts");
				if( issuingDistributionPoint.isIndirectCRL() ) throw new UnsupportedException("unsupport indirect CRL");
			} // crl extension
			else if( extension.isCritical()
					&& !oid.equals("2.5.29.35") // AUTHORITY_KEY_IDENTIFIER
					&& !oid.equals("2.5.29.20") // CRL_NUMBER
					&& !oid.equals("2.5.29.27") ) // DELTA_CRL_INDICATOR
				throw new PkiException("critical crl extension:" + oid);
		}
		// A CRL with no revokedCertificates field has no entries left to check.
		final CRLEntries revokedCerts = getCRLEntries();
		if( revokedCerts==null ) return;
		final int size = revokedCerts.size();
		for( int i = 0; i < size; i++ ) {
			final CRLEntry re = revokedCerts.get(i);
			final Extensions reExtension = re.getExtensions();
			if( reExtension==null ) continue;
			for( int j = 0; j < reExtension.size(); j++ ) {
				final Extension extension = reExtension.get(j);
				if( extension.isCritical() ) throw new PkiException("critical crl entry extension:" + extension.getOid());
				// crl entry extension
			} // for j
		} // for i
	} // checkCRL

	public static X509CRL decode(final byte[] keystore) throws PkiException {
		return new X509CRL(keystore);
	}

	public static SequenceType getASN1Type() {
		return (SequenceType) type;
	}

	// every reason bit except unused (bit 0)
	private static int getAllReasonsMask() {
		// Worked value: bits 1 to 6 give 0x7E; adding 0x200 and 0x400 for the two flags mapped to
		// codes 9 and 10 gives 0x67E, which is 1662.
		return 1662;
	}

	/**
	 * Scans linearly, comparing the certificate's serial number bytes with each entry's; the first
	 * match decides. An entry with reason REMOVE_FROM_CRL counts as not revoked and leaves
	 * revokeInfo and crlEntry untouched. An entry without a reason code extension stores reason
	 * -1.
	 */
	private int getCertStatusFromCRL(final X509Certificate cert) throws PkiException {
		final CRLEntries revokedCerts = getCRLEntries();
		if( revokedCerts==null ) return X509CRL.UNREVOKED;
		final byte[] sn = cert.getSerialNumber();
		final int size = revokedCerts.size();
		for( int i = 0; i < size; i++ ) {
			final CRLEntry re = revokedCerts.get(i);
			if( !Arrays.equals(re.getSerialNumber(), sn) ) continue;
			final Date date = re.getRevocationDate();
			final int reason = getRevokeReason(re.getExtensions());
			if( reason==X509CRL.REMOVE_FROM_CRL ) return X509CRL.UNREVOKED;
			revokeInfo = new RevokeInfo(date, reason);
			crlEntry = re;
			return X509CRL.REVOKED;
		}
		return X509CRL.UNREVOKED;
	}

	/**
	 * The base result stands unless it is UNREVOKED or an on-hold revocation and a delta CRL is
	 * given; then the delta decides. If the delta lists the certificate as revoked, its entry and
	 * info replace this object's. Otherwise the status becomes UNREVOKED and revokeInfo is
	 * cleared, so a base CERTIFICATE_HOLD that the delta omits or marks REMOVE_FROM_CRL ends up
	 * unrevoked.
	 */
	private int getCertStatusFromDeltaCRL(final X509Certificate cert, final X509CRL deltaCRL) throws PkiException {
		final int ret = getCertStatusFromCRL(cert);
		// revokeInfo is read only when ret is REVOKED, because the UNREVOKED test short-circuits
		// first; on REVOKED, getCertStatusFromCRL has just set it.
		final RevokeInfo re = revokeInfo;
		if( ret==X509CRL.UNREVOKED || re.getReason()==X509CRL.CERTIFICATE_HOLD ) {
			if( deltaCRL!=null ) {
				if( deltaCRL.getCertStatusFromCRL(cert)==X509CRL.REVOKED ) {
					crlEntry = deltaCRL.crlEntry;
					revokeInfo = deltaCRL.revokeInfo;
					return X509CRL.REVOKED;
				}
				else {
					crlEntry = deltaCRL.crlEntry;
					revokeInfo = null;
					return X509CRL.UNREVOKED;
				}
			}
		}
		return ret;
	}

	/**
	 * Used when the CRL has an IDP but the certificate has no distribution points. The IDP's
	 * CA-only or user-only scope must fit the certificate. With no IDP name, the two issuer
	 * encodings must be byte-equal. A full name must contain the certificate issuer as a directory
	 * name, and a relative name appended to the CRL issuer must encode exactly as the certificate
	 * issuer.
	 */
	private int getCertStatusHasIDPNoCRLDP(final X509Certificate cert, final X509CRL deltaCRL) throws PkiException {
		final Extensions extensions = getExtensions();
		IssuingDistributionPointExtension idp = (IssuingDistributionPointExtension)
				extensions.get("2.5.29.28").getExtensionObject();
		if( idp.isOnlyContainsCACerts() && !isCA(cert) ) throw new PkiException("crl mismatch,no ca cert");
		if( idp.isOnlyContainsUserCerts() && isCA(cert) ) throw new PkiException("crl mismatch,no user cert");
		DistributionPointName dpName = idp.getDistributionPoint();
		if( dpName==null ) {
			if( !Arrays.equals(getIssuer().getASN1Object().encode(), cert.getIssuer().getASN1Object().encode()) )
				throw new PkiException("crl issuer mismatch");
		}
		else if( dpName.getType()==0 ) {// fullName
			if( !matchDPName(GeneralName.NewDirectoryName(cert.getIssuer()), dpName.getFullName()) )
				throw new PkiException("crl dpname mismatch");
		}
		else if( dpName.getType()==1 ) {// nameRelativeToCRLIssuer
			if( !Arrays.equals(newFullName(getIssuer(), dpName.getNameRelativeToCRLIssuer()).getDirectoryName().getASN1Object().encode(),
					cert.getIssuer().getASN1Object().encode()) )
				throw new PkiException("crl dpname mismatch");
		}
		else throw new PkiException("crl dpname mismatch");

		// The IDP's onlySomeReasons limits coverage, and its absence means all reasons. Example: a
		// value of keyCompromise alone gives mask 0x02, so an unrevoked certificate comes back
		// UNDETERMINED instead of UNREVOKED.
		reason_mark = getReasonsMask(idp.getOnlySomeReasons());
		int ret = getCertStatusFromDeltaCRL(cert, deltaCRL);
		if( ret!=X509CRL.UNREVOKED ) return ret;
		if( isAllReasonsMask(reason_mark) ) return ret;
		return X509CRL.UNDETERMINED;
	}

	/**
	 * With neither extension present, the CRL applies only if its issuer encodes byte-for-byte
	 * like the certificate's issuer.
	 */
	private int getCertStatusNoIDPNoCRLDP(final X509Certificate cert, final X509CRL deltaCRL) throws PkiException {
		if( Arrays.equals(getIssuer().getASN1Object().encode(), cert.getIssuer().getASN1Object().encode())==false ) {
			throw new PkiException("crl issuer mismatch");
		}
		return getCertStatusFromDeltaCRL(cert, deltaCRL);
	}

	/**
	 * Walks the certificate's distribution points, skipping those that name a separate CRL issuer,
	 * and works out the reasons this CRL covers for each point that matchDP accepts. A status
	 * lookup runs only when a point adds reasons not yet in areas, and a revoked result or full
	 * coverage returns at once. Partial coverage ends as UNDETERMINED with reason_mark set to
	 * areas; if no point matched at all, the method throws.
	 */
	private int getCertStatushasCRLDP(final X509Certificate cert, final X509CRL deltaCRL) throws PkiException {
		if( Arrays.equals(getIssuer().getASN1Object().encode(), cert.getIssuer().getASN1Object().encode())==false ) {
			throw new PkiException("crl issuer mismatch");
		}
		final Extensions extensions = cert.getExtensions();
		final Extension dpExtension = extensions.get("2.5.29.31");// CRLDistributionPoints
		final CRLDistributionPointsExtension dps = (CRLDistributionPointsExtension) dpExtension.getExtensionObject();
		final Extensions crlExts = getExtensions();
		final int size = dps.size();
		if( size <= 0 ) throw new PkiException("bad crldp,no crldp");

		boolean match_dp = false;
		int areas = 0;
		for( int i = 0; i < size; i++ ) {
			final DistributionPoint dp = dps.get(i);
			if( dp.getCRLIssuer()!=null ) continue; // indirect crl
			if( matchDP(dp, crlExts, cert) ) {
				// r is the intersection of the point's reasons and the IDP's onlySomeReasons.
				// Example: absent point reasons give 1662, and an IDP limited to keyCompromise
				// gives 0x02, so r is 0x02. With areas 0 that is new coverage, so the lookup runs,
				// and areas becomes 0x02 if the certificate is unrevoked.
				int r = getReasonsMask(dp, crlExts);
				r |= areas;
				if( r!=areas ) {
					final int ret = getCertStatusFromDeltaCRL(cert, deltaCRL);
					if( ret!=X509CRL.UNREVOKED ) {
						reason_mark = r;
						return ret;
					}
					if( isAllReasonsMask(r) ) {
						reason_mark = r;
						return ret;
					}
					areas = r;
				}
				match_dp = true;
			}
		}
		if( match_dp==false ) throw new PkiException("bad crl,no match dp");
		reason_mark = areas;
		return X509CRL.UNDETERMINED;
	}

	// ReasonFlags bit n is mapped to 1 << (revocation reason code)
	private static int getReasonsMask(final BitString o) {
		// A null flag string means no restriction and yields the full mask. Bit 0 maps to 0x01,
		// which isAllReasonsMask ignores.
		if( o==null ) return getAllReasonsMask();
		int mask = 0;

		if( o.isSet(0) ) mask |= 0x01;
		if( o.isSet(1) ) mask |= 0x02;
		if( o.isSet(2) ) mask |= 0x04;
		if( o.isSet(3) ) mask |= 0x08;
		if( o.isSet(4) ) mask |= 0x10;
		if( o.isSet(5) ) mask |= 0x20;
		if( o.isSet(6) ) mask |= 0x40;

		// ReasonFlags bits 7 and 8 are privilegeWithdrawn and aACompromise, whose reason codes are
		// 9 and 10, hence 0x200 and 0x400 instead of 0x80 and 0x100.
		if( o.isSet(7) ) mask |= 0x200;
		if( o.isSet(8) ) mask |= 0x400;
		return mask;
	}

	/**
	 * Any failure reading the CRL's IDP yields 0, so getCertStatushasCRLDP gets no new coverage
	 * from that point, though the point still counts as matched.
	 */
	private static int getReasonsMask(final DistributionPoint dp, final Extensions crlExts) {
		try {
			int o = getReasonsMask(dp.getReasons());
			int e = getReasonsMask(crlExts);
			return o & e;
		}
		catch( PkiException e ) {
			return 0;
		}
	}

	/**
	 * Reasons the whole CRL covers: all of them unless an IDP extension is present, in which case
	 * its onlySomeReasons decides.
	 */
	private static int getReasonsMask(final Extensions extensions) throws PkiException {
		if( extensions==null ) return getAllReasonsMask();
		final Extension extension = extensions.get("2.5.29.28");
		if( extension==null ) return getAllReasonsMask();
		IssuingDistributionPointExtension idp = (IssuingDistributionPointExtension) extension.getExtensionObject();
		return getReasonsMask(idp.getOnlySomeReasons());
	}

	private int getRevokeReason(final Extensions extensions) throws PkiException {
		if( extensions==null ) return -1;
		final Extension ext = extensions.get("2.5.29.21");
		if( ext==null ) return -1;
		return ((EnumeratedExtension) ext.getExtensionObject()).getIntegerValue();
	}

	// 是否有crl dist point扩展
	private static boolean hasCRLDPExtension(final X509Certificate cert) throws PkiException {
		// Only the presence of the extension is tested here; its contents are read later in
		// getCertStatushasCRLDP.
		final Extensions extensions = cert.getExtensions();
		if( extensions==null ) return false;
		final Extension cdp = extensions.get("2.5.29.31");// CRLDistributionPoints
		if( cdp==null ) return false;
		return true;
	}

	// 是否有idp扩展
	private boolean hasIDPExtension() throws PkiException {
		final Extensions extensions = getExtensions();
		if( extensions==null ) return false;
		final Extension idp = extensions.get("2.5.29.28");// IssuingDistributionPoint
		if( idp==null ) return false;
		return true;
	}

	// 初始化
	private void init(final String pem) throws PkiException {
		// 'M' is the first base64 character of any DER value starting with the SEQUENCE byte 0x30,
		// so such text is taken as bare base64 DER; '-' marks PEM armour.
		if( pem==null || pem.length()==0 ) throw new PkiException("bad input param");
		byte[] keystore;
		final char c = pem.charAt(0);
		if( c=='M' ) {// der base64 encode
			keystore = Base64.decode(true, pem);
			initDer(keystore, 0, keystore.length);
		}
		else if( c=='-' ) {// pem encode
			// The PEM label is tried as "X509 CRL" first and then as "CRL"; if the second attempt
			// also fails, its exception propagates.
			try {
				keystore = Base64.pemDecode("X509 CRL", pem);
			}
			catch( PkiException e ) {
				keystore = Base64.pemDecode("CRL", pem);
			}
			initDer(keystore, 0, keystore.length);
		}
		else throw new PkiException("bad cert encode");
	}

	private void init(byte[] keyStore, final int offset, final int length) throws PkiException {
		// The slice must be non-empty and lie inside the array; for example, offset 10 with length
		// 20 needs an array of at least 30 bytes.
		if( keyStore==null || offset < 0 || length <= 0 ) throw new PkiException("bad input param");
		if( offset + length > keyStore.length ) throw new PkiException("bad input param");
		// The first byte of the slice picks the format: 0x30 is DER, 'M' is bare base64, '-' is
		// PEM, and anything else fails.
		if( keyStore[offset]==(byte) 0x30 ) {// 0x30=SEQUENCE
			initDer(keyStore, offset, length);
		}
		else if( keyStore[offset]==(byte) 'M' ) {
			String stemp;
			try {
				// Only the slice is read as UTF-8 text. The decoded DER then replaces keyStore, so
				// initDer works from offset 0.
				stemp = new String(keyStore, offset, length, "UTF-8");// der
																		// base64
																		// encode
			}
			catch( UnsupportedEncodingException e ) {
				throw new PkiException("bad cert encode");
			}
			keyStore = Base64.decode(true, stemp);
			initDer(keyStore, 0, keyStore.length);
		}
		else if( keyStore[offset]==(byte) '-' ) {// pem base64 encode
			String stemp;
			try {
				stemp = new String(keyStore, offset, length, "UTF-8");
			}
			catch( UnsupportedEncodingException e ) {
				throw new PkiException("bad cert encode");
			}
			try {
				keyStore = Base64.pemDecode("X509 CRL", stemp);
			}
			catch( PkiException e ) {
				keyStore = Base64.pemDecode("CRL", stemp);
			}
			initDer(keyStore, 0, keyStore.length);
		}
		else throw new PkiException("bad cert encode");
	}

	private void initDer(final byte[] keystore, final int offset, final int length) throws PkiException {
		// Decoding is checked against the CRL schema; a null result means the bytes did not fit
		// it.
		final ASN1Object obj = ASN1Object.decode(keystore, offset, length, type);
		if( obj==null ) throw new PkiException("bad cert der encode");
		crl = new ASN1Data("CRL", obj);
		// Only the slice is copied, so derEncode returns exactly the DER given, unaffected by
		// later changes to the caller's array.
		encode = new byte[length];
		System.arraycopy(keystore, offset, encode, 0, length);
	}

	/**
	 * True when every bit of the full mask is set; extra bits such as 0x01 are ignored. Example:
	 * 0x67F passes, while 0x27E lacks 0x400 and fails.
	 */
	public static boolean isAllReasonsMask(final int mask) {
		int allReasons = getAllReasonsMask();
		if( (mask & allReasons)==allReasons ) return true;
		return false;
	}

	private static boolean isCA(final X509Certificate cert) {
		try {
			final Extensions extensions = cert.getExtensions();
			if( extensions==null ) return false;

			final Extension extension = extensions.get("2.5.29.19");
			if( extension==null ) return false;
			final BasicConstraintsExtension bc = (BasicConstraintsExtension) extension.getExtensionObject();
			return bc.isCA();
		}
		catch( PkiException e ) {
			return false;
		}
	}

	/**
	 * With no IDP, every distribution point matches. Otherwise the IDP's CA-only or user-only
	 * scope must fit the certificate, and if the IDP names a point, the certificate's point must
	 * name one that matches it. Read failures count as no match.
	 */
	private static boolean matchDP(final DistributionPoint dp, final Extensions crlExts, final X509Certificate cert) {
		if( crlExts==null ) return true;
		try {
			final Extension extension = crlExts.get("2.5.29.28");// IssuingDistributionPoint
			if( extension==null ) return true;
			final IssuingDistributionPointExtension issuingDistributionPoint = (IssuingDistributionPointExtension) extension
					.getExtensionObject();
			if( issuingDistributionPoint.isOnlyContainsCACerts() ) {
				if( !isCA(cert) ) return false;
			}
			if( issuingDistributionPoint.isOnlyContainsUserCerts() ) {
				if( isCA(cert) ) return false;
			}
			final DistributionPointName dpName = issuingDistributionPoint.getDistributionPoint();
			if( dpName==null ) return true;
			final DistributionPointName dpName2 = dp.getDistributionPoint();
			if( dpName2==null ) return false;
			return matchDPName(dpName, dpName2, cert.getIssuer());
		}
		catch( PkiException e ) {
			return false;
		}
	}

	// type 0 = fullName, type 1 = nameRelativeToCRLIssuer
	private static boolean matchDPName(final DistributionPointName o1, final DistributionPointName o2,
			final X500Name issuer) {
		// Two relative names must encode identically. In mixed cases, the relative name is
		// expanded under the certificate issuer into a full directory name and looked for among
		// the other side's general names.
		try {
			final int t1 = o1.getType();
			final int t2 = o2.getType();
			if( t1==0 && t2==0 ) return matchDPName(
					o1.getFullName(), o2.getFullName());
			else if( t1==1 && t2==1 )
				return Arrays.equals(o1.getASN1Object().encode(),
						o2.getASN1Object().encode());
			else if( t1==1 && t2==0 ) {
				GeneralName o11 = newFullName(issuer, o1.getNameRelativeToCRLIssuer());
				return matchDPName(o11, o2.getFullName());
			}
			else if( t1==0 && t2==1 ) {
				GeneralName o22 = newFullName(issuer, o2.getNameRelativeToCRLIssuer());
				return matchDPName(o22, o1.getFullName());
			}
			else return false;
		}
		catch( PkiException e ) {
			return false;
		}
	}

	/**
	 * True when the DER encoding of o equals that of any entry in gns.
	 */
	private static boolean matchDPName(final GeneralName o, final GeneralNames gns) {
		try {
			final int size = gns.size();
			byte mydata[] = o.getASN1Object().encode();
			for( int i = 0; i < size; i++ ) {
				if( Arrays.equals(mydata, gns.get(i).getASN1Object().encode()) ) return true;
			}
			return false;
		}
		catch( PkiException e ) {
			return false;
		}
	}

	/**
	 * True when the two lists share at least one name by encoding; an empty list on either side
	 * never matches.
	 */
	private static boolean matchDPName(final GeneralNames o1, final GeneralNames o2) {
		try {
			final int size = o1.size();
			if( size <= 0 ) return false;
			if( o2.size() <= 0 ) return false;
			for( int i = 0; i < size; i++ ) {
				GeneralName item = o1.get(i);
				if( matchDPName(item, o2) ) return true;
			}
			return false;
		}
		catch( PkiException e ) {
			return false;
		}
	}

	/**
	 * Builds a directory name from the issuer's RDNs followed by the given RDN; for example, an
	 * issuer with three RDNs yields a four-RDN name.
	 */
	private static GeneralName newFullName(final X500Name issuer, final RelativeDistinguishedName dp)
			throws PkiException {
		X500Name fullname = new X500Name();
		final int size = issuer.size();
		for( int i = 0; i < size; i++ ) {
			RelativeDistinguishedName rdn = issuer.get(i);
			fullname.add(rdn);
		}
		fullname.add(dp);
		return GeneralName.NewDirectoryName(fullname);
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] derEncode() {
		return encode;
	}

	public Sequence getASN1Object() {
		return (Sequence) crl.getValue();
	}

	public CRLEntries getCRLEntries() throws PkiException {
		// Null when the CRL lists no revoked certificates.
		ASN1Object obj = crl.getValue("tbsCertList.revokedCertificates");
		if( obj==null ) return null;
		return new CRLEntries((SequenceOf) obj);
	}

	public int getCertStatus(final X509Certificate cert) throws PkiException {
		return getCertStatus(cert, (X509CRL) null);
	}

	/**
	 * Checks run before any lookup: this CRL must not itself be a delta, both lists must pass
	 * checkCRL, and the delta must match this base through matchBaseCRL. When choosing the path,
	 * the certificate's distribution points extension takes precedence over the CRL's IDP.
	 */
	public int getCertStatus(final X509Certificate cert, final X509CRL deltaCRL) throws PkiException {
		if( isDeltaCRL() ) throw new PkiException("crl is delta CRL");
		checkCRL();
		if( deltaCRL!=null ) {
			if( deltaCRL.matchBaseCRL(this)==false ) throw new PkiException("delta CRL mismatch");
			deltaCRL.checkCRL();
		}
		final boolean idp = hasIDPExtension();
		final boolean crldp = hasCRLDPExtension(cert);
		if( crldp==false ) {
			if( idp==false ) return getCertStatusNoIDPNoCRLDP(cert, deltaCRL);
			return getCertStatusHasIDPNoCRLDP(cert, deltaCRL);
		}
		return getCertStatushasCRLDP(cert, deltaCRL);
	}

	public Extensions getExtensions() throws PkiException {
		// Null when the CRL has no crlExtensions field.
		ASN1Object obj = crl.getValue("tbsCertList.crlExtensions.value");
		if( obj==null ) return null;
		return new Extensions((SequenceOf) obj);
	}

	public AlgorithmIdentifier getInnerSignatureAlgorithmIdentifier() throws PkiException {
		ASN1Object obj = crl.getValue("tbsCertList.signature");
		if( obj==null ) throw new PkiException("get inner signature algorithm fail");
		return new AlgorithmIdentifier((Sequence) obj);
	}

	public X500Name getIssuer() throws PkiException {
		ASN1Object obj = crl.getValue("tbsCertList.issuer");
		if( obj==null ) throw new PkiException("get issuer fail");
		return new X500Name((SequenceOf) obj);
	}

	public Date getNextUpdate() throws PkiException {
		ASN1Object obj = crl.getValue("tbsCertList.nextUpdate");
		// nextUpdate is optional, so its absence gives null, whereas a missing thisUpdate throws.
		if( obj==null ) return null;
		return new Time(obj).getTime();
	}

	public AlgorithmIdentifier getOutterSignatureAlgorithmIdentifier() throws PkiException {
		ASN1Object obj = crl.getValue("signatureAlgorithm");
		if( obj==null ) throw new PkiException("get outter signature algorithm fail");
		return new AlgorithmIdentifier((Sequence) obj);
	}

	public int getReasonsMask() throws PkiException {
		// Meaningful only after getCertStatus; getCertStatusNoIDPNoCRLDP leaves it as it was.
		return reason_mark;
	}

	public CRLEntry getRevokeCRLEntry() throws PkiException {
		return crlEntry;
	}

	public RevokeInfo getRevokeInfo() throws PkiException {
		return revokeInfo;
	}

	public byte[] getSignature() throws PkiException {
		ASN1Object obj = crl.getValue("signature");
		if( obj==null ) throw new PkiException("get signature fail");
		final BitString p = (BitString) obj;
		// The signature bit string must be a whole number of bytes.
		if( p.getUnusedBits() != 0 ) throw new PkiException("signature's unusedBits is not zeor "
				+ p.getUnusedBits());
		return p.getValue();
	}

	public AlgorithmIdentifier getSignatureAlgorithmIdentifier() throws PkiException {
		ASN1Object inner = crl.getValue("tbsCertList.signature");
		if( inner==null ) throw new PkiException("get inner signature algorithm fail");
		ASN1Object outer = crl.getValue("signatureAlgorithm");
		if( outer==null ) throw new PkiException("get outter signature algorithm fail");
		// The algorithm inside tbsCertList must equal the outer one before either is used.
		if( inner.equals(outer)==false ) throw new PkiException("inner and outter signature algorithm differ");
		return new AlgorithmIdentifier((Sequence) inner);
	}

	public byte[] getTbs() throws PkiException {
		ASN1Object obj = crl.getValue("tbsCertList");
		if( obj==null ) throw new PkiException("get tbsCertList fail");
		// Returns a re-encoding of the decoded tbsCertList, which verifySignature passes as the
		// signed bytes.
		return obj.encode();
	}

	public Date getThisUpdate() throws PkiException {
		ASN1Object obj = crl.getValue("tbsCertList.thisUpdate");
		if( obj==null ) throw new PkiException("get thisUpdate fail");
		return new Time(obj).getTime();
	}

	public int getVersion() throws PkiException {
		ASN1Object obj = crl.getValue("tbsCertList.version");
		// An absent version field means V1; a v2 CRL encodes the integer 1.
		if( obj==null ) return X509CRL.V1;
		return ((net.belrerix.pki.encoding.asn1.Integer) obj).getIntegerValue();
	}

	public boolean isBaseCRL() throws PkiException {
		final Extensions extensions = getExtensions();
		// A CRL with no extensions is neither base nor delta; a base CRL has a CRL number and no
		// delta indicator.
		if( extensions==null ) return false;
		if( extensions.get("2.5.29.20")==null ) return false;
		if( extensions.get("2.5.29.27")==null ) return true;
		return false;
	}

	public boolean isDeltaCRL() throws PkiException {
		final Extensions extensions = getExtensions();
		if( extensions==null ) return false;
		if( extensions.get("2.5.29.20")==null ) return false;
		if( extensions.get("2.5.29.27")==null ) return false;
		return true;
	}

	public boolean matchBaseCRL(final X509CRL baseCRL) {
		try {
			// A delta matches a base when the issuers are equal and the IDP values are equal or
			// both absent. The delta's CRL number must also exceed the base's, the delta indicator
			// must not exceed the base's number, and both must carry identical authority key
			// identifier values. Any read failure means no match.
			if( isDeltaCRL()==false ) return false;
			if( baseCRL.isBaseCRL()==false ) return false;

			if( getIssuer().equals(baseCRL.getIssuer())==false ) return false;
			final Extensions ext1 = getExtensions();
			final Extensions ext2 = baseCRL.getExtensions();
			// ext1 and ext2 are non-null here, and both carry a CRL number, because isDeltaCRL and
			// isBaseCRL require them.
			Extension idp1 = ext1.get("2.5.29.28");
			Extension idp2 = ext2.get("2.5.29.28");
			if( idp1==null ) {
				if( idp2!=null ) return false;
			}
			else {
				if( idp2==null ) return false;
				if( Arrays.equals(idp1.getExtensionValue(), idp2.getExtensionValue())==false ) return false;
			}
			Extension crlNumber1 = ext1.get("2.5.29.20");
			Extension crlNumber2 = ext2.get("2.5.29.20");
			IntegerExtension im1 = (IntegerExtension) crlNumber1.getExtensionObject();
			IntegerExtension im2 = (IntegerExtension) crlNumber2.getExtensionObject();
			BigInteger bi1 = im1.getValue();
			BigInteger bi2 = im2.getValue();
			// Example: base number 10 and delta number 12 pass this test; a delta indicator of 9
			// or 10 then passes, while 11 fails.
			if( bi1.compareTo(bi2) <= 0 ) return false;
			Extension crlNumber3 = ext1.get("2.5.29.27");
			im1 = (IntegerExtension) crlNumber3.getExtensionObject();
			bi1 = im1.getValue();
			if( bi1.compareTo(bi2) > 0 ) return false;

			idp1 = ext1.get("2.5.29.35");
			if( idp1==null ) return false;
			idp2 = ext2.get("2.5.29.35");
			if( idp2==null ) return false;
			return Arrays.equals(idp1.getExtensionValue(), idp2.getExtensionValue());
		}
		catch( PkiException e ) {
			return false;
		}
	}

	public String pemEncode() {
		// Always uses the "X509 CRL" label, whichever label the input had.
		return Base64.pemEncode("X509 CRL", encode);
	}

	public boolean verifySignature(final Verifible verifiable, final PublicKey publicKey) throws PkiException {
		final byte[] tbs = getTbs();
		final byte[] signature = getSignature();
		// The algorithm comes from getSignatureAlgorithmIdentifier, so differing inner and outer
		// algorithms throw instead of being verified.
		return verifiable.verify(publicKey, getSignatureAlgorithmIdentifier(), tbs, 0, tbs.length, signature);
	}

	static {
		// Runs once when the class loads; every constructor and decode relies on this schema.
		type = ASN1TypeManager.getInstance().get("CRL");
	}

}
