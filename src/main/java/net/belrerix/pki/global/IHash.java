/*
 * Incremental digest: Pki.hash feeds one slice to update, then takes doFinal.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IHash {
	public void update(byte[] data, int off, int len) throws PkiException ;
	public byte[] doFinal() throws PkiException ;
}
