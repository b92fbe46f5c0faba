/*
 * Recipients go in through addCert before one encrypt call, as Pki.envelopedDataEncrypt does.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IEnvelopedDataEncrypt {
	public void addCert(X509Certificate cert) throws PkiException ;
	public byte[] encrypt(byte[] tbe, int off, int len) throws PkiException ;
}
