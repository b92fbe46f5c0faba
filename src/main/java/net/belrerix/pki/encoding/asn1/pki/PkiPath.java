/*
 * Holds a certification path both as X509Certificate objects and as the ASN.1 SequenceOf it
 * encodes to. Each constructor fills the two side by side, so index i of one matches element i of
 * the other. A path can be built from a list of certificates, from a SequenceOf that must match
 * the PkiPath type, or from DER bytes via decode.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class PkiPath {
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager
			.getInstance().get("PkiPath");
	/**
	 * Certificate wrappers kept in the same order as the elements of certs.
	 */
	private ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
	private SequenceOf certs;

	public PkiPath(List<X509Certificate> certList) throws PkiException {
		certs = new SequenceOf(type);
		int size = certList.size();
		for (int i = 0; i < size; i++) {
			X509Certificate cert = certList.get(i);
			list.add(cert);
			certs.add(cert.getASN1Object());
		}
	}

	public PkiPath(SequenceOf certs) throws PkiException {
		if (!type.match(certs)) {
			throw new PkiException("not PkiPath");
		}
		this.certs = certs;
		int size = certs.size();
		for (int i = 0; i < size; i++) {
			ASN1Object v = certs.get(i);
			list.add(new X509Certificate((Sequence) v));
		}
	}

	private PkiPath(byte[] der) throws PkiException {
		certs = (SequenceOf) ASN1Object.decode(der, type);
		int size = certs.size();
		for (int i = 0; i < size; i++) {
			ASN1Object v = certs.get(i);
			list.add(new X509Certificate((Sequence) v));
		}
	}

	public static PkiPath decode(byte[] der) throws PkiException {
		return new PkiPath(der);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public X509Certificate get(int index) {
		return list.get(index);
	}

	public SequenceOf getASN1Object() throws PkiException {
		return certs;
	}

	/**
	 * Returns the internal list itself; adding to it does not change certs, which is what
	 * getASN1Object and size read.
	 */
	public ArrayList<X509Certificate> getCerts() {
		return list;
	}

	public int size() {
		return certs.size();
	}
}
