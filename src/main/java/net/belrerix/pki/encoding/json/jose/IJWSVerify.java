/*
 * Checks signature estVal over content against a public key and algorithm, returning true on a
 * match.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;

public interface IJWSVerify {
	public boolean verifySignature(SubjectPublicKeyInfo pub, String algo, byte[] content, byte[] estVal)throws PkiException;
}
