/*
 * Streaming signer: slices go to signUpdate, then signFinal returns the signature.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface ISign {
	public void signUpdate(byte[] data, int off, int len) throws PkiException ;
	public byte[] signFinal() throws PkiException ;
}
