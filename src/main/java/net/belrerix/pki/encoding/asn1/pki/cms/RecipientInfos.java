/*
 * Holds the SET OF RecipientInfo, either built empty and filled with add or decoded from bytes.
 * Lookup and decryption walk the elements in set order, wrapping each as a RecipientInfo and
 * stopping at the first one addressed to the given certificate. getASN1Object enforces the
 * at-least-one rule, so an empty set can be built up but never handed out for encoding.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.IKeyUnwrap;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;

// RecipientInfos ::= SET SIZE (1..MAX) OF RecipientInfo
public final class RecipientInfos {

	private static final SetOfType type = (SetOfType) ASN1TypeManager.getInstance().get("RecipientInfos");

	private SetOf setOf;

	/**
	 * An empty set is allowed while building; getASN1Object refuses it until an element is added.
	 */
	public RecipientInfos() {
		setOf = new SetOf(type);
	}

	public RecipientInfos(SetOf setOf) throws PkiException {
		if (!type.match(setOf))
			throw new PkiException("not RecipientInfos");
		this.setOf = setOf;
	}

	/**
	 * Parses the bytes against the registered SET OF type; the cast assumes decode returns a SetOf
	 * for that type.
	 */
	public static RecipientInfos decode(byte[] data) throws PkiException {
		return new RecipientInfos((SetOf) ASN1Object.decode(data, type));
	}

	/**
	 * The first recipient whose identifier names cert, or null.
	 */
	public RecipientInfo getMatchItem(net.belrerix.pki.encoding.asn1.pki.X509Certificate cert) throws PkiException {
		// Scans in set order and returns the first match, so with two entries naming the same
		// certificate the second is never returned.
		int sz = size();
		for (int i = 0; i < sz; i++) {
			RecipientInfo item = get(i);
			if (item.match(cert))
				return item;
		}
		return null;
	}

	public static SetOfType getASN1Type() {
		return type;
	}

	public void add(RecipientInfo info) throws PkiException {
		// Stores the element's underlying object, so add and getASN1Object share the same
		// instance.
		setOf.add(info.getASN1Object());
	}

	public RecipientInfo get(int index) throws PkiException {
		// Re-wraps and re-validates the element on every call; no wrapper is cached.
		return new RecipientInfo(setOf.get(index));
	}

	public int size() {
		return setOf.size();
	}

	public SetOf getASN1Object() throws PkiException {
		// Enforces the SIZE (1..MAX) lower bound: an empty set throws PkiException instead of
		// being returned.
		if (size() == 0)
			throw new PkiException("not RecipientInfos");
		return setOf;
	}

	/**
	 * The content-encryption key from the first recipient that the certificate opens, or null
	 * when none is addressed to it.
	 */
	public byte[] decrypt(X509CertificateAndPrivateKey certAndPrivKey, IKDF kdf, IKeyUnwrap keyUnwrap)
			throws PkiException {
		// A recipient that matches but throws during unwrap ends the whole loop with that
		// exception; only non-matching recipients, which return null, are skipped.
		int sz = size();
		for (int i = 0; i < sz; i++) {
			byte[] key = get(i).decrypt(certAndPrivKey, kdf, keyUnwrap);
			if (key != null)
				return key;
		}
		return null;
	}
}
