/*
 * Thrown when a timestamp response's MessageImprint does not match the requested digest and
 * algorithm. As a PkiException subtype, callers can catch it separately from other timestamp
 * failures.
 */
package net.belrerix.pki.encoding.asn1.pki.tsp;

import net.belrerix.pki.PkiException;

/**
 * 时间戳请求和响应签名数据摘要不匹配异常
 *
 */
public class MessageImprintMisMatchException extends PkiException {

	private static final long serialVersionUID = 627222104797894564L;

	public MessageImprintMisMatchException() {

	}

	public MessageImprintMisMatchException(String message) {
		super(message);

	}

	/**
	 * @param cause 异常对象
	 */
	public MessageImprintMisMatchException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * @param cause 异常对象
	 */
	public MessageImprintMisMatchException(Throwable cause) {
		super(cause);

	}

}
