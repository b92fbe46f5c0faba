/*
 * Wraps an SCVP CVResponse SEQUENCE in an ASN1Data view named "CVResponse" and reads its fields
 * back as typed objects. An instance comes from decoding DER bytes, from checking a Sequence
 * against the registered type, or from assembling parts. The Date constructor only converts
 * producedAt and hands off to the GeneralizedTime constructor, which does all the checks and
 * building. Required fields (version, server configuration ID, production time, status) are read
 * by their bare name. Optional tagged fields are read by name plus ".value", where null means
 * absent.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.math.BigInteger;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

/**
 * SCVPResponse
 * <pre>
 * CVResponse ::= SEQUENCE {
        cvResponseVersion              INTEGER,
        serverConfigurationID          INTEGER,
        producedAt                     GeneralizedTime,
        responseStatus                 ResponseStatus,
        respValidationPolicy           [0] ValidationPolicy OPTIONAL,
        requestRef                     [1] IMPLICIT RequestReference OPTIONAL,
        requestorRef                   [2] GeneralNames OPTIONAL,
        requestorName                  [3] GeneralNames OPTIONAL,
        replyObjects                   [4] ReplyObjects OPTIONAL,
        respNonce                      [5] OCTET STRING OPTIONAL,
        serverContextInfo              [6] OCTET STRING OPTIONAL,
        cvResponseExtensions           [7] Extensions OPTIONAL,
        requestorText                  [8] UTF8String OPTIONAL
    }
 * </pre>
 */
public final class CVResponse
{
	public static final String OID = "1.2.840.113549.1.9.16.1.11";
	
	/**
	 * Looked up once by name from the shared type registry when the class loads. Decoding and the
	 * Sequence constructor check input against it, and the assembling constructor builds on it.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("CVResponse");
	
	/**
	 * ASN1 data
	 */
	private ASN1Data data;
	
	/**
	 * 
	 * @param b encode
	 * @throws PkiException exception
	 */
	private CVResponse(byte[] b) throws PkiException
	{
		// The cast holds because decoding is done against a SEQUENCE type; a decoding failure
		// leaves the constructor before data is set.
		Sequence seq = (Sequence) ASN1Object.decode(b, type);
		data = new ASN1Data("CVResponse", seq);
	}
	
	/**
	 * 
	 * @param cvResponseVersion version
	 * @param serverConfigurationID serverConfigurationID
	 * @param producedAt producedAt
	 * @param responseStatus responseStatus
	 * @param respValidationPolicy respValidationPolicy
	 * @param requestRef requestRef
	 * @param requestorRef requestorRef
	 * @param requestorName requestorName
	 * @param replyObjects replyObjects
	 * @param respNonce respNonce
	 * @param serverContextInfo serverContextInfo
	 * @param responseExtensions responseExtensions
	 * @param requestorText requestorText
	 * @throws PkiException exception
	 */
	public CVResponse(int cvResponseVersion, byte[] serverConfigurationID, Date producedAt,
            ResponseStatus responseStatus, ValidationPolicy respValidationPolicy,
            RequestReference requestRef, GeneralNames requestorRef, GeneralNames requestorName,
            ReplyObjects replyObjects, byte[] respNonce, byte[] serverContextInfo,
            Extensions responseExtensions, String requestorText)
    	throws PkiException
	{
		// A null Date is passed on as null, so the delegated constructor reports "producedAt is
		// NULL" instead of GeneralizedTime being built from null.
		this(
				cvResponseVersion,
				serverConfigurationID,				
				producedAt == null ? null : new GeneralizedTime(producedAt),
				responseStatus,
				respValidationPolicy,
				requestRef,
				requestorRef,
				requestorName,
				replyObjects,
				respNonce,
				serverContextInfo,
				responseExtensions,
				requestorText);
	}
	
	/**
	 * 
	 * @param cvResponseVersion version
	 * @param serverConfigurationID serverConfigurationID
	 * @param producedAt producedAt
	 * @param responseStatus responseStatus
	 * @param respValidationPolicy respValidationPolicy
	 * @param requestRef requestRef
	 * @param requestorRef requestorRef
	 * @param requestorName requestorName
	 * @param replyObjects replyObjects
	 * @param respNonce respNonce
	 * @param serverContextInfo serverContextInfo
	 * @param responseExtensions responseExtensions
	 * @param requestorText requestorText
	 * @throws PkiException exception
	 */
	public CVResponse(int cvResponseVersion, byte[] serverConfigurationID, GeneralizedTime producedAt,
            ResponseStatus responseStatus, ValidationPolicy respValidationPolicy,
            RequestReference requestRef, GeneralNames requestorRef, GeneralNames requestorName,
            ReplyObjects replyObjects, byte[] respNonce, byte[] serverContextInfo,
            Extensions responseExtensions, String requestorText)
    	throws PkiException
	{
		// The version is an int and cannot be missing. These three object arguments are required;
		// every other argument may be null to leave its field out.
		if (serverConfigurationID == null)
		{
			throw new PkiException("serverConfigurationID is NULL");
		}
		if (producedAt == null)
		{
			throw new PkiException("producedAt is NULL");
		}
		if (responseStatus == null)
		{
			throw new PkiException("responseStatus is NULL");
		}
		// Fields are appended in schema order because a SEQUENCE is positional, so a new optional
		// field belongs in its schema position.
		Sequence seq = new Sequence(type);
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(cvResponseVersion));
		// BigInteger(byte[]) reads the array as signed big-endian two's complement: {0x01, 0x00}
		// gives 256 and {0xFF} gives -1. An empty array makes BigInteger throw
		// NumberFormatException, not PkiException.
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(serverConfigurationID)));
		seq.add(producedAt);
		seq.add(responseStatus.getASN1Object());
		// context-specific tags (class 128)
		if (respValidationPolicy != null)
		{
			// Tag numbers 0 to 8 follow the schema above. The flag is true for every explicitly
			// tagged field.
			seq.add(new TaggedValue(128, 0, true, respValidationPolicy.getASN1Object()));
		}
		if (requestRef != null)
		{
			// The flag is false because the schema marks requestRef IMPLICIT; this is the only
			// such field in the response.
			seq.add(new TaggedValue(128, 1, false, requestRef.getASN1Object()));
		}
		if (requestorRef != null)
		{
			seq.add(new TaggedValue(128, 2, true, requestorRef.getASN1Object()));
		}
		if (requestorName != null)
		{
			seq.add(new TaggedValue(128, 3, true, requestorName.getASN1Object()));
		}
		if (replyObjects != null)
		{
			seq.add(new TaggedValue(128, 4, true, replyObjects.getASN1Object()));
		}
		if (respNonce != null)
		{
			// respNonce and serverContextInfo are both OCTET STRINGs, so only their tags 5 and 6
			// tell them apart on reading.
			seq.add(new TaggedValue(128, 5, true, new OctetString(respNonce)));
		}
		if (serverContextInfo != null)
		{
			seq.add(new TaggedValue(128, 6, true, new OctetString(serverContextInfo)));
		}
		if (responseExtensions != null)
		{
			seq.add(new TaggedValue(128, 7, true, responseExtensions.getASN1Object()));
		}
		if (requestorText != null)
		{
			seq.add(new TaggedValue(128, 8, true, new UTF8String(requestorText)));
		}
		// Built once; the getters read this same sequence for the life of the object.
		data = new ASN1Data("CVResponse", seq);
	}
	
	/**
	 * 
	 * @param seq sequence
	 * @throws PkiException exception
	 */
	public CVResponse(Sequence seq) throws PkiException
	{
		// Rejects any sequence that does not fit the registered CVResponse type, so the getters'
		// casts can rely on the field types.
		if (!type.match(seq))
		{
			throw new PkiException("bad CVResponse");
		}
		this.data = new ASN1Data("CVResponse", seq);
	}
	
	/**
	 * 
	 * @param b encode
	 * @return CVResponse
	 * @throws PkiException exception
	 */
	public static CVResponse decode(byte[] b) throws PkiException
	{
		// Goes through the private byte constructor, which decodes against the registered type.
		return new CVResponse(b);
	}
	
	/**
	 * 
	 * @return ASN1 type
	 */
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	public ASN1Object getASN1Object() throws PkiException
	{
		return data.getValue();
	}
	
	public Extensions getCvResponseExtensions() throws PkiException
	{
		ASN1Object value = data.getValue("cvResponseExtensions.value");
		return (value == null) ? null : new Extensions((SequenceOf)value);
	}
	
	public int getCvResponseVersion() throws PkiException
	{
		// The version is required, so it is read without a null check and converted to an int.
		return ((net.belrerix.pki.encoding.asn1.Integer)data.getValue("cvResponseVersion")).getIntegerValue();
	}
	
	public Date getProducedAt() throws PkiException
	{
		// producedAt is required, so the cast and the conversion to Date run without a null check.
		return ((GeneralizedTime)data.getValue("producedAt")).getTime();
	}
	
	public ReplyObjects getReplyObjects() throws PkiException
	{
		ASN1Object value = data.getValue("replyObjects.value");
		return (value == null) ? null : new ReplyObjects((SequenceOf)value);
	}
	
	public RequestReference getRequestRef() throws PkiException
	{
		ASN1Object value = data.getValue("requestRef.value");
		// The inner value of the IMPLICIT [1] field is cast to TaggedValue before being handed to
		// RequestReference.
		return (value == null) ? null : new RequestReference((TaggedValue)value);
	}
	
	public GeneralNames getRequestorName() throws PkiException
	{
		ASN1Object value = data.getValue("requestorName.value");
		// Here requestorName is a GeneralNames list, unlike the single GeneralName in the request.
		return (value == null) ? null : new GeneralNames((SequenceOf)value);
	}
	
	public GeneralNames getRequestorRef() throws PkiException
	{
		ASN1Object value = data.getValue("requestorRef.value");
		return (value == null) ? null : new GeneralNames((SequenceOf)value);
	}
	
	public String getRequestorText() throws PkiException
	{
		ASN1Object value = data.getValue("requestorText.value");
		return (value == null) ? null : ((UTF8String) value).getString();
	}
	
	public byte[] getRespNonce() throws PkiException
	{
		ASN1Object value = data.getValue("respNonce.value");
		return (value == null) ? null : ((OctetString) value).getValue();
	}
	
	public ValidationPolicy getRespValidationPolicy() throws PkiException
	{
		ASN1Object value = data.getValue("respValidationPolicy.value");
		return (value == null) ? null : new ValidationPolicy((Sequence)value);
	}
	
	public ResponseStatus getResponseStatus() throws PkiException
	{
		ASN1Object value = data.getValue("responseStatus");
		// responseStatus is required, so the value is wrapped directly with no null check.
		return new ResponseStatus((Sequence)value);
	}
	
	public byte[] getServerConfigurationID() throws PkiException
	{
		// Returns the content octets of the stored INTEGER, the two's-complement form of the
		// number that was built from the caller's array, rather than that array itself.
		return ((net.belrerix.pki.encoding.asn1.Integer)data.getValue("serverConfigurationID")).getContentEncode();
	}
	
	public byte[] getServerContextInfo() throws PkiException
	{
		ASN1Object value = data.getValue("serverContextInfo.value");
		// Read from tag 6; null means the response carries no server context information.
		return (value == null) ? null : ((OctetString) value).getValue();
	}
}
