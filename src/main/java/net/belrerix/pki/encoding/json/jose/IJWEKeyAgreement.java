/*
 * ECDH hooks: generate an ephemeral pair on a curve OID, returning its public key, then agree with
 * a peer public key.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;

public interface IJWEKeyAgreement {
	SubjectPublicKeyInfo generateTempEccKeyPair(String curveOID)throws PkiException;
	byte[] ecdhkeyAgreement(SubjectPublicKeyInfo peerPublicKey)throws PkiException;
}
