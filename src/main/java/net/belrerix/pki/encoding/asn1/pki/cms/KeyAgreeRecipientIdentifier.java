/*
 * Represents a CHOICE between an IssuerAndSerialNumber sequence and a RecipientKeyIdentifier held
 * inside a context tag 0 wrapper. The stored value is either the bare Sequence or the TaggedValue.
 * getType, both getters and match tell the alternatives apart only by whether the value is a
 * Sequence. An instance is built from a recipient certificate, from either alternative, from an
 * ASN1Object checked against the CHOICE, or decoded from bytes.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.OctetStringExtension;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class KeyAgreeRecipientIdentifier {

    /**
     * Selects the issuer-and-serial alternative, which getType reports for a plain Sequence value.
     */
    public static final int ISSUER_SN_TYPE = 1;

    /**
     * Selects the tagged key-identifier alternative, which getType reports for any other value.
     */
    public static final int KEYID_TYPE = 2;

    private static final ChoiceType type = 
			(ChoiceType) ASN1TypeManager.getInstance().get("KeyAgreeRecipientIdentifier");
    private ASN1Object value;


    public KeyAgreeRecipientIdentifier(int type, X509Certificate recipient) 
    throws PkiException{
	// Type codes other than 1 and 2 are rejected before the certificate is read.
	if (type != ISSUER_SN_TYPE && type != KEYID_TYPE)
	    throw new PkiException("bad type " + type);
	if (type == ISSUER_SN_TYPE)
	    this.value = new IssuerAndSerialNumber(recipient).getASN1Object();
	else{
	    Extensions exts = recipient.getExtensions();
	    Extension ext = null;
	    // 2.5.29.14 is the subject key identifier extension
	    if (exts == null || (ext = exts.get("2.5.29.14")) 
			== null)
		throw new PkiException("cert has not subject key identifier extension");
	    // The subject key identifier's extension object is cast to OctetStringExtension to get the
	    // raw identifier bytes.
	    OctetStringExtension keyid = (OctetStringExtension)ext.getExtensionObject();
	    // 0b10000000 sets the context-specific class with tag number 0, and the inner key
	    // identifier carries no date or other attribute.
	    this.value = new TaggedValue(0b10000000, 0, true, 
		    new RecipientKeyIdentifier(keyid.getValue(), (GeneralizedTime)null,
		    (OtherKeyAttribute)null).getASN1Object());
	}
    }
    /**
     * The value is only checked against the CHOICE type and is stored as given.
     */
    public KeyAgreeRecipientIdentifier(ASN1Object value) throws PkiException{
	if (!type.match(value)){
	    throw new PkiException("no KeyAgreeRecipientIdentifier");
	}
	this.value = value;
    }
    private KeyAgreeRecipientIdentifier(byte[] data)throws PkiException{
	this.value = ASN1Object.decode(data, type);
    }
    public static KeyAgreeRecipientIdentifier NewIssuerAndSerialNumber(
	    IssuerAndSerialNumber isn) throws PkiException{
	return new KeyAgreeRecipientIdentifier(isn.getASN1Object());
    }
    public static KeyAgreeRecipientIdentifier NewRecipientKeyIdentifier(
	    RecipientKeyIdentifier rki) throws PkiException{
	// Uses the same context tag 0 wrapping as the certificate constructor, so
	// getRecipientKeyIdentifier can unwrap it.
	return new KeyAgreeRecipientIdentifier(new TaggedValue(0b10000000, 0, true,
		rki.getASN1Object()));
    }

    public static KeyAgreeRecipientIdentifier decode(byte[] data)throws PkiException{
	return new KeyAgreeRecipientIdentifier(data);
    }
    public static ChoiceType getASN1Type(){
	return type;
    }
    public ASN1Object getASN1Object(){
	return value;
    }
 
    public IssuerAndSerialNumber getIssuerAndSerialNumber()throws PkiException{
	if (value instanceof Sequence)
	    return new IssuerAndSerialNumber((Sequence) value);
	else
	    return null;
    }
    public RecipientKeyIdentifier getRecipientKeyIdentifier()throws PkiException{
	if (value instanceof Sequence)
	    return null;
	else
	    return new RecipientKeyIdentifier((Sequence)((TaggedValue) value).getInnerValue());
    }
    public int getType(){
	if (value instanceof Sequence)
	    return ISSUER_SN_TYPE;
	else
	    return KEYID_TYPE;
    }
    public boolean match(X509Certificate cert){
	// A null certificate never matches.
	if (cert == null)
	    return false;
	try{
	    if (getType() == ISSUER_SN_TYPE){
		IssuerAndSerialNumber isn = getIssuerAndSerialNumber();
		if (isn == null)
		    return false;
		return isn.match(cert);
	    } else {
		Extensions exts = cert.getExtensions();
		if (exts == null){
		    return false;
		} else {
		    // Without a subject key identifier extension, the certificate cannot match a
		    // key-identifier alternative.
		    Extension ext = exts.get("2.5.29.14");
		    if (ext == null){
			return false;
		    } else {
			OctetStringExtension keyid = (OctetStringExtension)ext.getExtensionObject();
			// The certificate's subject key identifier bytes must equal the stored ones exactly.
			return Arrays.equals(keyid.getValue(), 
				getRecipientKeyIdentifier().getSubjectKeyIdentifier());
		    }
		}
	    }
	} catch (PkiException e){
	    // Decoding errors while reading either side count as no match rather than being thrown.
	    return false;
	}
    }

}
