/*
 * Signals a name constraint that cannot be evaluated, as the URI checker does for a non-URI
 * subtree; all four constructors pass straight to the parent.
 */
package net.belrerix.pki.encoding.asn1.pki;

public class UnsupportedNameConstraintsException extends NameConstraintsException {

	private static final long serialVersionUID = -981255447213790773L;

	public UnsupportedNameConstraintsException(){
		
	}

	public UnsupportedNameConstraintsException(String msg){
		super(msg);
	}
	
	public UnsupportedNameConstraintsException(String msg, Throwable cause){
		super(msg,cause);
	}
	
	public UnsupportedNameConstraintsException(Throwable cause) {
		super(cause);
	}
	

}
