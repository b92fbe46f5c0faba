package net.belrerix.pki.encoding.asn1;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ASN1Test {

	@Test
	public void reencodesWhatItDecoded() throws Exception {
		// [0] with indefinite length holding OCTET STRING "A", then the end-of-contents octets
		byte[] ber = { (byte) 0xa0, (byte) 0x80, 0x04, 0x01, 0x41, 0x00, 0x00 };
		assertArrayEquals(ber, ASN1Object.decode(ber, AnyType.getInstance()).encode());
	}
}
