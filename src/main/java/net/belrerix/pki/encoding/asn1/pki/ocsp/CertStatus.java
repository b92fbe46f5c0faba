package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Null;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * <pre>
 * CertStatus ::= CHOICE {
 *      good        [0]     IMPLICIT NULL,
 *      revoked     [1]     IMPLICIT RevokedInfo,
 *      unknown     [2]     IMPLICIT UnknownInfo }
 * </pre>
 */
public final class CertStatus {

	/**
	 * Cert is not revoked at thisupdate
	 */
	public static final int GOOD = 0;

	/**
	 * Cert is revoked at thisupdate
	 */
	public static final int REVOKED = 1;

	/**
	 * Responder has no information about the status of the cert
	 */
	public static final int UNKNOWN = 2;

	private static final ChoiceType type
			= (ChoiceType)ASN1TypeManager.getInstance().get("OCSPCertStatus");

	private static final TaggedType goodType
			= (TaggedType)ASN1TypeManager.getInstance().get("OCSPCertStatus.good");

	private static final TaggedType revokedType
			= (TaggedType)ASN1TypeManager.getInstance().get("OCSPCertStatus.revoked");

	private static final TaggedType unknownType
			= (TaggedType)ASN1TypeManager.getInstance().get("OCSPCertStatus.unknown");

	private TaggedValue value;

	/**
	 * Creates a CertStatus, only init good/unknown status
	 * @param type status type
	 * @throws PkiException
	 */
	private CertStatus(int type) throws PkiException {
		TaggedValue certStatus = null;

		switch (type) {
		case CertStatus.GOOD:
			certStatus = new TaggedValue(CertStatus.goodType, Null.getInstance());
			break;
		case CertStatus.UNKNOWN:
			// unknown is built with NULL content, the same as good.
			certStatus = new TaggedValue(CertStatus.unknownType, Null.getInstance());
			break;
		default:
			// REVOKED is rejected here; a revoked status needs the RevokedInfo constructor.
			throw new PkiException("bad type");
		}

		this.value = certStatus;
	}

	/**
	 * Creates a CertStatus
	 * @param status Asn1 value of cert status
	 * @throws PkiException
	 */
	public CertStatus(TaggedValue status) throws PkiException {
		// Only a tagged value matching one of the three CHOICE alternatives is accepted.
		if (!type.match(status)) {
			throw new PkiException("not CertStatus");
		}

		this.value = status;
	}

	/**
	 * Creates a CertStatus, only init revoked type
	 * @param revokedInfo Cert Revoked Info
	 * @throws PkiException
	 */
	private CertStatus(RevokedInfo revokedInfo) throws PkiException {
		this.value = new TaggedValue(CertStatus.revokedType, revokedInfo.getASN1Object());
	}

	/**
	 * For decode init
	 */
	private CertStatus(byte[] der) throws PkiException {
		// The decoded value is checked against the CertStatus CHOICE type.
		this.value = (TaggedValue)ASN1Object.decode(der, type);
	}

	/**
	 * Creates a good cert status
	 * @return CertStatus
	 * @throws PkiException
	 */
	public static CertStatus NewGood() throws PkiException {
		return new CertStatus(CertStatus.GOOD);
	}

	/**
	 * Creates a revoked cert status
	 * @param revokedInfo
	 * @return CertStatus
	 * @throws PkiException
	 */
	public static CertStatus NewRevoked(RevokedInfo revokedInfo) throws PkiException {
		return new CertStatus(revokedInfo);
	}

	/**
	 * Creates a unknown cert status
	 * @return CertStatus
	 * @throws PkiException
	 */
	public static CertStatus NewUnknown() throws PkiException {
		return new CertStatus(CertStatus.UNKNOWN);
	}

	/**
	 * Decodes a CertStatus
	 * @param der
	 * @return CertStatus
	 * @throws PkiException
	 */
	public static CertStatus decode(byte[] der) throws PkiException {
		return new CertStatus(der);
	}

	/**
	 * Gets asn1 type
	 */
	public static ChoiceType getASN1Type() {
		return type;
	}

	/**
	 * Gets the cert status asn1 object
	 */
	public ASN1Object getASN1Object() {
		return this.value;
	}

	/**
	 * Gets revoked info
	 * @return RevokedInfo
	 * @throws PkiException
	 */
	public RevokedInfo getRevoked() throws PkiException {
		// For good or unknown this returns null instead of throwing.
		if (this.getType() != CertStatus.REVOKED) {
			return null;
		}

		return new RevokedInfo((Sequence)this.getValue());
	}

	/**
	 * Gets cert status Type
	 */
	public int getType() {
		// The tag number is returned as is and compares directly with GOOD, REVOKED and UNKNOWN.
		return this.value.getTagNumber();
	}

	/**
	 * Gets cert status value,for good/unknown a Null object,for revoked the RevokedInfo sequence
	 */
	public ASN1Object getValue() {
		return this.value.getInnerValue();
	}
}
