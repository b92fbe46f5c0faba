/*
 * Represents a policy qualifier, a sequence of a qualifier-type OID and a qualifier value whose
 * form depends on that OID. The factories build the two types named by CPS_OID and UNOTICE_OID,
 * with the CPS one holding its string as an IA5String. Any other type can be built from an OID and
 * an ASN1Object.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class PolicyQualifierInfo {
	public static final String CPS_OID = "1.3.6.1.5.5.7.2.1";
	public static final String UNOTICE_OID = "1.3.6.1.5.5.7.2.2";
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("PolicyQualifierInfo");

	private Sequence seq;

	public PolicyQualifierInfo(String qualifierId, ASN1Object qualifier)
			throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(qualifierId));
		// The qualifier is added as given, with no check that its form suits qualifierId.
		seq.add(qualifier);
	}

	/**
	 * Adopts the given sequence after a schema match; the DER constructor decodes against the same
	 * type.
	 */
	public PolicyQualifierInfo(Sequence pqi) throws PkiException {
		if (!type.match(pqi)) {
			throw new PkiException("not PolicyQualifierInfo");
		}
		this.seq = pqi;
	}

	private PolicyQualifierInfo(byte[] der) throws PkiException {
		seq = (Sequence) ASN1Object.decode(der, type);
	}

	public static PolicyQualifierInfo CreateCPS(String cpsUrl)
			throws PkiException {
		return new PolicyQualifierInfo(CPS_OID, new IA5String(cpsUrl));
	}

	public static PolicyQualifierInfo CreateUserNotice(UserNotice un)
			throws PkiException {
		return new PolicyQualifierInfo(UNOTICE_OID, un.getASN1Object());
	}

	public static PolicyQualifierInfo decode(byte[] der) throws PkiException {
		return new PolicyQualifierInfo(der);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	public String getPolicyQualifierId() {
		return ((ObjectIdentifier) seq.get(0)).getString();
	}

	/**
	 * Returned as the raw ASN1Object, whose form follows getPolicyQualifierId; for example, it is
	 * an IA5String for CPS_OID as built by CreateCPS.
	 */
	public ASN1Object getQualifier() {
		return seq.get(1);
	}

}
