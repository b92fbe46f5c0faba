/*
 * Wraps a password-based recipient entry: a Sequence of a version integer, an optional
 * key-derivation algorithm under tag 0, a key-encryption algorithm and the encrypted key bytes.
 * Each constructor stores the Sequence inside an ASN1Data tagged with the schema name. The getters
 * then fetch fields by name instead of by position, so the optional derivation algorithm never
 * shifts what they read.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

/**
 * 口令接收人信息
 * 
 *
 */
public final class PasswordRecipientInfo
{
	/**
	 * The entry paired with its schema name; every constructor builds it the same way, so name
	 * lookups behave alike whatever the source.
	 */
	private ASN1Data data;	
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("PasswordRecipientInfo");
	/**
	 * Elements are added in schema order. The version is written as given, with no range check.
	 */
	public PasswordRecipientInfo(int version, AlgorithmIdentifier keyDerivationAlgorithm, AlgorithmIdentifier keyEncryptionAlgorithm,
			byte[] encryptedKey) throws PkiException
	{
		// The two required parts are checked before anything is built, so a failure never leaves a
		// partly filled Sequence behind.
		if (keyEncryptionAlgorithm == null)
			throw new PkiException("keyEncryptionAlgorithm is NULL");

		if (encryptedKey == null)
			throw new PkiException("encryptedKey is NULL");

		Sequence seq = new Sequence(type);
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		// When no derivation algorithm is given, nothing is added and later elements move up one
		// place. For example, the encrypted key then sits at index 2 instead of 3, which is why
		// the getters look it up by name.
		if (keyDerivationAlgorithm != null)
		{
			seq.add(new TaggedValue(128, 0, true,
					keyDerivationAlgorithm.getASN1Object()));
		}
		
		seq.add(keyEncryptionAlgorithm.getASN1Object());
		seq.add(new OctetString(encryptedKey));
		this.data = new ASN1Data("PasswordRecipientInfo", seq);
	}
    /**
     * An existing Sequence is kept only if it matches the registered schema.
     */
    public PasswordRecipientInfo(Sequence seq) throws PkiException
    {
    	if (!type.match(seq))
            throw new PkiException("not PasswordRecipientInfo");

        this.data = new ASN1Data("PasswordRecipientInfo", seq);
    }    
    
    private PasswordRecipientInfo(byte[] encode) throws PkiException
    {
        Sequence seq = (Sequence)ASN1Object.decode(encode, type);
        this.data = new ASN1Data("PasswordRecipientInfo", seq);
    }
    
    public static PasswordRecipientInfo decode(byte[] encode) throws PkiException
    {
    	return new PasswordRecipientInfo(encode);
    }
	
    public static SequenceType getASN1Type()
    {
    	return type;
    }
	
	public ASN1Object getASN1Object() throws PkiException
    {
        return this.data.getValue();
    }
	
    public byte[] getEncryptedKey() throws PkiException
    {
        // Looks the key up by field name and casts it to OctetString.
        ASN1Object obj = this.data.getValue("encryptedKey");
        return ((OctetString)obj).getValue();
    }
    
    public AlgorithmIdentifier getKeyDerivationAlgorithm() throws PkiException
    {
        // The path names the inner value of the tagged optional field, and the method returns null
        // when that field was left out.
        ASN1Object obj = this.data.getValue("keyDerivationAlgorithm.value");
        if (obj == null)
            return null;
        else
            return new AlgorithmIdentifier((Sequence)obj);
    }
    
    public AlgorithmIdentifier getKeyEncryptionAlgorithm() throws PkiException
    {
        // This required field is looked up by name and wrapped with no null check.
        ASN1Object obj = this.data.getValue("keyEncryptionAlgorithm");
        return new AlgorithmIdentifier((Sequence)obj);
    }
    
    public int getVersion() throws PkiException
    {
        // Reads the version field and converts it to a Java int.
        ASN1Object obj = this.data.getValue("version");
        return ((net.belrerix.pki.encoding.asn1.Integer)obj).getIntegerValue();

    }
}
