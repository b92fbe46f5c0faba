/*
 * A PkiException subtype marking a certificate policy failure, so callers can catch it apart from
 * other errors; the constructors just forward to the parent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public class CertificatePolicyException extends PkiException {

	private static final long serialVersionUID = 3303903479832193713L;

	public CertificatePolicyException() {
		super();
	}

	public CertificatePolicyException(String message) {
		super(message);
	}

	public CertificatePolicyException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificatePolicyException(Throwable cause) {
		super(cause);
	}

}
