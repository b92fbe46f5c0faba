/*
 * Holds an IssuerAndSerialNumber sequence, the issuer name and serial number that identify a
 * certificate. It is built from a certificate, from a matching sequence or from DER bytes, and
 * match tests a certificate against it.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.math.BigInteger;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.X500Name;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class IssuerAndSerialNumber 
{
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("IssuerAndSerialNumber");
	private Sequence seq;
	
	public IssuerAndSerialNumber(Sequence seq) throws PkiException
	{
		if (!type.match(seq))
			throw new PkiException("not IssuerAndSerialNumber");
		this.seq = seq;
	}
	
	public IssuerAndSerialNumber(X509Certificate cert) throws PkiException
	{
		this.seq = new Sequence(type);
		seq.add(cert.getIssuer().getASN1Object());
		// BigInteger reads the certificate's serial bytes as a big-endian two's-complement number.
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(cert.getSerialNumber())));
	}
	
	private IssuerAndSerialNumber(byte[] data) throws PkiException
	{
		seq = (Sequence)ASN1Object.decode(data, type);
	}
	
	public static IssuerAndSerialNumber decode(byte[] data) throws PkiException
	{
		return new IssuerAndSerialNumber(data);
	}
	
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	public Sequence getASN1Object()
	{
		return seq;
	}
	
	public X500Name getIssuer() throws PkiException
	{
		return new X500Name((SequenceOf)seq.get(0));
	}
	
	/**
	 * Returns the INTEGER content octets, which match compares byte for byte with the
	 * certificate's serial.
	 */
	public byte[] getSerialNumber()
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)seq.get(1)).getContentEncode();
	}
	
	/**
	 * Compares serial bytes first, then the DER encodings of both issuer names; any PkiException
	 * along the way counts as no match.
	 */
	public boolean match(X509Certificate cert)
	{
		try
		{
			if (!Arrays.equals(this.getSerialNumber(), cert.getSerialNumber()))
				return false;
			return Arrays.equals(this.getIssuer().getASN1Object().encode(), cert.getIssuer().getASN1Object().encode());
		}
		catch(PkiException e)
		{
			return false;
		}
	}
}
