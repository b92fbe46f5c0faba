/*
 * Encrypts a whole byte array, taking no offset or length arguments.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IPublicKeyEncrypt {
	public byte[] encrypt(byte[] tbe) throws PkiException;
}
