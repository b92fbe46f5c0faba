/*
 * Holds an issuer and serial number as raw bytes together with their DER encoding, which is
 * computed natively when the object is built from a certificate.
 */
package net.belrerix.pki.asn1;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * @deprecated
 */
@Deprecated
public class IssuerAndSerialNumber
{
	static
	{
		Util.loadJNI();
	}

	public IssuerAndSerialNumber(long handle) throws PkiException
	{
		init(handle);
	}

	public IssuerAndSerialNumber(Certificate ec) throws PkiException
	{
		// Both values come from hex-decoded certificate attributes. The encoding is computed once
		// here, and encode() returns it unchanged.
		issuer = Util.HexDecode(ec.getAttribute(53));
		serialNumber = Util.HexDecode(ec.getAttribute(33));

		encode = derEncode(issuer, serialNumber);
	}

	private static native byte[] derEncode(byte[] issuer, byte[] serialNumber);

	private native void init(long handle);

	public byte[] encode()
	{
		return encode;
	}

	public byte[] getIssuer()
	{
		return issuer;
	}

	public byte[] getSerialNumber()
	{
		return serialNumber;
	}

	private byte[] issuer;
	private byte[] serialNumber;
	private byte[] encode;
}
