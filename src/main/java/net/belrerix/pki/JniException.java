/*
 * A PkiException subtype with the four usual constructor forms, so it can be caught wherever
 * PkiException is.
 */
package net.belrerix.pki;

public class JniException extends PkiException
{
	private static final long	serialVersionUID	= 2056421837398134367L;
	
	public JniException()
	{
	}
	
	public JniException(String message)
	{
		super(message);
	}
	
	public JniException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public JniException(Throwable cause)
	{
		super(cause);
	}
}
