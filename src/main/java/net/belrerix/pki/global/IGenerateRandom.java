/*
 * Source of random bytes; Pki.generateRandom asks it for len bytes.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IGenerateRandom {
	public byte[] generateRandom(int len) throws PkiException ;
}
