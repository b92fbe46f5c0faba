/*
 * Represents an OCSP responder identifier, which is a choice between the responder's subject name
 * and a SHA-1 hash of its public key, held as one tagged value. An instance can be built from a
 * certificate, from a ready name or key hash, or decoded from bytes. The stored tag number doubles
 * as the choice type, so getName and getKeyHash return null for the other choice. match compares
 * encoded names byte for byte, or recomputes the key hash from a certificate and compares it.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X500Name;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class ResponderID {
	/**
	 * getType returns the tag number and compares it with these constants, so they must match the
	 * tag numbers of the byName and byKey types.
	 */
	public static final int BYNAME_TYPE = 1;
	public static final int BYKEY_TYPE = 2;

	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("OCSPResponderID");
	private static final TaggedType byNameType = (TaggedType) ASN1TypeManager.getInstance()
			.get("OCSPResponderID.byName");
	private static final TaggedType byKeyType = (TaggedType) ASN1TypeManager.getInstance().get("OCSPResponderID.byKey");

	private TaggedValue value;

	public ResponderID(int type, X509Certificate cert, Hashable h) throws PkiException {
		// Any other type value is rejected before the certificate is used.
		if (type != BYNAME_TYPE && type != BYKEY_TYPE) {
			throw new PkiException("bad type " + type);
		}
		if (type == BYNAME_TYPE) {
			value = new TaggedValue(byNameType, cert.getSubject().getASN1Object());
		} else {
			// Hashes the contents of the subject public key bit string, not the whole
			// SubjectPublicKeyInfo.
			byte[] keyBytes = cert.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue();
			// SHA-1 hash of the subject public key
			AlgorithmIdentifier algoId = AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");
			// The Hashable does the hashing; the digest is stored as an octet string under the
			// byKey tag.
			byte[] hashResult = h.hash(algoId, keyBytes, 0, keyBytes.length);

			OctetString hash = new OctetString(hashResult);
			value = new TaggedValue(byKeyType, hash);
		}
	}

	public ResponderID(TaggedValue tv) throws PkiException {
		// Accepts only a tagged value that fits one of the ResponderID choices.
		if (!type.match(tv)) {
			throw new PkiException("not ResponderID");
		}

		value = tv;
	}

	private ResponderID(X500Name name) throws PkiException {
		value = new TaggedValue(byNameType, name.getASN1Object());
	}

	private ResponderID(byte[] keyHash) throws PkiException {
		value = new TaggedValue(byKeyType, new OctetString(keyHash));
	}

	public static ResponderID NewKeyHash(byte[] keyHash) throws PkiException {
		return new ResponderID(keyHash);
	}

	public static ResponderID NewName(X500Name name) throws PkiException {
		return new ResponderID(name);
	}

	public static ResponderID decode(byte[] data) throws PkiException {
		TaggedValue value = (TaggedValue) ASN1Object.decode(data, type);

		return new ResponderID(value);
	}

	public static ChoiceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return value;
	}

	/**
	 * Returns null unless the choice is BYKEY.
	 * */
	public byte[] getKeyHash() throws PkiException {
		// The tag number decides the choice, and a byName id gives null here.
		if (getType() != BYKEY_TYPE) {
			return null;
		}

		return ((OctetString) this.getValue()).getValue();
	}

	/**
	 * Returns null unless the choice is BYNAME.
	 * */
	public X500Name getName() throws PkiException {
		if (getType() != BYNAME_TYPE) {
			return null;
		}

		// The name is stored as a sequence-of and wrapped in a new X500Name.
		return new X500Name((SequenceOf) this.getValue());
	}

	public int getType() {
		return value.getTagNumber();
	}

	public ASN1Object getValue() {
		return value.getInnerValue();
	}

	/**
	 * Checks whether the responder id identifies the given certificate.
	 * */
	public boolean match(X509Certificate cert, Hashable h) throws PkiException {
		if (getType() == BYNAME_TYPE) {
			// Compares DER encodings, so names that are equal but encoded differently do not
			// match.
			byte[] name1 = getName().getASN1Object().encode();
			byte[] name2 = cert.getSubject().getASN1Object().encode();

			if (name1.length != name2.length) {
				return false;
			}

			for (int i = 0; i < name1.length; i++) {
				if (name1[i] != name2[i]) {
					return false;
				}
			}

			return true;
		} else if (getType() == BYKEY_TYPE) {
			byte[] hash = getKeyHash();
			byte[] key = cert.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue();

			AlgorithmIdentifier algoId = AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");
			// Recomputes the hash the same way the certificate constructor does, so an id built
			// from the same certificate matches.
			byte[] hashResult = h.hash(algoId, key, 0, key.length);

			if (hash.length != hashResult.length) {
				return false;
			}

			for (int i = 0; i < hash.length; i++) {
				if (hash[i] != hashResult[i]) {
					return false;
				}
			}

			return true;
		}

		// Reached only when the tag number is neither of the two known choices.
		return false;
	}
}
