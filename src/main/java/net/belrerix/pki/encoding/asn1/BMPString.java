/*
 * Holds an ASN.1 BMPString (universal tag 30) both as Java text and as its UTF-16BE octets, which
 * serve as the content octets. Both constructors go through init, which derives the octets from
 * the text.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.UnsupportedEncodingException;

public final class BMPString extends ASN1Object {
	private String text;
	private byte[] value;
	private ASN1Type type;
	
	public BMPString(String text) throws ASN1Exception {
		this.init(text, BMPStringType.getInstance());
	}
	
	public BMPString(byte[] encode) throws ASN1Exception {
		// Each character takes two octets, so an odd count cannot be decoded.
		if ( encode.length % 2 != 0)
			throw new ASN1Exception("bad BMPString Encode");
		
		char[] c = new char[encode.length/2];
		
		int i = 0;
		int j = 0;
		while(i< encode.length) {
			// Adding 256 turns a negative signed byte into 0–255; each pair is read big-endian,
			// e.g. 0x00 0x41 gives (0<<8)+0x41 = 'A'.
			int v1 = encode[i]<0?(encode[i]+256):encode[i];
			int v2 = encode[i+1]<0?(encode[i+1]+256):encode[i+1];
			
			c[j++] = (char)((v1<<8)+v2);
			i+=2;
		}
		this.init(new String(c), BMPStringType.getInstance());
	}
	
	private void init(String text, ASN1Type type) throws ASN1Exception {
		this.text = text;
		
		try {
			this.value = text.getBytes("UTF-16BE");
			
		} catch(UnsupportedEncodingException e) {
			throw new ASN1Exception("UTF-16BE enocode fail");
		}
		this.type = type;
	}

	/**
	 * Equality compares the UTF-16BE octets, not the text objects.
	 */
	public boolean equals(Object obj) {
		if ( !(obj instanceof BMPString))
			return false;
		
		BMPString oct = (BMPString)obj;
		
		int len = this.value.length;
		byte[] v = oct.getValue();
		
		if ( len != v.length) {
			return false;
		}
		
		for(int i=0; i<len; ++i)
			 if (v[i] != this.value[i]) {
				 return false;
			 }
		
		return true;
	}

	public ASN1Type getASN1Type() {
		return this.type;
	}

	public long getContentLength() {
		return this.value.length;
	}
	
	public String getString() throws ASN1Exception {
		if ( this.text == null)
			throw new ASN1Exception("bad BMPString");
		return this.text;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 30;
	}
	public byte[] getValue() {
		return this.value;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}

}
