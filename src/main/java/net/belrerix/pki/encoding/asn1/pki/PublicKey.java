/*
 * Lets encoders handle keys of any algorithm alike by asking each subclass for its
 * SubjectPublicKeyInfo.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * A public key of any algorithm; each subclass knows how to write itself as SubjectPublicKeyInfo.
 */
public abstract class PublicKey
{
	public abstract SubjectPublicKeyInfo toSubjectPublicKeyInfo() throws PkiException;
}
