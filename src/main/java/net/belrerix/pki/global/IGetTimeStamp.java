/*
 * Time-stamp request object: getToken takes a data slice and returns token bytes, while the
 * getters expose policy, serial number, accuracy in seconds, milliseconds and microseconds, time
 * and the stamping certificate.
 */
package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.PkiException;

public interface IGetTimeStamp {
	public String getPolicy() throws PkiException ;
	public String getSerialNumber() throws PkiException ;
	public int getAccuracySeconds() throws PkiException ;
	public int getAccuracyMillis() throws PkiException ;
	public int getAccuracyMicros() throws PkiException ;
	public Date getTime() throws PkiException ;
	public X509Certificate getTsaCert() throws PkiException ;
	public byte[] getToken(byte[] data, int off, int len) throws PkiException ;
}
