/*
 * Assembles a CRL from an issuer certificate, two update dates, optional revoked entries and
 * optional CRL extensions, then signs it. The setters store these parts and check only some rules.
 * sign checks its arguments and calls buildTbs, which runs checkCompleteness before building the
 * to-be-signed sequence. sign then encodes that sequence, has the Signable sign the bytes, and
 * wraps the sequence, the algorithm and the signature into an X509CRL. setVersion does not recheck
 * parts that were set earlier, so checkCompleteness enforces the version and duplicate rules again
 * at signing time.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * X509 CRL构造器
 */

public final class X509CRLBuilder {
	/**
	 * ASN.1 templates looked up once by name when the class loads: crlType for the outer signed
	 * structure, tbsType for the signed body, and extsType for the tagged wrapper placed around
	 * the CRL extensions.
	 */
	private static final SequenceType crlType;
	private static final SequenceType tbsType;
	private static final TaggedType extsType;

	static {
		crlType = (SequenceType)ASN1TypeManager.getInstance().get("CRL");
		tbsType = (SequenceType)ASN1TypeManager.getInstance().get("TBSCertList");
		extsType = (TaggedType)ASN1TypeManager.getInstance().get("TBSCertList.crlExtensions");
	}

	private X509Certificate issuer;
	/**
	 * Defaults to 1, so a builder produces a v2 CRL unless setVersion(0) is called.
	 */
	private int version = 1;	// 1:v2 0:v1
	private Date thisUpdate;
	private Date nextUpdate;
	private CRLEntries entries;
	private Extensions exts;

	/**
	 * @param issuer 签发者证书
	 */
	public X509CRLBuilder(X509Certificate issuer) throws PkiException {
		if(issuer == null)
			throw new PkiException("issuer is null");
		this.issuer = issuer;
	}

	private Sequence buildTbs(AlgorithmIdentifier signAlgo) throws PkiException {
		checkCompleteness();

		Sequence seq = new Sequence(tbsType);
		// For v1 the version field is left out entirely, so the sequence then begins with the
		// algorithm identifier.
		if(version != 0) // 除了v1，其它版本均有显示版本信息
			seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));

		// sign writes this same algorithm identifier again outside the tbs, so the inner and outer
		// copies always match.
		seq.add(signAlgo.getASN1Object());
		// The CRL issuer name is taken from the subject name of the issuer certificate.
		seq.add(this.issuer.getSubject().getASN1Object());
		seq.add(new Time(this.thisUpdate).getASN1Object());
		seq.add(new Time(this.nextUpdate).getASN1Object());

		// Entries and extensions are optional, and a null part is simply not added to the
		// sequence.
		if(this.entries != null)
			seq.add(this.entries.getASN1Object());

		if(this.exts != null)
			seq.add(new TaggedValue(extsType, this.exts.getASN1Object()));

		return seq;
	}

	private void checkCompleteness() throws PkiException {
		if(this.thisUpdate == null)
			throw new PkiException("no thisUpdate");

		if(this.nextUpdate == null)
			throw new PkiException("no nextUpdate");

		// v1 entries may carry no extensions at all. v2 entries are checked pairwise by OID within
		// each entry: an entry with OIDs A, B, A fails when ii=0 meets j=2. The same OID in two
		// different entries is allowed.
		if(this.entries != null) {
			int version = this.version;
			int size = this.entries.size();
			if(version == 0) { // v1
				for(int i = 0; i < size; i++)
					if(this.entries.get(i).getExtensions() != null)
						throw new PkiException("v1 crl has crlentry extensions");
			}
			else {
				for(int i = 0; i < size; i++) {
					Extensions ents = this.entries.get(i).getExtensions();
					if(ents != null) {
						int esize = ents.size();
						for(int ii = 0; ii < esize; ii++) {
							String ii_oid = ents.get(ii).getOid();
							for(int j = 0; j < esize; j++)
								if(j != ii && ii_oid.equals(ents.get(j).getOid()))
									throw new PkiException("the entry(" + i + ") has duplicate crlentry extension" + ii_oid);
						}
					}
				}
			}
		}

		// The same pairwise OID check is applied to the CRL-level extensions, which v1 forbids
		// outright.
		if(this.exts != null) {
			if(this.version == 0) // v1
				throw new PkiException("v1 crl has extensions");

			int size = this.exts.size();
			for(int i = 0; i < size; i++) {
				String i_oid = this.exts.get(i).getOid();
				for(int j = 0; j < size; j++)
					if(i != j && i_oid.equals(this.exts.get(j).getOid()))
						throw new PkiException("crl has duplicate extension" + i_oid);
			}
		}
	}

	public void setCRLEntries(CRLEntries entries) throws PkiException {
		// Only the v1 no-extensions rule is checked here; duplicate entry extensions are caught
		// later, when signing.
		if(entries != null && this.version == 0) { // v1
			int size = entries.size();
			for(int i = 0; i < size; i++)
				if(entries.get(i).getExtensions() != null)
					throw new PkiException("v1 crl has crlentry extensions");
		}

		this.entries = entries;
	}

	public void setExtensions(Extensions exts) throws PkiException {
		if(exts != null && this.version == 0) // v1
			throw new PkiException("v1 crl has extensions");

		this.exts = exts;
	}

	public void setNextUpdate(Date nextUpdate) throws PkiException {
		if(nextUpdate == null)
			throw new PkiException("nextUpdate is null");

		this.nextUpdate = nextUpdate;
	}

	public void setThisUpdate(Date thisUpdate) throws PkiException {
		if(thisUpdate == null)
			throw new PkiException("thisUpdate is null");

		this.thisUpdate = thisUpdate;
	}

	/**
	 *  @param version 0:v1 1:v2
	 */
	public void setVersion(int version) throws PkiException {
		// Only 0 (v1) and 1 (v2) are accepted.
		if(version != 1 && version != 0)
			throw new PkiException("bad version " + version);

		this.version = version;
	}

	/**
	 * 签名crl
	 */
	public X509CRL sign(Signable signer, AlgorithmIdentifier signAlgo) throws PkiException {
		if(signer == null)
			throw new PkiException("signer is null");

		if(signAlgo == null)
			throw new PkiException("signAlgo is null");

		Sequence tbs = buildTbs(signAlgo);

		// The signature covers the DER encoding of the whole tbs sequence, so the signer receives
		// offset 0 and the full length.
		byte[] data = tbs.encode();
		byte[] signature = signer.sign(signAlgo, data, 0, data.length);

		Sequence toBeSigned = new Sequence(crlType);
		toBeSigned.add(tbs);
		toBeSigned.add(signAlgo.getASN1Object());
		// The signature bytes are wrapped in a BIT STRING with zero unused bits.
		toBeSigned.add(new BitString(0, signature));

		return new X509CRL(toBeSigned);
	}
}
