package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.math.BigInteger;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * <pre>
 * CertID          ::=     SEQUENCE {
 *      hashAlgorithm       AlgorithmIdentifier,
 *      issuerNameHash      OCTET STRING, -- Hash of issuer's DN
 *      issuerKeyHash          OCTET STRING, -- Hash of issuer's public key
 *          serialNumber        CertificateSerialNumber }
 * </pre>
 */
public final class CertID {

	private static final SequenceType type
			= (SequenceType)ASN1TypeManager.getInstance().get("OCSPCertID");

	private Sequence seq;

	public CertID(Sequence seq) throws PkiException {
		if (!type.match(seq)) {
			throw new PkiException("not CertID");
		}

		this.seq = seq;
	}

	/**
	 * Creates a CertID
	 * @param hashAlg Hash algorithm of the following
	 * @param issuerNameHash Hash of issurer's DN
	 * @param issurKeyHash Hash of issuer's public key
	 * @param serialNumber Cert serial number
	 * @throws PkiException
	 */
	public CertID(AlgorithmIdentifier hashAlg, byte[] issuerNameHash,
			byte[] issurKeyHash, byte[] serialNumber) throws PkiException {
		this.seq = new Sequence(type);
		this.seq.add(hashAlg.getASN1Object());
		this.seq.add(new OctetString(issuerNameHash));
		this.seq.add(new OctetString(issurKeyHash));
		// BigInteger reads the bytes as signed big-endian two's complement, so {0x80} becomes -128
		// and {0x00,0x80} becomes 128. An empty array throws NumberFormatException.
		this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(serialNumber)));
	}

	/**
	 * For decode init
	 * 
	 * @param der der cert id
	 * @throws PkiException
	 */
	private CertID(byte[] der) throws PkiException {
		this.seq = (Sequence)ASN1Object.decode(der, type);
	}

	/**
	 * Creates a CertID
	 * @param hash Hash util class
	 * @param aid Hash algorithm of the following
	 * @param issuerCert Issuer cert
	 * @param cert Cert asked
	 * @return certid
	 * @throws PkiException
	 */
	public static CertID CreateCertID(Hashable hash, AlgorithmIdentifier aid, X509Certificate issuerCert,
			X509Certificate cert) throws PkiException {
		//hashed issuer's DN
		byte[] issuerDN = issuerCert.getSubject().getASN1Object().encode();
		// The name hash covers the DER of the issuer's subject name, not of this cert's issuer
		// field.
		byte[] issuerNameHash = hash.hash(aid, issuerDN, 0, issuerDN.length);
		//hashed issuer's public key
		byte[] issuerKey = issuerCert.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue();
		// Only the subjectPublicKey bit string contents are hashed, not the whole
		// SubjectPublicKeyInfo.
		byte[] issuerKeyHash = hash.hash(aid, issuerKey, 0, issuerKey.length);
		//serial number of the cert
		byte[] serialNumber = cert.getSerialNumber();

		CertID certID = new CertID(aid, issuerNameHash, issuerKeyHash, serialNumber);

		return certID;
	}

	/**
	 * Creates a CertID
	 * @param hash Hash util class
	 * @param aid Hash algorithm of the following
	 * @param issuerCert Issuer cert
	 * @param serialNumber Cert serial number
	 * @return certid
	 * @throws PkiException
	 */
	public static CertID CreateCertID(Hashable hash, AlgorithmIdentifier aid, X509Certificate issuerCert,
			byte[] serialNumber) throws PkiException {
		//hashed issuer's DN
		byte[] issuerDN = issuerCert.getSubject().getASN1Object().encode();
		byte[] issuerNameHash = hash.hash(aid, issuerDN, 0, issuerDN.length);
		//hashed issuer's public key
		byte[] issuerKey = issuerCert.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue();
		byte[] issuerKeyHash = hash.hash(aid, issuerKey, 0, issuerKey.length);

		// The serial bytes are used as given and go through the same signed conversion as in the
		// constructor.
		CertID certID = new CertID(aid, issuerNameHash, issuerKeyHash, serialNumber);

		return certID;
	}

	/**
	 * Decodes a CertID
	 * @param der the der cert id
	 * @throws PkiException 
	 */
	public static CertID decode(byte[] der) throws PkiException {
		return new CertID(der);
	}

	/**
	 * Gets asn1 type
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Checks AlgorithmIdentifiers equals
	 * @throws PkiException
	 */
	private boolean match(AlgorithmIdentifier aid1, AlgorithmIdentifier aid2) throws PkiException {
		//Check Equal directly
		boolean sameAsn1 = Arrays.equals(aid1.getASN1Object().encode(),
				aid2.getASN1Object().encode());
		// Identical encodings match without looking at parameters.
		if (sameAsn1)
			return true;

		//check oid
		if (!aid1.getOid().equals(aid2.getOid()))
			return false;

		//absent parameters and NULL parameters are treated as equal
		boolean hasParam1 = aid1.hasParam();
		boolean certParam1 = aid1.hasNullParam();
		boolean hasParam2 = aid2.hasParam();
		boolean certParam2 = aid2.hasNullParam();

		// With the same OID, absent and NULL parameters count as equal. For example, SHA-1 with
		// NULL matches SHA-1 with no parameters. Any other parameters that differ in encoding do
		// not match.
		return ((!hasParam1 || certParam1) && (!hasParam2 || certParam2))
				|| ((!hasParam2 || certParam2) && (!hasParam1 || certParam1));
	}

	/**
	 * Gets asn1 object
	 */
	public ASN1Object getASN1Object() {
		return this.seq;
	}

	/**
	 * Gets hash algorithm used to hash issuer's DN/public key.
	 * @return AlgorithmIdentifier
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getHashAlgorithm() throws PkiException {
		return new AlgorithmIdentifier((Sequence)this.seq.get(0));
	}

	/**
	 * Gets hashed issuer's public key
	 */
	public byte[] getIssuerKeyHash() throws PkiException {
		return ((OctetString)this.seq.get(2)).getValue();
	}

	/**
	 * Gets hashed issuer's DN
	 */
	public byte[] getIssuerNameHash() throws PkiException {
		return ((OctetString)this.seq.get(1)).getValue();
	}

	/**
	 * Gets serial number of the cert
	 * @return big endian byte array
	 * @throws PkiException
	 */
	public byte[] getSerialNumber() throws PkiException {
		// Returns the INTEGER content octets. match() compares these byte by byte, so 0x00 0x80
		// and 0x80 are different serials.
		return ((net.belrerix.pki.encoding.asn1.Integer)this.seq.get(3)).getContentEncode();
	}

	/**
	 * Checks cert id equals
	 */
	public boolean match(CertID id) {
		// Any PkiException raised while reading either CertID counts as no match and is not
		// propagated.
		try {
			if (!match(getHashAlgorithm(), id.getHashAlgorithm())) {
				return false;
			}
			if (!Arrays.equals(getIssuerNameHash(), id.getIssuerNameHash())) {
				return false;
			}
			if (!Arrays.equals(getIssuerKeyHash(), id.getIssuerKeyHash())) {
				return false;
			}
			if (!Arrays.equals(getSerialNumber(), id.getSerialNumber())) {
				return false;
			}

			return true;
		} catch (PkiException ex) {
			return false;
		}
	}
}
