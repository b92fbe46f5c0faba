/*
 * Checked exception for the package's failures; its four constructors forward message, cause,
 * both, or neither to Exception.
 */
package net.belrerix.pki;

public class PkiException extends Exception 
{	

	private static final long serialVersionUID = 3460619774434514748L;

	public PkiException() 
    {
		super();
	}

	public PkiException(String message) 
    {
		super(message);
	}

	public PkiException(String message, Throwable cause) 
    {
		super(message, cause);
	}

	public PkiException(Throwable cause) 
    {
		super(cause);
	}
	
}
