/*
 * One-shot attached signing: Pki.signedDataSign passes the content to sign and returns its bytes
 * as the signed data.
 */
package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.PkiException;

public interface ISignedDataSign {
	public byte[] sign(byte[] tbs, int off, int len) throws PkiException ;	
	public byte[] attachSignatureTimeStamp() throws PkiException ;	
	public Date getSignatureTimeStampTime() throws PkiException ;
}
