/*
 * Signs data using a certificate, a hash algorithm and its parameter.
 */
package net.belrerix.pki;

public interface ISign {
	public byte[] sign(Certificate cert, int hashAlgo, Object hashAlgoParam, byte[] data) throws PkiException;
}
