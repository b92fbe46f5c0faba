/*
 * Stores a three-way ASN.1 CHOICE as a single TaggedValue. Its tag number picks the alternative:
 * an encrypted private key, key generation parameter bytes, or a boolean flag. Each factory method
 * wraps its value in that alternative's registered tagged type and passes it through the
 * constructor, which checks it. Each accessor compares getType with the matching constant before
 * casting the inner value, and returns null or false for the other alternatives.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class PKIArchiveOptions {
	/**
	 * These constants equal the tag numbers that getType returns for each alternative.
	 */
	public static final int ENCRYPTED_PRIVKEY_TYPE = 0;
	public static final int KEYGEN_PARAMETERS_TYPE = 1;
	public static final int ARCHIVE_REM_GEN_PRIVKEY_TYPE = 2;
	private static final ChoiceType type 
		= (ChoiceType)ASN1TypeManager.getInstance().get("PKIArchiveOptions");
	/**
	 * Each alternative's tagged type is looked up by its dotted path under the choice type.
	 */
	private static final TaggedType encryptedPrivKeyType 
		= (TaggedType)ASN1TypeManager.getInstance().get("PKIArchiveOptions.encryptedPrivKey");
	private static final TaggedType keyGenParametersType 
		= (TaggedType)ASN1TypeManager.getInstance().get("PKIArchiveOptions.keyGenParameters");
	private static final TaggedType archiveRemGenPrivKeyType 
		= (TaggedType)ASN1TypeManager.getInstance().get("PKIArchiveOptions.archiveRemGenPrivKey");

	private TaggedValue value;

	public PKIArchiveOptions(TaggedValue value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not PKIArchiveOptions");
		this.value = value;
	}
	
	/**
	 * Uses the shared Boolean.True and Boolean.False values rather than new instances.
	 */
	public static PKIArchiveOptions NewArchiveRemGenPrivKey(boolean value) throws PkiException {
		return new PKIArchiveOptions(new TaggedValue(archiveRemGenPrivKeyType,
				value ? net.belrerix.pki.encoding.asn1.Boolean.True
						: net.belrerix.pki.encoding.asn1.Boolean.False));
	}
	
	public static PKIArchiveOptions NewEncryptedPrivKey(EncryptedKey value) throws PkiException {
		return new PKIArchiveOptions(new TaggedValue(encryptedPrivKeyType, value.getASN1Object()));
	}
	
	public static PKIArchiveOptions NewKeyGenParameters(byte[] value) throws PkiException {
		return new PKIArchiveOptions(new TaggedValue(keyGenParametersType, new OctetString(value)));
	}

	public static PKIArchiveOptions decode(byte[] encoded) throws PkiException {
		TaggedValue value = (TaggedValue)ASN1Object.decode(encoded, type);
		return new PKIArchiveOptions(value);
	}
	
	public static ChoiceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return this.value;
	}

	/**
	 * Returns null unless the tag is 0.
	 */
	public EncryptedKey getEncryptedPrivKey() throws PkiException {
		if (getType() != ENCRYPTED_PRIVKEY_TYPE)
			return null;
		return new EncryptedKey(getValue());
	}

	/**
	 * Reads the keyGenParameters alternative (tag 1) as raw bytes. Any other alternative gives
	 * null.
	 */
	public byte[] getKeyEncipherment() throws PkiException {
		if (getType() != KEYGEN_PARAMETERS_TYPE)
			return null;
		return ((OctetString)getValue()).getValue();
	}
	
	// the tag number identifies which choice alternative is present
	public int getType() {
		return value.getTagNumber();
	}

	public ASN1Object getValue() {
		return value.getInnerValue();
	}
	
	/**
	 * Returns false both for other alternatives and for a stored false flag, so callers cannot
	 * tell those two apart here.
	 */
	public boolean isArchiveRemGenPrivKey() throws PkiException {
		if (getType() != ARCHIVE_REM_GEN_PRIVKEY_TYPE)
			return false;
		return ((net.belrerix.pki.encoding.asn1.Boolean)getValue()).isTrue();
	}
}
