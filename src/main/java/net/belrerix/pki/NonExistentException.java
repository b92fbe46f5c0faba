/*
 * Subtype of PkiException that callers can catch separately; its four constructors simply pass
 * message and cause through to the parent.
 */
package net.belrerix.pki;

public class NonExistentException extends PkiException {


    private static final long serialVersionUID = -3448795234771970157L;

	public NonExistentException() {
		super();
	}

	public NonExistentException(String message) {
		super(message);
	}

	public NonExistentException(String message, Throwable cause) {
		super(message, cause);
	}

	public NonExistentException(Throwable cause) {
		super(cause);
	}
	

	 
}
