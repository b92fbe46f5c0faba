package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Enumerated;
import net.belrerix.pki.encoding.asn1.EnumeratedType;

/**
 * Holds a single ENUMERATED value that serves as the extension body.
 */
public final class EnumeratedExtension extends ExtensionObject {
	
	private Enumerated value;
	
	/**
	 * Constructor a EnumeratedExtension object with a long data.
	 * @param value the long data
	 */
	public EnumeratedExtension(long value) {
		this.value = new Enumerated(value);
	}
	
	/**
	 * Constructor a EnumeratedExtension object with a big integer
	 * @param value the big integer
	 */
	public EnumeratedExtension(BigInteger value) {
		// Use this form for values outside the long range.
		this.value = new Enumerated(value);
	}
	
	private EnumeratedExtension(byte[] encoded) throws PkiException {
		this.value = (Enumerated) ASN1Object.decode(encoded, EnumeratedType.getInstance());
	}
	
	public static EnumeratedExtension decode(byte[] encoded) throws PkiException {
		return new EnumeratedExtension(encoded);
	}
	
	public static EnumeratedType getASN1Type() {
		return EnumeratedType.getInstance();
	}
	
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		// Returns the held Enumerated itself rather than a copy.
		return this.value;
	}
	
	/**
	 * Narrows the value to int; use getValue when it may not fit.
	 */
	public int getIntegerValue() throws PkiException {
		return this.value.getIntegerValue();
	}
	
	public BigInteger getValue() {
		return this.value.getValue();
	}
}
