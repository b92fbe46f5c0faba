/*
 * Wraps one RecipientInfo CHOICE, stored either as a bare SEQUENCE for the key-transport form or
 * as a tagged value for the other forms. Every method first branches on that representation, then
 * decodes the inner structure into KeyTransRecipientInfo or KeyAgreeRecipientInfo as needed. Only
 * those two forms can be matched to a certificate or decrypted; the others report no match and
 * yield null.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.IKeyUnwrap;

// RecipientInfo ::= CHOICE {
//     ktri KeyTransRecipientInfo,
//     kari [1] KeyAgreeRecipientInfo,
//     kekri [2] KEKRecipientInfo,
//     pwri [3] PasswordRecipientInfo,
//     ori [4] OtherRecipientInfo }
public final class RecipientInfo {

	/**
	 * Resolved once at class load; the constructor uses it to validate decoded values.
	 */
	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("RecipientInfo");

	private ASN1Object value;

	/**
	 * Accepts any ASN.1 object the choice type matches, whether untagged or tagged.
	 */
	public RecipientInfo(ASN1Object value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not RecipientInfo");
		this.value = value;
	}

	/**
	 * Wraps the key-agreement structure under tag number 1, matching the kari alternative, and
	 * validates the result through the checking constructor.
	 */
	public static RecipientInfo newKari(KeyAgreeRecipientInfo kari) throws PkiException {
		return new RecipientInfo(new TaggedValue(128, 1, true, kari.getASN1Object()));
	}

	public static ChoiceType getASN1Type() {
		return type;
	}

	/**
	 * 1 ktri, 2 kari, 3 kekri, 4 pwri, 5 ori.
	 */
	public int getType() {
		// A bare SEQUENCE is the only untagged alternative, so it is taken as ktri.
		if (value instanceof Sequence)
			return 1;
		// Tagged alternatives map by tag number plus one: [1] gives 2 (kari), [2] gives 3 (kekri),
		// and [4] gives 5 (ori).
		return ((TaggedValue) value).getTagNumber() + 1;
	}

	public KeyTransRecipientInfo getKtri() throws PkiException {
		if (!(value instanceof Sequence))
			throw new PkiException("not KeyTransRecipientInfo");
		return new KeyTransRecipientInfo((Sequence) value);
	}

	/**
	 * Only ktri and tag [1] kari are compared against the certificate; every other alternative
	 * returns false.
	 */
	public boolean match(net.belrerix.pki.encoding.asn1.pki.X509Certificate cert) throws PkiException {
		if (value instanceof Sequence)
			return new KeyTransRecipientInfo((Sequence) value).match(cert);
		TaggedValue tagged = (TaggedValue) value;
		if (tagged.getTagNumber() == 1)
			return new KeyAgreeRecipientInfo((Sequence) tagged.getInnerValue()).match(cert);
		return false;
	}

	public ASN1Object getASN1Object() {
		return value;
	}

	/**
	 * The content-encryption key, or null when this recipient is not the certificate's (or is of
	 * a kind that a certificate cannot open).
	 */
	public byte[] decrypt(X509CertificateAndPrivateKey certAndPrivKey, IKDF kdf, IKeyUnwrap keyUnwrap)
			throws PkiException {
		// For ktri, a certificate whose identifier does not match returns null before any
		// private-key operation is attempted.
		if (value instanceof Sequence) {
			KeyTransRecipientInfo ktri = new KeyTransRecipientInfo((Sequence) value);
			if (!ktri.match(certAndPrivKey.getCert()))
				return null;
			return ktri.decrypt(certAndPrivKey.getPrivateKeyDecrypter());
		}
		TaggedValue tagged = (TaggedValue) value;
		if (tagged.getTagNumber() == 1) {
			// For kari, the match call also records which recipient entry matched; getMatchIndex
			// reads it back, so match must run before decrypt on the same object.
			KeyAgreeRecipientInfo kari = new KeyAgreeRecipientInfo((Sequence) tagged.getInnerValue());
			if (!kari.match(certAndPrivKey.getCert()))
				return null;
			return kari.decrypt(kari.getMatchIndex(), certAndPrivKey.getCert(),
					certAndPrivKey.getKeyAgreementObject(), kdf, keyUnwrap);
		}
		// kekri, pwri and ori cannot be opened with a certificate and private key, so they yield
		// null rather than an error.
		return null;
	}
}
