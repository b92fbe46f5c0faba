/*
 * Checks that inhibitAnyPolicy survives an encode and decode round trip. It is tried both through
 * the ValidationPolicy constructor and through the builder. In both cases inhibitPolicyMapping
 * must stay null and not take the value.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ValidationPolicyTest {

	@Test
	public void inhibitAnyPolicyIsReadBackAsInhibitAnyPolicy() throws Exception {
		ValidationPolRef ref = new ValidationPolRef("1.3.6.1.5.5.7.19.1", null);
		ValidationPolicy policy = ValidationPolicy.decode(new ValidationPolicy(ref, null, null,
				Boolean.TRUE, null, null, null, null, null, null).getASN1Object().encode());
		assertEquals(Boolean.TRUE, policy.getInhibitAnyPolicy());
		assertNull(policy.getInhibitPolicyMapping());
		// The builder sets only the reference and inhibitAnyPolicy, so the decoded policy must
		// show the same two values as the constructor case.
		ValidationPolicy built = ValidationPolicy.decode(ValidationPolicyBuilder.getInstance().setValidationPolRef(ref)
				.setInhibitAnyPolicy(true).build().getASN1Object().encode());
		assertEquals(Boolean.TRUE, built.getInhibitAnyPolicy());
		assertNull(built.getInhibitPolicyMapping());
	}
}
