/*
 * Gathers the fields of a time-stamp request and passes them to the TimeStampReq field constructor
 * in build(). The message imprint is the only required field. The nonce is kept as bytes and
 * turned into a BigInteger only at build time.
 */
package net.belrerix.pki.encoding.asn1.pki.tsp;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;

public class TimeStampReqBuilder {
	private int version = 1;
	private MessageImprint hashValue;
	private String reqPolicy = null;// optional
	private byte[] nonce = null;// optional
	private boolean certReq = false;
	private Extensions exts = null;

	public TimeStampReq build() throws PkiException {
		if (hashValue == null)
			throw new PkiException("messageImprint is null");

		// new BigInteger reads the bytes as two's complement. A byte array given to setNonce with
		// its top bit set becomes negative: for example, {0xFF} becomes -1. An empty array throws
		// NumberFormatException.
		BigInteger n = nonce == null ? null : new BigInteger(nonce);
		return new TimeStampReq(this.version, this.hashValue, this.reqPolicy,
				n, this.certReq, this.exts);
	}

	public void setCertReq(boolean certReq) throws PkiException {
		this.certReq = certReq;
	}

	public void setExtensions(Extensions exts) throws PkiException {
		this.exts = exts;
	}

	public void setMessageImprint(MessageImprint messageImprint)
			throws PkiException {
		this.hashValue = messageImprint;
	}

	public void setNonce(SecureRandomGenerator sr) throws PkiException {
		// The default nonce length is 32 bytes.
		setNonce(sr, 32);
	}

	public void setNonce(SecureRandomGenerator sr, int len) throws PkiException {
		this.nonce = sr.generate(len);
		// Clearing the top bit keeps the nonce positive when build() converts it. A len of 0
		// yields an empty array, and this line then throws ArrayIndexOutOfBoundsException.
		nonce[0] &= 0x7f;
	}

	public void setNonce(byte[] nonce) throws PkiException {
		this.nonce = nonce;
	}

	public void setReqPolicy(String reqPolicy) throws PkiException {
		this.reqPolicy = reqPolicy;
	}
}
