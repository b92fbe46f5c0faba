/*
 * Gives private-key decryption through its own clone of a certificate, forwarding each decrypt
 * call to the library and releasing the clone in free().
 */
package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IPrivateKeyDecrypt;

public class BelrerixX509CertificateDecrypt implements IPrivateKeyDecrypt, Freeable {
	private Certificate cert;
	
	public BelrerixX509CertificateDecrypt(Certificate cert) throws PkiException {
		try {
			// Cloned so that this object stays usable after the caller frees its certificate.
			this.cert = (Certificate)cert.clone();
		}
		catch (java.lang.CloneNotSupportedException e) {
			throw new PkiException("clone cert fail");
		}
	}
	
	@Override
	public byte[] decrypt(byte[] in) throws PkiException {
		return cert.decrypt(in);
	}
	
	@Override
	public void free() {
		cert.free();
	} 		
}
