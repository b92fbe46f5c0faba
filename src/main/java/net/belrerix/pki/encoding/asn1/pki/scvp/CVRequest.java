/*
 * Wraps an SCVP CVRequest SEQUENCE in an ASN1Data view named "CVRequest" and reads its fields back
 * as typed objects. An instance comes from one of three places: decoding DER bytes, checking an
 * existing Sequence against the registered type, or assembling the sequence from its parts in
 * schema order. Getters look fields up by path. Required fields use their bare name. Tagged
 * optional fields use the name plus ".value", which gives the inner object or null when the field
 * is absent, so each optional getter returns null for a missing field.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

/**
 * SCVPRequest
 * <pre>
 * CVRequest ::= SEQUENCE {
 *        cvRequestVersion               INTEGER,
 *        query                          Query,
 *        requestorRef                   [0] GeneralNames OPTIONAL,
 *        requestNonce                   [1] OCTET STRING OPTIONAL,
 *        requestorName                  [2] IMPLICIT GeneralName OPTIONAL,
 *        responderName                  [3] IMPLICIT GeneralName OPTIONAL,
 *        requestExtensions              [4] Extensions OPTIONAL,
 *        signatureAlg                   [5] AlgorithmIdentifier OPTIONAL,
 *        hashAlg                        [6] OBJECT IDENTIFIER OPTIONAL,
 *        requestorText                  [7] UTF8String OPTIONAL
 *  }
 *  </pre>
 */
public final class CVRequest
{
	public static final String OID = "1.2.840.113549.1.9.16.1.10";
	
	/**
	 * Looked up once by name from the shared type registry when the class loads. Decoding and the
	 * Sequence constructor both check input against it, and the assembling constructor builds on
	 * it.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("CVRequest");
	
	/**
	 * Set once in each constructor and never reassigned, so every getter reads the same sequence.
	 */
	private ASN1Data data;
	
	/**
	 * 
	 * @param b data
	 * @throws PkiException exception
	 */
	private CVRequest(byte[] b) throws PkiException
	{
		// The cast holds because decoding is done against a SEQUENCE type; a decoding failure
		// leaves the constructor before data is set.
		Sequence encoded = (Sequence) ASN1Object.decode(b, type);
		this.data = new ASN1Data("CVRequest", encoded);
	}
	
	/**
	 * 
	 * @param cvRequestVersion version
	 * @param query query
	 * @param requestorRefs requestorRefs
	 * @param requestNonce requestNonce
	 * @param requestorName requestorName
	 * @param responderName responderName
	 * @param requestExtensions requestExtensions
	 * @param signatureAlg sigAlg
	 * @param hashAlg hash alg
	 * @param requestorText requestorText
	 * @throws PkiException exception
	 */
	public CVRequest(int cvRequestVersion, Query query, GeneralNames requestorRefs,
            byte[] requestNonce, GeneralName requestorName, GeneralName responderName,
            Extensions requestExtensions, AlgorithmIdentifier signatureAlg, String hashAlg,
            String requestorText)
    	throws PkiException
	{
		// Query is the only required object argument. The version is a primitive int, and every
		// other argument may be null to leave that optional field out.
		if (query == null)
		{
			throw new PkiException("query is NULL");
		}
		// Fields are appended in the schema's order because a SEQUENCE is positional, so a new
		// optional field belongs in its schema position.
		Sequence seq = new Sequence(type);
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(cvRequestVersion));
		seq.add(query.getASN1Object());
		// context-specific tags (class 128)
		if (requestorRefs != null)
		{
			// Tag numbers 0 to 7 follow the schema above. The flag is true for the explicitly
			// tagged fields.
			seq.add(new TaggedValue(128, 0, true, requestorRefs.getASN1Object()));
		}
		if (requestNonce != null)
		{
			seq.add(new TaggedValue(128, 1, true, new OctetString(requestNonce)));
		}
		if (requestorName != null)
		{
			// The flag is false here and for responderName because the schema marks both fields
			// IMPLICIT.
			seq.add(new TaggedValue(128, 2, false, requestorName.getASN1Object()));
		}
		if (responderName != null)
		{
			seq.add(new TaggedValue(128, 3, false, responderName.getASN1Object()));
		}
		if (requestExtensions != null)
		{
			seq.add(new TaggedValue(128, 4, true, requestExtensions.getASN1Object()));
		}
		if (signatureAlg != null)
		{
			seq.add(new TaggedValue(128, 5, true, signatureAlg.getASN1Object()));
		}
		if (hashAlg != null)
		{
			// hashAlg is a dotted OID string and is parsed into an ObjectIdentifier here.
			seq.add(new TaggedValue(128, 6, true, new ObjectIdentifier(hashAlg)));
		}
		if (requestorText != null)
		{
			// An empty string still adds the field; only null leaves it out.
			seq.add(new TaggedValue(128, 7, true, new UTF8String(requestorText)));
		}
		this.data = new ASN1Data("CVRequest", seq);
	}
	
	/**
	 * 
	 * @param seq sequence
	 * @throws PkiException exception
	 */
	public CVRequest(Sequence seq) throws PkiException
	{
		// Rejects any sequence that does not fit the registered CVRequest type, so the getters'
		// casts can rely on the field types.
		if (!type.match(seq))
		{
			throw new PkiException("bad CVRequest");
		}
		this.data = new ASN1Data("CVRequest", seq);
	}
	
	/**
	 * 
	 * @param b data
	 * @return CVRequest
	 * @throws PkiException exception
	 */
	public static CVRequest decode(byte[] b) throws PkiException
	{
		// Goes through the private byte constructor, which decodes against the registered type.
		return new CVRequest(b);
	}
	
	/**
	 * 
	 * @return ASN1 type
	 */
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 
	 * @return ASN1 object
	 * @throws PkiException exception
	 */
	public ASN1Object getASN1Object() throws PkiException
	{
		return this.data.getValue();
	}
	
	/**
	 * 
	 * @return version
	 * @throws PkiException exception
	 */
	public int getCvRequestVersion() throws PkiException
	{
		// The version is required, so it is read without a null check and converted to an int.
		return ((net.belrerix.pki.encoding.asn1.Integer)this.data.getValue("cvRequestVersion")).getIntegerValue();
	}
	
	/**
	 * 
	 * @return hash alg
	 * @throws PkiException exception
	 */
	public String getHashAlg() throws PkiException
	{
		// The ".value" path steps inside the [6] tag to the OBJECT IDENTIFIER; null means the
		// request has no hashAlg.
		ASN1Object v = this.data.getValue("hashAlg.value");
		return (v == null) ? null : ((ObjectIdentifier)v).getString();
	}
	
	public Query getQuery() throws PkiException 
	{
		ASN1Object value = this.data.getValue("query");
		// query is required, so the value is wrapped directly with no null check.
		return new Query((Sequence)value);
	}
	
	
	public Extensions getRequestExtensions() throws PkiException
	{
		ASN1Object value = this.data.getValue("requestExtensions.value");
		return (value == null) ? null : new Extensions((SequenceOf)value);
	}

	
	public byte[] getRequestNonce() throws PkiException
	{
		ASN1Object value = this.data.getValue("requestNonce.value");
		return (value == null) ? null : ((OctetString) value).getValue();
	}

	
	public GeneralName getRequestorName() throws PkiException
	{
		ASN1Object value = this.data.getValue("requestorName.value");
		// The inner value of the IMPLICIT [2] field is cast to TaggedValue before being handed to
		// GeneralName.
		return (value == null) ? null : new GeneralName((TaggedValue)value);
	}
	
	public GeneralNames getRequestorRef() throws PkiException
	{
		ASN1Object value = this.data.getValue("requestorRef.value");
		return (value == null) ? null : new GeneralNames((SequenceOf)value);
	}
	
	public String getRequestorText() throws PkiException
	{
		ASN1Object value = this.data.getValue("requestorText.value");
		return (value == null) ? null : ((UTF8String) value).getString();
	}
	
	public GeneralName getResponderName() throws PkiException
	{
		ASN1Object value = this.data.getValue("responderName.value");
		return (value == null) ? null : new GeneralName((TaggedValue)value);
	}
	
	public AlgorithmIdentifier getSignatureAlg() throws PkiException
	{
		ASN1Object value = this.data.getValue("signatureAlg.value");
		return (value == null) ? null : new AlgorithmIdentifier((Sequence)value);
	}
	
	/**
	 * 
	 * @return hash alg
	 * @throws PkiException exception
	 */
	public String gethashAlg() throws PkiException
	{
		// Delegates to getHashAlg, so both spellings always return the same value.
		return getHashAlg();
	}
}
