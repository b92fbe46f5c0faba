/*
 * Time-stamp token checker: Pki.verifyTimeStamp calls verifyTimeToken with the token and the
 * stamped data, then reads getTime. Because verifyTimeToken returns nothing, a failed check must
 * arrive as a PkiException. The getters match those of IGetTimeStamp.
 */
package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.PkiException;

public interface IVerifyTimeStamp {
	public void verifyTimeToken(byte[] token, int off, int len, byte[] oldData, int oldDataOff, int oldDataLen) throws PkiException ;
	public String getPolicy() throws PkiException ;
	public String getSerialNumber() throws PkiException ;
	public int getAccuracySeconds() throws PkiException ;
	public int getAccuracyMillis() throws PkiException ;
	public int getAccuracyMicros() throws PkiException ;
	public Date getTime() throws PkiException ;
	public X509Certificate getTsaCert() throws PkiException ;
}
