/*
 * Represents the TargetCert sequence: a required IssuerSerial naming the target certificate,
 * followed by an optional GeneralName and an optional ObjectDigestInfo. One constructor assembles
 * the Sequence from those parts. The other accepts a decoded Sequence, checks it against the
 * registered type, and rebuilds the parts by component name. getASN1Object returns that Sequence
 * either way.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;

/** TargetCert::=SEQUENCE */
public final class TargetCert  {
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("TargetCert");
	private IssuerSerial targetCertificate;
	private GeneralName targetName;
	private ObjectDigestInfo certDigestInfo;
	private Sequence value;
	
	public TargetCert(IssuerSerial targetCertificate, GeneralName targetName, ObjectDigestInfo certDigestInfo) throws PkiException{
		this.targetCertificate = targetCertificate;
		this.targetName = targetName;
		this.certDigestInfo = certDigestInfo;
		// Components are appended in schema order, and absent optional ones are skipped.
		// targetCertificate is dereferenced without a null check, so it must not be null.
		value = new Sequence(type);
		value.add(targetCertificate.getASN1Object());
		if(null!=targetName){//可选项
			value.add(targetName.getASN1Object());
		}
		if(null!=certDigestInfo){
			value.add(certDigestInfo.getASN1Object());
		}
	}
	
	public TargetCert(Sequence value) throws PkiException{
		if (type.match(value)) {
			this.value = value;
			this.targetCertificate = new IssuerSerial((Sequence)value.get("targetCertificate"));
			// An optional component that is absent comes back as null, and the matching field then
			// stays null too.
			TaggedValue targetName = (TaggedValue)value.get("targetName");
			if(null!=targetName){
				this.targetName = new GeneralName(targetName);
			}
			Sequence status = (Sequence)value.get("certDigestInfo");
			if(null!=status){
				this.certDigestInfo = new ObjectDigestInfo(status);	
			}
		} else {	
			throw new PkiException("not TargetCert");
		}
	}


	public static TargetCert decode(byte[] encoded) throws PkiException {
		ASN1Object obj = ASN1Object.decode(encoded, type);
		if (type.match(obj)) {
			return new TargetCert((Sequence) obj);
		}
		throw new PkiException("not TargetCert");
	}

	/** 获取ASN1类型 */
	public static SequenceType getASN1Type() {
		return type;
	}
	public ASN1Object getASN1Object() {
		return value;
	}
	
	
	public ObjectDigestInfo getCertDigestInfo() {
		return certDigestInfo;
	}
	public IssuerSerial getTargetCertificate() {
		return targetCertificate;
	}
	public GeneralName getTargetName() {
		return targetName;
	}
	
	
}
