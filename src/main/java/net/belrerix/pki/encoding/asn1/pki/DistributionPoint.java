/*
 * Wraps a DistributionPoint sequence whose three fields, distributionPoint, reasons and cRLIssuer,
 * are each optional and carried as tagged values. The getters look fields up by name and unwrap
 * the tag, returning null when a field is absent. The building constructor adds the present fields
 * in that order and requires at least one of distributionPoint and cRLIssuer.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class DistributionPoint
{

	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("DistributionPoint");

	private Sequence seq;

	private static final TaggedType distributionPointType = (TaggedType) ASN1TypeManager
			.getInstance().get("DistributionPoint.distributionPoint");

	private static final TaggedType reasonsType = (TaggedType) ASN1TypeManager
			.getInstance().get("DistributionPoint.reasons");

	private static final TaggedType cRLIssuerType = (TaggedType) ASN1TypeManager
			.getInstance().get("DistributionPoint.cRLIssuer");

	public static SequenceType getASN1Type()
	{
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException
	{
		return seq;
	}

	/**
	 * The cRLIssuer tag wraps a SEQUENCE OF general names, which is wrapped in GeneralNames.
	 */
	public GeneralNames getCRLIssuer() throws PkiException
	{
		TaggedValue crlIssuerValue = (TaggedValue) seq.get("cRLIssuer");
		if (crlIssuerValue == null) return null;
		return new GeneralNames((SequenceOf) crlIssuerValue.getInnerValue());
	}

	/**
	 * Two tag layers are removed. The outer field tag yields a tagged value for the chosen name
	 * form, which DistributionPointName then interprets.
	 */
	public DistributionPointName getDistributionPoint() throws PkiException
	{
		TaggedValue distributionPointValue = (TaggedValue) seq
				.get("distributionPoint");
		if (distributionPointValue == null) return null;
		TaggedValue innerdpValue = (TaggedValue) distributionPointValue
				.getInnerValue();
		return new DistributionPointName(innerdpValue);
	}

	public BitString getReasons() throws PkiException
	{
		TaggedValue reasonsValue = (TaggedValue) seq.get("reasons");
		if (reasonsValue == null) return null;
		// The reasons are returned as the raw bit string, and interpreting the bits is left to the
		// caller.
		return (BitString) reasonsValue.getInnerValue();
	}

	public DistributionPoint(Sequence seq) throws PkiException
	{
		if (type.match(seq))
		{
			this.seq = seq;
		} else
		{
			throw new PkiException("not DistributionPoint");
		}
	}

	public DistributionPoint(DistributionPointName distributionPoint,
			BitString reasons, GeneralNames crlIssuer) throws PkiException
	{
		// A point with only reasons is refused, because reasons alone cannot identify a
		// distribution point here.
		if (distributionPoint == null && crlIssuer == null)
				throw new PkiException(
						"either distributionPoint or cRLIssuer MUST be present");
		seq = new Sequence(type);
		if (distributionPoint != null)
		{
			seq.add(new TaggedValue(distributionPointType, distributionPoint
					.getASN1Object()));
		}

		if (reasons != null)
		{
			seq.add(new TaggedValue(reasonsType, reasons));
		}
		if (crlIssuer != null)
		{
			seq.add(new TaggedValue(cRLIssuerType, crlIssuer.getASN1Object()));
		}
	}

	/**
	 * The bytes are decoded directly against the DistributionPoint type, with no separate match
	 * call.
	 */
	private DistributionPoint(byte[] encoded) throws PkiException
	{
		seq = (Sequence) ASN1Object.decode(encoded, type);
	}

	public static DistributionPoint decode(byte[] encoded) throws PkiException
	{
		return new DistributionPoint(encoded);
	}
}
