/*
 * Builds a CRL announcement body from empty CRLAnnContent and checks its type and that it holds no
 * CRLs.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PKIBodyTest {

	@Test
	public void crlAnnouncementBodyIsBuiltFromCrlAnnContent() throws Exception {
		PKIBody body = PKIBody.NewCrlann(new CRLAnnContent());
		assertEquals(PKIBody.CRLANN_TYPE, body.getType());
		assertEquals(0, body.getCrlann().size());
	}
}
