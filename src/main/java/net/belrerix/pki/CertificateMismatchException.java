/*
 * Checked PkiException subtype signalling a certificate mismatch; each of its four constructors
 * passes message and cause on to PkiException.
 */
package net.belrerix.pki;

/**
 * 证书不匹配异常。
 */
public class CertificateMismatchException extends PkiException{

	private static final long serialVersionUID = -1798544291733626584L;

	public CertificateMismatchException()
	  {
	  }
	public CertificateMismatchException(String message)
	  {
		super(message);
	  }

	public CertificateMismatchException(String message, Throwable cause)
	  {
		super(message, cause);
	  }

	public CertificateMismatchException(Throwable cause)
	  {
		super(cause);
	  }
}
