/*
 * Abstract handle to one device holding certificates and a password, declaring password check,
 * change and unlock, certificate listing, installation and deletion, and certification requests.
 * Pki walks the devices from getAllDevice, tries installCert on each until one does not throw
 * CertificateMismatchException, and frees every device afterwards when it is Freeable.
 */
package net.belrerix.pki.global;

import java.util.List;

import net.belrerix.pki.PkiException;

public abstract class Device {
	public abstract String getId() throws PkiException ;
	public abstract int getPwdRetryNumber() throws PkiException ;
	public abstract boolean verifyPwd(String pwd) throws PkiException ;
	public abstract boolean changePwd(String oldPwd, String newPwd) throws PkiException ;
	public abstract boolean unlockPwd(String puk, String newpwd) throws PkiException ;
	public abstract List<X509Certificate> getAllCertificates() throws PkiException ;
	public abstract void installCert(X509Certificate cert) throws PkiException ;
	public abstract void installCert(X509Certificate encCert, X509Certificate signCert, String signKeyPwd, byte[] signKeyReserve) throws PkiException ;
	public abstract void installEncCert(X509Certificate encCert, String encKeyPwd, byte[] encKeyReserve) throws PkiException ;
	public abstract void deleteCert(X509Certificate cert) throws PkiException ;
	public abstract String createCertificationRequest(int keyState, int sigAlg, String dname) throws PkiException ;
}
