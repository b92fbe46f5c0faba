/*
 * Marks the case where revocation information is missing as its own PkiException subtype, so it
 * can be caught apart from other PKI failures; all four constructors pass their arguments straight
 * to the matching PkiException constructor.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 表示CRL和OCSP响应中都不含有证书吊销信息
 */
public class NoRevokeInfoException extends PkiException
{
	private static final long serialVersionUID = -1283735066909307629L;

	/**
	 * 构造一个新的无吊销信息异常。
	 */
	public NoRevokeInfoException()
	{
		super();
	}

	/**
	 * 用指定的信息构造一个无吊销信息异常。
	 * @param message 信息。
	 */
	public NoRevokeInfoException( String message )
	{
		super( message );
	}
	
	/**
	 * 用指定的信息和原因构造一个无吊销信息异常。
	 * @param message 信息。
	 * @param cause 原因。
	 */
	public NoRevokeInfoException( String message, Throwable cause ) 
	{
		super( message, cause );
	}

	/**
	 * 用指定的原因构造一个无吊销信息异常。
	 * @param cause 原因。
	 */
	public NoRevokeInfoException( Throwable cause )
	{
		super( cause );
	}
	
}
