/*
 * Holds a required status plus an optional new signing certificate, an optional list of CA
 * certificates and an optional list of certified key pairs, all kept as one ASN.1 sequence. Each
 * constructor stores that sequence in an ASN1Data under the "KeyRecRepContent" type name. The
 * constructors take a sequence that is checked first, DER bytes, or the separate fields. Getters
 * read fields by path from that ASN1Data and build new typed objects on every call. An absent
 * optional field reads back as null.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.tsp.PKIStatusInfo;

public final class KeyRecRepContent {
	/**
	 * Looked up once by name. It validates incoming sequences, gives new sequences their type and
	 * guides decoding.
	 */
	private static final SequenceType type 
		= (SequenceType)ASN1TypeManager.getInstance().get("KeyRecRepContent");
	
	private ASN1Data data;

	/**
	 * The match check lets the getters below cast field values without checking them again.
	 */
	public KeyRecRepContent(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("bad KeyRecRepContent");
		data = new ASN1Data("KeyRecRepContent", seq);
	}
	
	/**
	 * Null list arguments leave the field out. An empty list is rejected, so any caCerts or
	 * keyPairHist field that is written holds at least one element.
	 */
	public KeyRecRepContent(PKIStatusInfo status,
			X509Certificate newSigCert,
			List<X509Certificate> caCerts,
			List<CertifiedKeyPair> keyPairHist) throws PkiException {
		if (status == null)
			throw new PkiException("status is NULL");
		if (caCerts != null && caCerts.size() == 0)
			throw new PkiException("caCerts is empty");
		if (keyPairHist != null && keyPairHist.size() == 0)
			throw new PkiException("keyPairHist is empty");
		// Elements are added in a fixed order: status first, then the tagged fields in tag order
		// 0, 1, 2. The type definition expects this order.
		Sequence seq = new Sequence(type);
		seq.add(status.getASN1Object());
		// optional fields carry context-specific tags [0], [1], [2]
		if (newSigCert != null)
			seq.add(new TaggedValue(0x80, 0, false, newSigCert.getASN1Object()));
		if (caCerts != null)
			seq.add(new TaggedValue(0x80, 1, false, buildCACerts(caCerts)));
		if (keyPairHist != null)
			seq.add(new TaggedValue(0x80, 2, false, buildKeyPairHist(keyPairHist)));
		data = new ASN1Data("KeyRecRepContent", seq);
	}
	
	/**
	 * Element order in the SEQUENCE OF follows the list order, and the same order comes back from
	 * getCACerts.
	 */
	private SequenceOf buildCACerts(List<X509Certificate> certs) throws PkiException {
		SequenceOf seqOf = new SequenceOf(new SequenceOfType(ASN1TypeManager.getInstance().get("Certificate"), 1));
		for (X509Certificate cert : certs)
			seqOf.add(cert.getASN1Object());
		return seqOf;
	}
	
	private SequenceOf buildKeyPairHist(List<CertifiedKeyPair> pairs) throws PkiException {
		SequenceOf seqOf = new SequenceOf(new SequenceOfType(ASN1TypeManager.getInstance().get("CertifiedKeyPair"), 1));
		for (CertifiedKeyPair pair : pairs)
			seqOf.add(pair.getASN1Object());
		return seqOf;
	}

	/**
	 * Decoding against the static type takes the place of the match check used by the public
	 * Sequence constructor.
	 */
	private KeyRecRepContent(byte[] encoded) throws PkiException {
		Sequence seq = (Sequence)ASN1Object.decode(encoded, type);
		data = new ASN1Data("KeyRecRepContent", seq);
	}

	public static KeyRecRepContent decode(byte[] encoded) throws PkiException {
		return new KeyRecRepContent(encoded);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return data.getValue();
	}

	/**
	 * The ".value" path reaches inside the [1] tagged wrapper. The result is null when the field
	 * is absent, never an empty list. Each call builds fresh certificate objects.
	 */
	public ArrayList<X509Certificate> getCACerts() throws PkiException {
		ASN1Object value = data.getValue("caCerts.value");
		if (value == null)
			return null;
		ArrayList<X509Certificate> arrayList = new ArrayList<X509Certificate>();
		SequenceOf seqOf = (SequenceOf) value;
		int count = seqOf.size();
		for (int i = 0; i < count; i++) {
			ASN1Object obj = seqOf.get(i);
			arrayList.add(new X509Certificate((Sequence)obj));
		}
		return arrayList;
	}

	/**
	 * Works like getCACerts, reading the [2] tagged field.
	 */
	public ArrayList<CertifiedKeyPair> getKeyPairHist() throws PkiException {
		ASN1Object value = data.getValue("keyPairHist.value");
		if (value == null)
			return null;
		ArrayList<CertifiedKeyPair> arrayList = new ArrayList<CertifiedKeyPair>();
		SequenceOf seqOf = (SequenceOf) value;
		int count = seqOf.size();
		for (int i = 0; i < count; i++) {
			ASN1Object obj = seqOf.get(i);
			arrayList.add(new CertifiedKeyPair((Sequence)obj));
		}
		return arrayList;
	}

	public X509Certificate getNewSigCert() throws PkiException {
		ASN1Object value = data.getValue("newSigCert.value");
		if (value == null)
			return null;
		return new X509Certificate((Sequence)value);
	}
	
	/**
	 * Status is mandatory, so there is no null check here.
	 */
	public PKIStatusInfo getStatus() throws PkiException {
		ASN1Object value = data.getValue("status");
		return new PKIStatusInfo((Sequence)value);
	}
}
