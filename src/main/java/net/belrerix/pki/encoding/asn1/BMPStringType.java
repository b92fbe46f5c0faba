/*
 * Decodes, encodes and matches BMPString values under universal tag 30, in primitive, constructed
 * and indefinite-length forms. Constructed and indefinite-length content is gathered into one
 * octet array by OctetStringType helpers. That array is then turned into a BMPString, which
 * rejects an odd octet count.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.belrerix.pki.encoding.asn1.ASN1Object.LongOutputParam;

public final class BMPStringType extends ASN1Type {
	private static final BMPStringType value = new BMPStringType();
	private BMPStringType() {};
	
	public static BMPStringType getInstance() {
		return value;
	}

	public ASN1Object decodeContent(boolean constructed, byte[] contentOctets)
	throws ASN1Exception {
		
		if ( !constructed) {
			return new BMPString(contentOctets);
		} else {
			// The segments of a constructed encoding are joined into one array before decoding, so
			// a character's two octets may sit in different segments.
			byte[] v = OctetStringType.decodeConstructedContent(contentOctets);
			return new BMPString(v);
		}
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is,
			LongOutputParam contentOctetsConsumed) throws IOException,
			ASN1Exception {
		byte[] v = OctetStringType.decodeIndefiniteLengthFormContent(is, contentOctetsConsumed);
		
		return new BMPString(v);
	}

	public void encodeContent(OutputStream os, ASN1Object o)
	throws IOException, ASN1Exception {
		BMPString oct = (BMPString)o;
		// Writes the stored UTF-16BE octets with no byte order mark; getContentLength returns that
		// same count.
		os.write(oct.getValue());
	}

	public boolean equals(Object obj) {
		if ( obj instanceof BMPStringType ) {
			return true;
		}
		
		return false;
	}

	public boolean match(ASN1Object obj) {
		if ( obj instanceof BMPString)
			return true;
		return false;
	}

	public boolean matchConstructed(boolean constructed) {
		return true;
	}

	public boolean matchContent(boolean constructed, boolean indefiniteForm, InputStream is,
			long contentOctetsLen) throws IOException {
		
		if ( !constructed) {
			// A primitive element of odd length fails before any octet is read; for the other
			// forms, the count that OctetStringType reports in odparam is checked afterwards.
			if ( contentOctetsLen % 2 != 0)
				return false;
		}
		
		LongOutputParam odparam = new LongOutputParam();
		boolean b = OctetStringType.internalMatchContent(constructed, indefiniteForm, is, contentOctetsLen, odparam);
		if ( !b)
			return false;
		if ( odparam.value%2 != 0)
			return false;
		return true;
	}

	public boolean matchIndefiniteFormContent(boolean constructed, InputStream is,
			LongOutputParam contentOctetsConsumed) throws IOException {
		LongOutputParam odparam = new LongOutputParam();
		boolean b = OctetStringType.internalMatchIndefiniteFormContent(constructed, is, contentOctetsConsumed, odparam);
		if ( !b)
			return false;
		if ( odparam.value%2 != 0)
			return false;
		
		return true;
	}

	public boolean matchLengthForm(boolean constructed) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {
		// Only universal tag 30 is accepted; primitive and constructed forms both pass.
		if (tagClass != 0 )
			return false;
		if (tagNumber != 30)
			return false;
		return true;
	}
}
