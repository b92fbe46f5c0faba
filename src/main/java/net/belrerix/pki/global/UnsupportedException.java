/*
 * Subclass that passes each constructor form straight to the base exception of the same name, so
 * catching the base type also catches this one.
 */
package net.belrerix.pki.global;

/**
 *  不支持的操作
 */
public class UnsupportedException extends net.belrerix.pki.UnsupportedException {

	private static final long serialVersionUID = -3405151586986063654L;

	/**
	 * Leaves both the message and the cause unset.
	 */
	public UnsupportedException() {
		
	}

	public UnsupportedException(String message) {
		super(message);
	}

	public UnsupportedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnsupportedException(Throwable cause) {
		super(cause);
	}

}
