/*
 * Identifies a recipient either by issuer and serial number or by subject key identifier; type
 * decides which field encode and the getters use. The certificate constructor reads the chosen
 * value from certificate attributes and rejects unknown types with PkiException.
 */
package net.belrerix.pki.asn1;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * @deprecated
 */
@Deprecated
public class RecipientIdentifier
{
	static
	{
		Util.loadJNI();
	}

	public static final int ISSUER_AND_SERIALNUMBER = 1;

	public static final int SUBJECT_KEY_IDENTIFIER = 2;

	public RecipientIdentifier(int type, Certificate cert) throws PkiException
	{
		this.type = type;

		if (type == ISSUER_AND_SERIALNUMBER)
		{
			issuerAndSerialNumber = new IssuerAndSerialNumber(cert);
		}
		else if (type == SUBJECT_KEY_IDENTIFIER)
		{
			String ski = cert.getAttribute(66);
			// A missing or empty attribute ends construction with PkiException.
			if (ski == null || ski.length() == 0)
				throw new PkiException("no subject key id in cert");
			subjectKeyIdentifier = Util.HexDecode(ski);
		}
		else
		{
			throw new PkiException("bad type");
		}
	}

	public RecipientIdentifier(long handle) throws PkiException
	{
		long v = init(handle);
		// type is read only after init returns, so this branch depends on the value init leaves in
		// it. In the issuer-and-serial case the returned v is wrapped as a handle.
		if (type == ISSUER_AND_SERIALNUMBER)
		{
			issuerAndSerialNumber = new IssuerAndSerialNumber(v);
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public RecipientIdentifier(IssuerAndSerialNumber issuerAndSerialNumber)
	{
		this.type = ISSUER_AND_SERIALNUMBER;

		this.issuerAndSerialNumber = issuerAndSerialNumber;
	}

	public RecipientIdentifier(byte[] subjectKeyIdentifier)
	{
		this.type = SUBJECT_KEY_IDENTIFIER;

		this.subjectKeyIdentifier = subjectKeyIdentifier;
	}

	private static native byte[] encode(byte[] rid);

	private native long init(long handle);

	public byte[] encode() throws PkiException
	{
		// Any type other than ISSUER_AND_SERIALNUMBER is encoded natively from
		// subjectKeyIdentifier.
		if (type == ISSUER_AND_SERIALNUMBER)
			return issuerAndSerialNumber.encode();
		else
			return encode(subjectKeyIdentifier);
	}

	/**
	 *@deprecated
	 */
	@Deprecated
	public IssuerAndSerialNumber getIssuerAndSerialNumber()
	{
		// Each getter returns null when the requested form does not match type.
		if (type == ISSUER_AND_SERIALNUMBER)
			return issuerAndSerialNumber;
		else
			return null;
	}

	public byte[] getSubjectKeyIdentifier()
	{
		if (type == SUBJECT_KEY_IDENTIFIER)
			return subjectKeyIdentifier;
		else
			return null;
	}

	public int getType()
	{
		return this.type;
	}

	private int type;

	private IssuerAndSerialNumber issuerAndSerialNumber;

	private byte[] subjectKeyIdentifier;
}
