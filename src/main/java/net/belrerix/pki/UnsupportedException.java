/*
 * Declares a PkiException subtype whose four constructors each pass their arguments straight to
 * the matching superclass constructor.
 */
package net.belrerix.pki;

public class UnsupportedException  extends PkiException {

	private static final long serialVersionUID = 8926501493456669523L;

	public UnsupportedException() {
		super();
	}

	public UnsupportedException(String msg) {
		super(msg);
	}


	public UnsupportedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnsupportedException(Throwable cause) {
		super(cause);
	}

}
