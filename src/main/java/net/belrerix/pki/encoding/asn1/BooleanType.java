/*
 * Decodes, encodes and matches BOOLEAN values under universal tag 1, which must be primitive with
 * exactly one content octet. The decode and match methods refuse constructed and indefinite-length
 * forms.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.belrerix.pki.encoding.asn1.ASN1Object.LongOutputParam;

public final class BooleanType extends ASN1Type {
	private static final BooleanType value = new BooleanType();
	private BooleanType(){}
	
	public static BooleanType getInstance() {
		return value;
	}
	
	public ASN1Object decodeContent(boolean constructed, byte[] contentOctets) throws ASN1Exception {
		
		if ( constructed)
			throw new ASN1Exception("boolean must be primitive");
		if ( contentOctets.length != 1)
			throw new ASN1Exception("the length of boolean contents octets must be 1");
		return new Boolean(contentOctets[0]);
	}
	
	public ASN1Object decodeIndefiniteFormContent(InputStream is, LongOutputParam contentOctetsConsumed) throws IOException,  ASN1Exception {
		throw new ASN1Exception("boolean does not support indefinite form length");
	}

	public void encodeContent(OutputStream os, ASN1Object o) throws IOException, ASN1Exception {
		Boolean value = (Boolean)o;
		// The stored octet is written unchanged, so a value decoded from 0x01 is re-encoded as
		// 0x01, not 0xFF.
		os.write(value.getValue());
	}
	
	public boolean equals(Object obj) {
		if ( obj instanceof BooleanType) {
			return true;
		}
		return false;	
	}

	public boolean match(ASN1Object obj) {
		if ( obj instanceof Boolean) {
			return true;
		}
		return false;
	}

	public boolean matchConstructed(boolean constructed) {
		return !constructed;
	}
	
	public boolean matchContent(boolean constructed, boolean indefiniteForm, InputStream is, long contentOctetsLen) throws IOException {
		if ( constructed )
			return false;
		
		if ( contentOctetsLen != 1)
			return false;
		// Moves the stream past the one content octet so that matching leaves it at the next
		// element.
		is.skip(1);
		return true;
	}

	public boolean matchIndefiniteFormContent(boolean constructed, InputStream is, LongOutputParam contentOctetsConsumed) throws IOException {
		return false;
	}

	public boolean matchLengthForm(boolean constructed) {
		return !constructed;
	}

	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {
		// Constructed encodings are refused here as well as in matchConstructed and
		// matchLengthForm.
		if ( tagClass != 0 || constructed  || tagNumber != 1)
			return false;
		return true;
	}

}
