/*
 * A PkiException subtype for a certificate status that could not be determined, so callers can
 * catch it apart from revoked or other failures; the constructors just forward to the parent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public class CertStatusUndeterminedException extends PkiException {

	private static final long serialVersionUID = -3977951717383248623L;

	public CertStatusUndeterminedException() {
		super();
	}

	public CertStatusUndeterminedException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertStatusUndeterminedException(String message) {
		super(message);
	}

	public CertStatusUndeterminedException(Throwable cause) {
		super(cause);
	}

}
