/*
 * Wraps a four-element KEKRecipientInfo sequence with fixed positions: a version Integer, a
 * KEKIdentifier, a key-encryption AlgorithmIdentifier and the encrypted key octet string. An
 * instance is built from parts, checked from a parsed Sequence, or decoded from bytes. Each getter
 * reads its element by index and rewraps or unpacks it.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

public final class KEKRecipientInfo {

    private static final SequenceType type = 
			(SequenceType) ASN1TypeManager.getInstance().get("KEKRecipientInfo");
    private Sequence seq;

    /**
     * Elements are added in the order the getters index them (0 to 3), and kekid and alg must be
     * non-null because their encodings are taken directly.
     */
    public KEKRecipientInfo(int version, KEKIdentifier kekid, 
	    AlgorithmIdentifier alg, byte[] encryptedKey)throws PkiException{
	seq = new Sequence(type);
	seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
	seq.add(kekid.getASN1Object());
	seq.add(alg.getASN1Object());
	seq.add(new OctetString(encryptedKey));
    }

    public KEKRecipientInfo(Sequence seq) throws PkiException{
	if (!type.match(seq)){
	    throw new PkiException("not KEKRecipientInfo");
	}
	this.seq = seq;
    }
    private KEKRecipientInfo(byte[] data)throws PkiException{
	seq = (Sequence) ASN1Object.decode(data, type);
    }
    public static KEKRecipientInfo decode(byte[] data)throws PkiException{
	return new KEKRecipientInfo(data);
    }
    public static SequenceType getASN1Type(){
	return type;
    }
    public ASN1Object getASN1Object(){
	return seq;
    }
 
    public byte[] getEncryptedKey(){
	return ((OctetString) seq.get(3)).getValue();
    }
    public KEKIdentifier getKekid()throws PkiException{
	// Rewrapping checks the element against the KEKIdentifier type again and may throw
	// PkiException.
	return new KEKIdentifier((Sequence) seq.get(1));
    }
    public AlgorithmIdentifier getKeyEncryptionAlgorithm() throws PkiException{
	return new AlgorithmIdentifier((Sequence) seq.get(2));
    }
    /**
     * Reads the version at index 0 as an int through getIntegerValue.
     */
    public int getVersion()throws PkiException{
	return ((net.belrerix.pki.encoding.asn1.Integer) 
		seq.get(0)).getIntegerValue();
    }
}
