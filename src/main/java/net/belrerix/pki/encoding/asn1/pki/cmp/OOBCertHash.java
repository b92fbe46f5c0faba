/*
 * Holds a hash value with an optional hash algorithm and an optional certificate identifier as one
 * ASN.1 sequence wrapped in ASN1Data. An instance comes from a sequence that is checked first,
 * from decoded bytes, or from its parts. Getters read fields by path. getHashVal adds a check that
 * the bit string fills whole bytes.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

public final class OOBCertHash {
	private static final SequenceType type 
		= (SequenceType)ASN1TypeManager.getInstance().get("OOBCertHash");
	
	private ASN1Data data;

	public OOBCertHash(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("bad OOBCertHash");
		data = new ASN1Data("OOBCertHash", seq);
	}
	
	/**
	 * Only hashVal is required. The optional tagged fields go in before it, so the element order
	 * is hashAlg, certId, hashVal whichever fields are present.
	 */
	public OOBCertHash(AlgorithmIdentifier hashAlg, CertId certId, BitString hashVal) throws PkiException {
		if (hashVal == null)
			throw new PkiException("hashVal is NULL");
		Sequence seq = new Sequence(type);
		// optional fields carry context-specific tags [0] and [1]
		if (hashAlg != null)
			seq.add(new TaggedValue(0x80, 0, false, hashAlg.getASN1Object()));
		if (certId != null)
			seq.add(new TaggedValue(0x80, 1, false, certId.getASN1Object()));
		seq.add(hashVal);
		data = new ASN1Data("OOBCertHash", seq);
	}
	
	/**
	 * Wraps the raw bytes in a BitString and hands them to the main constructor, so both forms
	 * build the same sequence.
	 */
	public OOBCertHash(AlgorithmIdentifier hashAlg, CertId certId, byte[] hashVal) throws PkiException {
		this(hashAlg, certId, new BitString(0, hashVal));
	}

	/**
	 * Private. Callers reach it through decode.
	 */
	private OOBCertHash(byte[] encoded) throws PkiException {
		Sequence seq = (Sequence)ASN1Object.decode(encoded, type);
		data = new ASN1Data("OOBCertHash", seq);
	}

	public static OOBCertHash decode(byte[] encoded) throws PkiException {
		return new OOBCertHash(encoded);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() throws PkiException {
		return (Sequence)data.getValue();
	}

	/**
	 * Returns null when the [1] field is absent. Otherwise it unwraps the tagged value and builds
	 * a new CertId.
	 */
	public CertId getCertId() throws PkiException {
		ASN1Object value = data.getValue("certId.value");
		if (value == null)
			return null;
		return new CertId((Sequence)value);
	}

	public AlgorithmIdentifier getHashAlg() throws PkiException {
		ASN1Object value = data.getValue("hashAlg.value");
		if (value == null)
			return null;
		return new AlgorithmIdentifier((Sequence)value);
	}

	/**
	 * A non-zero unused-bit count means the last byte is only partly used, and a plain byte array
	 * cannot show that. Such values are rejected here.
	 */
	public byte[] getHashVal() throws PkiException {
		BitString bitString = getHashValObject();
		if (bitString.getUnusedBits() != 0)
			throw new PkiException("hashVal has unusedbits");
		return bitString.getValue();
	}
	
	/**
	 * Returns the BitString as stored, even when it has unused bits.
	 */
	public BitString getHashValObject() throws PkiException {
		return (BitString) data.getValue("hashVal");
	}
	
}
