/*
 * Streaming signed-data producer: signInit, each signUpdate and signFinal return output bytes in
 * turn.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface ISignedDataMultiStepSign {
	public byte[] signInit() throws PkiException ;
	public byte[] signUpdate(byte[] tbs, int off, int len) throws PkiException ;
	public byte[] signFinal() throws PkiException ;
}
