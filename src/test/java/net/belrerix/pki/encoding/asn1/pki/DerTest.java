/*
 * Round-trips GeneralNames, checks that malformed DER is refused, and checks that CRLEntries can
 * grow after decoding. names() builds a two-entry list: a dNSName and a directory name decoded
 * from fixed bytes. Decoding the encoded list must give identical bytes and readable fields. A
 * truncated or non-minimal encoding must be refused with either exception. An entry added to
 * decoded CRLEntries must appear in the next encoding.
 */
package net.belrerix.pki.encoding.asn1.pki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.TaggedValue;

import org.junit.Test;

public class DerTest {

	private static GeneralNames names() throws PkiException {
		GeneralNames gns = new GeneralNames();
		// Context-specific class 0x80 with tag number 2, the dNSName choice, wrapping an
		// IA5String.
		gns.add(new GeneralName(new TaggedValue(0x80, 2, true, new IA5String("a.example.test"))));
		// SEQUENCE { SET { SEQUENCE { 2.5.4.3, UTF8String "Root" } } }
		X500Name dn = X500Name.decode(new byte[] { 0x30, 0x0f, 0x31, 0x0d, 0x30, 0x0b, 0x06, 0x03, 0x55, 0x04,
				0x03, 0x0c, 0x04, 'R', 'o', 'o', 't' });
		gns.add(GeneralName.NewDirectoryName(dn));
		return gns;
	}

	@Test
	public void encodesAndDecodesTheSameBytes() throws Exception {
		byte[] der = names().getASN1Object().encode();
		GeneralNames back = GeneralNames.decode(der);
		assertArrayEquals(der, back.getASN1Object().encode());
		assertEquals("a.example.test", back.get(0).getDNSName());
		// Type 4 is the directoryName choice.
		assertEquals(4, back.get(1).getType());
		assertEquals("CN=Root", back.get(1).getDirectoryName().getLdapName());
	}

	@Test
	public void refusesTruncatedAndNonMinimalDer() throws Exception {
		byte[] der = names().getASN1Object().encode();
		// Dropping the last byte leaves the outer length claiming one more byte than is present.
		byte[] cut = new byte[der.length - 1];
		System.arraycopy(der, 0, cut, 0, cut.length);
		assertRefused(cut);
		// SEQUENCE with a long-form length 0x81 0x00..., whose leading zero octet DER forbids
		assertRefused(new byte[] { 0x30, (byte) 0x82, 0x00, 0x03, (byte) 0x82, 0x01, 0x61 });
	}

	@Test
	public void crlEntriesAddedAfterDecodeAreEncoded() throws Exception {
		CRLEntries entries = new CRLEntries();
		entries.add(new CRLEntry(new byte[] { 1 }, new Date(0), null));
		CRLEntries back = CRLEntries.decode(entries.getASN1Object().encode());
		back.add(new CRLEntry(new byte[] { 2 }, new Date(0), null));
		// Decoding again yields two entries, so the entry added after the first decode is part of
		// the new encoding.
		assertEquals(2, CRLEntries.decode(back.getASN1Object().encode()).size());
	}

	private static void assertRefused(byte[] der) {
		try {
			GeneralNames.decode(der);
			fail("malformed DER accepted");
		} catch (ASN1Exception e) {
			// refused by the decoder
		} catch (PkiException e) {
			// refused as not GeneralNames
		}
	}
}
