/*
 * Represents V2Form, a sequence whose three components are all optional: an untagged GeneralNames
 * issuer, a [0]-tagged IssuerSerial and a [1]-tagged ObjectDigestInfo. The building constructor
 * appends whichever parts are present and wraps the last two in their tagged types. The decoding
 * constructor checks the sequence type, then tells the components apart by whether they are tagged
 * and by their tag number.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

/**
 * V2Form::= SEQUENCE { issuerName GeneralNames OPTIONAL, 
 * 						baseCertificateID [0]IssuerSerial OPTIONAL, 
 * 						objectDigestInfo [1]ObjectDigestInfo OPTIONAL -- issuerName MUST be present in this case --}
 */
public final class V2Form {
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("V2Form");
	private static final TaggedType baseCertificateIDType = (TaggedType) ASN1TypeManager
			.getInstance().get("baseCertificateID");
	private static final TaggedType objectDigestInfoType = (TaggedType) ASN1TypeManager
			.getInstance().get("objectDigestInfo");

	private GeneralNames issuerName;
	private IssuerSerial baseCertificateID;
	private ObjectDigestInfo objectDigestInfo;
	private Sequence value;
	
	public V2Form(GeneralNames issuerName)
			throws PkiException {
		this(issuerName, null, null);
	}
	
	public V2Form(GeneralNames issuerName, IssuerSerial baseCertificateID,
			ObjectDigestInfo objectDigestInfo) throws PkiException {
		this.issuerName = issuerName;
		this.baseCertificateID = baseCertificateID;
		this.objectDigestInfo = objectDigestInfo;
		value = new Sequence(type);
		// Parts are added in schema order, and the issuer stays untagged. Being untagged is how
		// the decoding constructor recognises the issuer as the first element.
		if(null != issuerName){
			value.add(issuerName.getASN1Object());
		}
		if(null != baseCertificateID){
			value.add(new TaggedValue(baseCertificateIDType, baseCertificateID.getASN1Object()));
		}
		if(null != objectDigestInfo){
			value.add(new TaggedValue(objectDigestInfoType, objectDigestInfo.getASN1Object()));
		}
	}

	public V2Form(Sequence value) throws PkiException {
		if (!type.match(value)) {
			throw new PkiException("not V2Form");
		}
		this.value = value;
		if(null != value){
			int offset = 0;
			// Only the issuer is untagged, so an untagged first element must be the issuer, and
			// the tag scan starts after it. For example, [GeneralNames, [1]ObjectDigestInfo] gives
			// offset 1; then i=1 with tag 1 fills objectDigestInfo, and baseCertificateID stays
			// null.
			if(!(value.get(0) instanceof TaggedValue)){
				this.issuerName = new GeneralNames((SequenceOf)value.get(0));
				offset = 1;
			}
			for(int i=offset;i<value.size();i++){
				TaggedValue tmp = (TaggedValue)value.get(i);
				// Tags other than 0 and 1 are passed over without an error.
				if(tmp.getTagNumber() == 0){
					this.baseCertificateID = new IssuerSerial((Sequence)tmp.getInnerValue());
				}
				if(tmp.getTagNumber() == 1){
					this.objectDigestInfo = new ObjectDigestInfo((Sequence)tmp.getInnerValue());
				}
			}
		}
	}


	public static V2Form decode(byte[] encoded) throws PkiException {
		ASN1Object obj = ASN1Object.decode(encoded, type);
		if (type.match(obj)) {
			return new V2Form((Sequence) obj);
		}
		throw new PkiException("not V2Form");
	}

	/** 获取ASN1类型 */
	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return value;
	}

	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}

	public GeneralNames getIssuerName() {
		return issuerName;
	}

	public ObjectDigestInfo getObjectDigestInfo() {
		return objectDigestInfo;
	}

	

}
