/*
 * A PkiException subtype marking a revoked certificate status, so callers can catch it apart from
 * other failures; the constructors just forward to the parent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public class CertStatusRevokedException extends PkiException {

	private static final long serialVersionUID = 3041330592860205477L;

	public CertStatusRevokedException() {
		super();
	}

	public CertStatusRevokedException(String message) {
		super(message);
	}

	public CertStatusRevokedException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertStatusRevokedException(Throwable cause) {
		super(cause);
	}

}
