/*
 * Hashing contract with two paths: a one-shot hash over a slice of a message, and an incremental
 * path where init picks the algorithm, update feeds bytes and digest returns the result.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface Hashable {
	
	public byte[] digest() throws PkiException;
	
	public byte[] hash(AlgorithmIdentifier aid,byte[] message,int offset,int len) throws PkiException;
	
	public void init(AlgorithmIdentifier aid) throws PkiException;
	
	public void update(byte[] b,int offset,int len) throws PkiException;	
}
