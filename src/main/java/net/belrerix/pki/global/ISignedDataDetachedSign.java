/*
 * Detached signed-data builder: Pki.signedDataSign feeds the content once to detachedSignUpdate
 * and returns detachedSignFinal's bytes; the other two methods concern a signature time stamp.
 */
package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.PkiException;

public interface ISignedDataDetachedSign {
	public void detachedSignUpdate(byte[] data, int off, int len) throws PkiException ;
	public byte[] detachedSignFinal() throws PkiException ;
	public byte[] attachSignatureTimeStamp() throws PkiException ;
	public Date getSignatureTimeStampTime() throws PkiException ;
}
