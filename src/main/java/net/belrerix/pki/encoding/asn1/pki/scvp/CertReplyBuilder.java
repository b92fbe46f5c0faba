/*
 * Gathers the fields of a certificate reply through chained setters and adders, then builds a
 * CertReply from them. cert, replyStatus and replyValTime are required and are verified by build.
 * The check and want-back lists start empty and are always passed on. Validation errors and
 * extensions are created only on their first add, so they stay null and are omitted if never
 * added. build leaves the builder's state intact, so it can be called again after more changes.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pmi.AttributeCertificate;

public final class CertReplyBuilder {
	/**
	 * Each call gives a fresh builder with no state shared between instances.
	 */
	public static CertReplyBuilder getInstance() {
		return new CertReplyBuilder();
	}

	private CertReplyBuilder() {
		replyStatus = -1;// -1表示没有为replyStatus赋值过
		// Both lists exist from the start, so toReplyChecks and toReplyWantBacks always return
		// containers, even when nothing was added.
		replyChecks = new ArrayList<ReplyCheck>();
		replyWantBacks = new ArrayList<ReplyWantBack>();
	}

	/**
	 * Checks the required fields, then compares every pair of extension OIDs. For example, OIDs A,
	 * B, A match at i=0 and j=2, which throws.
	 */
	private void checkCompleteness() throws PkiException {
		if (cert == null)
			throw new PkiException("no cert");
		if (replyStatus < 0)
			throw new PkiException("no replyStatus");
		if (replyValTime == null)
			throw new PkiException("no replyValTime");

		// Null here means addCertReplyExtension was never called.
		if (certReplyExtensions == null)
			return;

		int n = certReplyExtensions.size();
		if (n == 0)
			return;
		for (int i = 0; i < n; i++) {
			String oid = certReplyExtensions.get(i).getOid();
			for (int j = 0; j < n; j++)
				if (i != j
						&& oid.equals(certReplyExtensions.get(j).getOid()))
					throw new PkiException("has duplicate extension" + oid);
		}
	}

	/**
	 * Copies into a new ReplyChecks on every build, so each built reply gets its own container.
	 */
	private ReplyChecks toReplyChecks() throws PkiException {
		ReplyChecks checks = new ReplyChecks();
		for (ReplyCheck check : replyChecks)
			checks.add(check);
		return checks;
	}

	private ReplyWantBacks toReplyWantBacks() throws PkiException {
		ReplyWantBacks wantBacks = new ReplyWantBacks();
		for(ReplyWantBack wantBack : replyWantBacks)
			wantBacks.add(wantBack);
		return wantBacks;
	}
	
	/* ======== can be NULL =========================== */
	/* CertReplyExtension. Extension syntax. */
	private Extensions certReplyExtensions;

	/**
	 * The Extensions object is created on the first call, so with no extensions the field stays
	 * null and build omits [2]. Duplicate OIDs are accepted here and rejected only in build.
	 */
	public CertReplyBuilder addCertReplyExtension(Extension ext)
			throws PkiException {
		if (ext == null)
			throw new PkiException("ext is null");
		if (certReplyExtensions == null)
			certReplyExtensions = new Extensions();
		certReplyExtensions.add(ext);
		return this;
	}
	
	
	
	private ArrayList<ReplyWantBack> replyWantBacks;

	public CertReplyBuilder addReplyWantBack(ReplyWantBack wantBack) throws PkiException {
		replyWantBacks.add(wantBack);
		return this;
	}

	/**
	 * Convenience overload that builds the ReplyWantBack from a type string and value bytes.
	 */
	public CertReplyBuilder addReplyWantBack(String type, byte[] value) throws PkiException {
		return addReplyWantBack(new ReplyWantBack(type, value));
	}

	/* ================= 表示对属性证书或者公钥证书的检查结果，成功还是错误。 ======== */
	private ArrayList<ReplyCheck> replyChecks;

	public CertReplyBuilder addReplyCheck(ReplyCheck check) throws PkiException {
		replyChecks.add(check);
		return this;
	}

	/**
	 * Convenience overload that builds the ReplyCheck from a name and return code.
	 */
	public CertReplyBuilder addReplyCheck(String checkname, int returnCode)
			throws PkiException {
		return addReplyCheck(new ReplyCheck(checkname, returnCode));
	}

	private CertReference cert;

	/* required */
	public CertReplyBuilder setCert(PKCReference kc) throws PkiException {
		// Each setCert overload wraps its argument with CertReference.NewPkc or NewAC and funnels
		// into setCert(CertReference), which does the null check. A later call replaces an earlier
		// one.
		return setCert(CertReference.NewPkc(kc));
	}

	public CertReplyBuilder setCert(X509Certificate cert) throws PkiException {
		return setCert(CertReference.NewPkc(cert));
	}

	public CertReplyBuilder setCert(AttributeCertificate cert) throws PkiException {
		return setCert(CertReference.NewAC(cert));
	}

	public CertReplyBuilder setCert(ACReference ac) throws PkiException {
		return setCert(CertReference.NewAC(ac));
	}

	public CertReplyBuilder setCert(AlgorithmIdentifier alg,
			AttributeCertificate cert, Hashable hash) throws PkiException {
		return setCert(CertReference.NewAC(alg, cert, hash));
	}

	public CertReplyBuilder setCert(AlgorithmIdentifier alg,
			X509Certificate cert, Hashable hash) throws PkiException {
		return setCert(CertReference.NewPkc(alg, cert, hash));
	}

	public CertReplyBuilder setCert(CertReference cert) throws PkiException {
		if (cert == null)
			throw new PkiException("cert is null");
		this.cert = cert;
		return this;
	}

	private Date nextUpdate;

	/* ========= can be NULL ===================== */
	public CertReplyBuilder setNextUpdate(Date next) throws PkiException {
		// Passing null clears a previously set value, and build then omits [1].
		nextUpdate = next;
		return this;
	}

	/* required */
	private int replyStatus;

	/**
	 * Zero is allowed because it is SUCCESS. Refusing negatives keeps the initial -1 meaning
	 * "unset" for checkCompleteness.
	 */
	public CertReplyBuilder setReplyStatus(int status) throws PkiException {
		if (status < 0)
			throw new PkiException("replyStatus is negative");
		replyStatus = status;
		return this;
	}

	/* required */
	private Date replyValTime;

	public CertReplyBuilder setReplyValTime(Date valTime) throws PkiException {
		if (valTime == null)
			throw new PkiException("replyValTime is null");
		replyValTime = valTime;
		return this;
	}

	/* can be NULL */
	private ArrayList<String> validationErrors;

	/**
	 * The ObjectIdentifier is built only so a malformed OID throws here, before the string is
	 * stored.
	 */
	public CertReplyBuilder addValidationError(String oid) throws PkiException {
		// validates the OID syntax
		new ObjectIdentifier(oid);
		if (validationErrors == null)
			validationErrors = new ArrayList<String>();
		validationErrors.add(oid);
		return this;
	}

	/**
	 * Same as addValidationError; it only forwards the call.
	 */
	public CertReplyBuilder addvalidationError(String oid) throws PkiException {
		return addValidationError(oid);
	}

	/**
	 * 1,不能重复添加同一OID的扩展。2,cert不能为空。
	 * 
	 * @return
	 * @throws PkiException
	 */
	public CertReply build() throws PkiException {
		// Validates before any conversion, so an incomplete builder throws without building check
		// or want-back containers.
		checkCompleteness();
		return new CertReply(cert, replyStatus, replyValTime, toReplyChecks(),
				toReplyWantBacks(),
				validationErrors, nextUpdate, certReplyExtensions);
	}
}
