/*
 * Wraps the ASN.1 UserNotice sequence, taken either from a sequence that matches the registered
 * "UserNotice" type, from DER, or from its two optional parts. The getters read fields by name and
 * return null when a field is absent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class UserNotice {
	private Sequence seq;
	/**
	 * Looked up once when the class loads and shared by every constructor and by getASN1Type.
	 */
	private static final SequenceType type= (SequenceType)ASN1TypeManager.getInstance().get("UserNotice");
	
	public UserNotice(Sequence seq) throws PkiException{
		if(type.match(seq)) this.seq=seq;
		else throw new PkiException("not UserNotice");
	}
	
	public UserNotice(NoticeReference noticeRef,DisplayText explicitText) throws PkiException{
		seq = new Sequence(type);
		// Adds in field order, noticeRef before explicitText; null parts are left out, so new
		// UserNotice(null, null) yields an empty sequence.
		if(noticeRef!=null) seq.add(noticeRef.getASN1Object());
		if(explicitText!=null) seq.add(explicitText.getASN1Object());
	}
	
	private UserNotice(byte[] der) throws PkiException{
		// The decoded value is cast to Sequence without a separate type match.
		this.seq = (Sequence)ASN1Object.decode(der, type);
	}
	
	public static UserNotice decode(byte[] der) throws PkiException{
		return new UserNotice(der);
	}
	
	public static SequenceType getASN1Type(){
		return type;
	}
	
	/**
	 * Returns the stored sequence itself, so changes made to it show up in this notice.
	 */
	public Sequence getASN1Object() throws PkiException{
		return this.seq;
	}
	
	public DisplayText getExplicitText() throws PkiException{
		ASN1Object obj = this.seq.get("explicitText");
		if(obj==null) return null;
		else return new DisplayText(obj);
	}
	
	public NoticeReference getNoticeRef() throws PkiException{
		ASN1Object obj = this.seq.get("noticeRef");
		if(obj==null) return null;
		else return new NoticeReference((Sequence)obj);
	}

}
