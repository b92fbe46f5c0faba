package net.belrerix.pki.encoding.asn1;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;

import org.junit.Test;

public class ASN1Test {

	@Test
	public void reencodesWhatItDecoded() throws Exception {
		// [0] with indefinite length holding OCTET STRING "A", then the end-of-contents octets
		byte[] ber = { (byte) 0xa0, (byte) 0x80, 0x04, 0x01, 0x41, 0x00, 0x00 };
		assertArrayEquals(ber, ASN1Object.decode(ber, AnyType.getInstance()).encode());
		byte[] digits = { 0x12, 0x03, '1', '2', '3' };
		assertArrayEquals(digits, ASN1Object.decode(digits, NumericStringType.getInstance()).encode());
	}

	@Test
	public void decodesCmsAndCmpStructures() throws Exception {
		// a rejected request's response: certReqId 0, status 2, no key pair and no rspInfo
		decode("CertResponse", "30080201003003020102");
		// certs only: an empty [0] set, no crls
		decode("OriginatorInfo", "3002a000");
		// encryptedCert [1], privateKey [0] whose EncryptedValue has intendedAlg [0] 1.2.3.4
		decode("CertifiedKeyPair", "3015a1053003030100a00c300aa00506032a0304030100");
	}

	@Test
	public void itemAddedToADecodedSetIsSortedOnEncode() throws Exception {
		// SET OF INTEGER { 2 }, then INTEGER 1 is added
		SetOf set = (SetOf) ASN1Object.decode(new byte[] { 0x31, 0x03, 0x02, 0x01, 0x02 },
				new SetOfType(IntegerType.getInstance()));
		set.add(new Integer(1));
		assertArrayEquals(new byte[] { 0x31, 0x06, 0x02, 0x01, 0x01, 0x02, 0x01, 0x02 }, set.encode());
	}

	private static void decode(String type, String hex) throws Exception {
		ASN1Object.decode(new BigInteger(hex, 16).toByteArray(), ASN1TypeManager.getInstance().get(type));
	}
}
