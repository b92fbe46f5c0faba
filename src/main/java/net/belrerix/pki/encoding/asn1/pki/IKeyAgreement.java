/*
 * Key agreement contract. generateTempKeyPair returns a temporary public key for the given KDF
 * algorithm, and keyAgreement returns key bytes computed with the peer's public key.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface IKeyAgreement {

	public PublicKey generateTempKeyPair(AlgorithmIdentifier kdf) throws PkiException;

	public byte[] keyAgreement(AlgorithmIdentifier kdf,PublicKey peer) throws PkiException;
}
