/*
 * Represents an extension whose value is a sequence of DigestInfo entries, using an ASN.1 type
 * registered as BelrerixPrevCertThumbPrint. Instances start empty and are filled with add, or come
 * from decode; get, size and getASN1Object all read the same underlying sequence.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * 前一张证书的指纹扩展
 * 
 *
 */
public final class BelrerixPrevCertThumbPrintExtension extends ExtensionObject 
{
	/**
	 * Looked up by name once when the class loads and shared by every instance for both building
	 * and decoding.
	 */
	private static final SequenceOfType type;
	static {
		ASN1TypeManager typeManager = ASN1TypeManager.getInstance();
		type  = (SequenceOfType) typeManager.get("BelrerixPrevCertThumbPrint");
	}
	
	private SequenceOf seqOf;
	
	public BelrerixPrevCertThumbPrintExtension() {
		this.seqOf = new SequenceOf(type);
	}
	
	/**
	 * Decodes DER against the shared type, and the cast expects the decoder to return a
	 * SequenceOf.
	 */
	private BelrerixPrevCertThumbPrintExtension(byte[] code) throws PkiException {
		this.seqOf = (SequenceOf) ASN1Object.decode(code, type);
	}

	public static BelrerixPrevCertThumbPrintExtension decode(byte[] code) throws PkiException {
		BelrerixPrevCertThumbPrintExtension extension = new BelrerixPrevCertThumbPrintExtension(code);
		return extension;
	}
	
	public static SequenceOfType getASN1Type() {
		return type;
	}
	
	public void add(DigestInfo digestInfo) throws PkiException {
		ASN1Object asn1Object = digestInfo.getASN1Object();
		this.seqOf.add(asn1Object);
	}
	
	/**
	 * Each element is expected to be a Sequence shaped as a DigestInfo; a null element from the
	 * sequence comes back as null.
	 */
	public DigestInfo get(int index) throws PkiException {
		ASN1Object obj = this.seqOf.get(index);
		if(obj == null) {
			return null;
		}
		return new DigestInfo((Sequence)obj);
	}
	
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return this.seqOf;
	}
	
	public int size() {
		return this.seqOf.size();
	}

}
