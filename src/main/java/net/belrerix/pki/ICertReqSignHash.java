/*
 * Declares hash signing with a given algorithm, plus ComputeSM2Z for an algorithm code.
 */
package net.belrerix.pki;

public interface ICertReqSignHash {
	public byte[] ComputeSM2Z(int algo)throws PkiException;
	public byte[] sign(int hashAlgo, Object hashAlgoParam, byte[] hash)throws PkiException;
}
