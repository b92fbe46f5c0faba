/*
 * Collects the fields of a time-stamp token info and hands them all to the TSTInfo constructor in
 * build(). setTimeStampReq copies the message imprint and nonce from a client request. If the
 * request names a policy, it first checks that policy against an allowed list. Apart from that
 * check, nothing is validated here, so unset fields reach TSTInfo as null or as their defaults.
 */
package net.belrerix.pki.encoding.asn1.pki.tsp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public class TSTInfoBuilder {
	/**
	 * Version defaults to 1 and is not settable, so every built TSTInfo gets version 1.
	 */
	private int version = 1;
	private String policy;
	private MessageImprint hashValue;
	private byte[] serialNumber;
	private GeneralizedTime time;
	private Accuracy accuracy;
	private boolean ordering = false;
	// optional
	private byte[] nonce = null;
	private GeneralName tsaName = null;
	private Extensions exts = null;

	public TSTInfo build() throws PkiException {
		return new TSTInfo(version, policy, hashValue, serialNumber, time,
				accuracy, ordering, nonce, tsaName, exts);
	}

	public String getPolicy() {
		return (policy);
	}

	public void setAccuracy(Accuracy accuracy) throws PkiException {
		this.accuracy = accuracy;
	}

	public void setExtensions(Extensions exts) throws PkiException {
		this.exts = exts;
	}

	public void setOrdering(boolean ordering) throws PkiException {
		this.ordering = ordering;
	}

	public void setPolicy(String policy) throws PkiException {
		this.policy = policy;
	}

	public void setSerialNumber(BigInteger serialNumber) throws PkiException {
		// toByteArray gives the minimal two's-complement big-endian form and keeps a sign byte.
		// For example, 255 becomes {0x00, 0xFF}, so the value still reads as positive. A null
		// argument throws NullPointerException here.
		this.serialNumber = serialNumber.toByteArray();
	}

	public void setSerialNumber(byte[] serialNumber) throws PkiException {
		this.serialNumber = serialNumber;
	}

	public void setTime(Date time) throws PkiException {
		this.time = new GeneralizedTime(time);
	}

	public void setTime(Date time, boolean l) throws PkiException {
		this.time = new GeneralizedTime(time, l);
	}

	public void setTime(GeneralizedTime time) throws PkiException {
		this.time = time;
	}

	/**
	 * The request policy, when present, must equal one entry of policies exactly by string
	 * comparison. An empty list rejects any requested policy. When the request has no policy, a
	 * policy set earlier through setPolicy is kept.
	 */
	public void setTimeStampReq(TimeStampReq req, ArrayList<String> policies)
			throws PkiException {
		String reqPolicy = req.getReqPolicy();
		if (reqPolicy != null) {
			boolean matched = false;
			for (int i = 0; i < policies.size(); i++) {
				if (policies.get(i).equals(reqPolicy)) {
					matched = true;
					break;
				}
			}
			// The exception leaves policy, hashValue and nonce untouched, because the assignments
			// below only run after the check passes.
			if (matched == false) {
				throw new PkiException("bad policy:" + reqPolicy);
			}
			this.policy = reqPolicy;
		}
		hashValue = req.getMessageImprint();
		// the nonce is optional in a request
		BigInteger reqNonce = req.getNonce();
		// The nonce is stored as two's-complement bytes. For example, a nonce of 1 becomes {0x01}.
		// A request without a nonce clears any nonce set before.
		nonce = reqNonce == null ? null : reqNonce.toByteArray();
	}

	public void setTsaCert(X509Certificate cert) throws PkiException {
		// The TSA name is taken from the certificate's subject and wrapped as a directory name,
		// replacing any name set through setTsaName.
		tsaName = GeneralName.NewDirectoryName(cert.getSubject());
	}

	public void setTsaName(GeneralName tsaName) throws PkiException {
		this.tsaName = tsaName;
	}
}
