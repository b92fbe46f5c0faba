/*
 * Streaming check: verifyUpdate per slice, then verifyFinal answers with a boolean.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IVerify {
	public void verifyUpdate(byte[] data, int off, int len) throws PkiException ;
	public boolean verifyFinal(byte[] signature) throws PkiException ;
}
