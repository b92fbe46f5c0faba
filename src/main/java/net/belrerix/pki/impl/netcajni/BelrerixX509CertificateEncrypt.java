/*
 * Gives public-key encryption through its own clone of a certificate, forwarding each encrypt call
 * to the library and releasing the clone in free().
 */
package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IPublicKeyEncrypt;

public class BelrerixX509CertificateEncrypt implements IPublicKeyEncrypt, Freeable {
	private Certificate cert;
	
	public BelrerixX509CertificateEncrypt(Certificate cert) throws PkiException {
		try {
			// Cloned so that this object stays usable after the caller frees its certificate.
			this.cert = (Certificate)cert.clone();
		}
		catch (java.lang.CloneNotSupportedException e) {
			throw new PkiException("clone cert fail");
		}
	}
	
	@Override
	public byte[] encrypt(byte[] in) throws PkiException {
		return cert.encrypt(in);
	}
	
	@Override
	public void free() {
		cert.free();
	} 		
}
