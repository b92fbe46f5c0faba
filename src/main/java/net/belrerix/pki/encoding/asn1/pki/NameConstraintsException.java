/*
 * Reports a name-constraints failure as a PkiException subtype, so callers can catch it alone or
 * together with other PKI errors.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/** 名称限制检查相关的异常<br>
 */
public class NameConstraintsException extends PkiException {

	private static final long serialVersionUID = 4985869069132546653L;

	public NameConstraintsException() {
		super();
	}

	public NameConstraintsException(String message) {
		super(message);
	}

	public NameConstraintsException(String message, Throwable cause) {
		super(message, cause);
	}

	public NameConstraintsException(Throwable cause) {
		super(cause);
	}
}
