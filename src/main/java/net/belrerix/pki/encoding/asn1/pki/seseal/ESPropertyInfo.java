/*
 * Wraps the ASN.1 property-info sequence of a seal stamp, which comes in one of two layouts chosen
 * by stampType. Layout 1 holds the type, the name, a certificate list and three UTCTime dates.
 * Layout 2 adds an integer cert-list kind at index 2, which moves the list to index 3, and its
 * dates are GeneralizedTime. Objects are built from values, from an already parsed Sequence or
 * from DER, and every getter reads its field by position from the held Sequence, so each index
 * depends on stampType. certListType decides whether the list holds whole certificates or a digest
 * list.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.UTCTime;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class ESPropertyInfo {
	private final static ASN1TypeManager manager=ASN1TypeManager.getInstance();
	private final static SequenceType type=(SequenceType)manager.get("SES_ESPropertyInfo");
	private final static SequenceType gbType=(SequenceType)manager.get("GBSES_ESPropertyInfo");
	/**
	 * Either 1 or 2; it selects which layout seq follows and so which indices and time types the
	 * getters use.
	 */
	private final int stampType;
	/**
	 * Set to CERTLIST_TYPE_CERT or CERTLIST_TYPE_CERTDIGEST for values built here. When read from
	 * layout 2 it is whatever integer is stored, and any other value makes both list getters
	 * throw.
	 */
	private final int certListType;
	private Sequence seq;
	/**
	 * When the boolean is true the result is layout 2, otherwise layout 1. Either way each
	 * certificate is stored as its DER bytes in an octet string, and an empty array is rejected
	 * before any field is set.
	 */
	public ESPropertyInfo(boolean type,int propertyType,String name,X509Certificate[] certs,Date createDate,Date beginDate,Date endDate) throws PkiException {
		if(certs.length==0){
			throw new PkiException("no cert");
		}
		certListType=CERTLIST_TYPE_CERT;
		if(type){
			seq=new Sequence(gbType);
			seq.add(new Integer(propertyType));
			seq.add(new UTF8String(name));
			seq.add(new Integer(CERTLIST_TYPE_CERT));
			SequenceOfType t=(SequenceOfType)manager.get("SES_ESPropertyInfo.certList");
			SequenceOf certList=new SequenceOf(t);
			for(int i=0;i<certs.length;i++){
				certList.add(new OctetString(certs[i].derEncode()));
			}
			seq.add(certList);
			seq.add(new GeneralizedTime(createDate));
			seq.add(new GeneralizedTime(beginDate));
			seq.add(new GeneralizedTime(endDate));
			this.stampType=2;
		}else{
			seq=new Sequence(ESPropertyInfo.type);
			seq.add(new Integer(propertyType));
			seq.add(new UTF8String(name));
			SequenceOfType t=(SequenceOfType)manager.get("SES_ESPropertyInfo.certList");
			SequenceOf certList=new SequenceOf(t);
			for(int i=0;i<certs.length;i++){
				certList.add(new OctetString(certs[i].derEncode()));
			}
			seq.add(certList);
			seq.add(new UTCTime(createDate));
			seq.add(new UTCTime(beginDate));
			seq.add(new UTCTime(endDate));
			this.stampType=1;
		}
	}
	public ESPropertyInfo(Sequence sequence) throws PkiException {
		// Layout 2 is tested first, and a sequence matching neither layout is rejected. Layout 1
		// always implies whole certificates.
		if(gbType.match(sequence)){
			this.stampType=2;
			seq=sequence;
			this.certListType=this.getCertListType(seq);
		}else if(type.match(sequence)){
			this.stampType=1;
			seq=sequence;
			this.certListType=CERTLIST_TYPE_CERT;
		}else{
			throw new PkiException("not SES_ESPropertyInfo");
		}
	}
	private int getCertListType(Sequence seq) throws PkiException {
		Integer i=(Integer)seq.get(2);
		return i.getIntegerValue();
	}
	/**
	 * Tries layout 2 first and falls back to layout 1 only when that decode throws; if the
	 * fallback also fails, its exception propagates to the caller.
	 */
	private ESPropertyInfo(byte[] der) throws PkiException {
		boolean isGb=true;
		try{
			seq=(Sequence)ASN1Object.decode(der,gbType);
		}catch(PkiException e){
			seq=(Sequence)ASN1Object.decode(der,type);
			isGb=false;
		}
		if(isGb){
			this.stampType=2;
			this.certListType=this.getCertListType(seq);
		}else{
			this.stampType=1;
			this.certListType=CERTLIST_TYPE_CERT;
		}
	}
	public static ESPropertyInfo decode(byte[] der) throws PkiException {
		return new ESPropertyInfo(der);
	}
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
	public SequenceType getASN1Type(){
		if(this.stampType==1){
			return type;
		}else{
			return gbType;
		}
	}
	public CertDigestList getCertDigestList() throws PkiException {
		if(this.certListType!=CERTLIST_TYPE_CERTDIGEST){
			throw new PkiException("cert list is not cert digest list");
		}
		// A digest list can only exist in layout 2, where it sits at index 3. The generic element
		// is converted to the digest-list type before it is wrapped.
		SequenceOf seqOf=(SequenceOf)seq.get(3).to(CertDigestList.getASN1Type());
		return new CertDigestList(seqOf);
	}
	public X509Certificate[] getCertList() throws PkiException {
		if(this.certListType!=CERTLIST_TYPE_CERT){
			throw new PkiException("cert list is not certs");
		}
		SequenceOf seqOf;
		// In layout 1 the list at index 2 is used as is, while in layout 2 the element at index 3
		// is first converted to a sequence of octet strings. Each entry is then parsed back into a
		// certificate.
		if(this.stampType==1){
			seqOf=(SequenceOf)seq.get(2);
		}else{
			seqOf=(SequenceOf)seq.get(3).to(new SequenceOfType(OctetStringType.getInstance()));
		}
		X509Certificate[] rt=new X509Certificate[seqOf.size()];
		for(int i=0;i<rt.length;i++){
			rt[i]=new X509Certificate(((OctetString)seqOf.get(i)).getValue());
		}
		return rt;
	}
	public int getCertListType(){
		return certListType;
	}
	public Date getCreateDate() throws PkiException {
		if(this.stampType==1){
			UTCTime time=(UTCTime)seq.get(3);
			return time.getTime();
		}else{
			GeneralizedTime time=(GeneralizedTime)seq.get(4);
			return time.getTime();
		}
	}
	public String getName() throws PkiException {
		UTF8String name=(UTF8String)seq.get(1);
		return name.getString();
	}
	public int getStampType(){
		return this.stampType;
	}
	public int getType() throws PkiException {
		Integer type=(Integer)seq.get(0);
		return type.getIntegerValue();
	}
	/**
	 * The end date is the last element: index 5 in layout 1 and index 6 in layout 2, one position
	 * later because of the cert-list kind at index 2.
	 */
	public Date getValidEnd() throws PkiException {
		if(this.stampType==1){
			UTCTime time=(UTCTime)seq.get(5);
			return time.getTime();
		}else{
			GeneralizedTime time=(GeneralizedTime)seq.get(6);
			return time.getTime();
		}
	}
	public Date getValidStart() throws PkiException {
		if(this.stampType==1){
			UTCTime time=(UTCTime)seq.get(4);
			return time.getTime();
		}else{
			GeneralizedTime time=(GeneralizedTime)seq.get(5);
			return time.getTime();
		}
	}
	public final static int CERTLIST_TYPE_CERT=1;
	public final static int CERTLIST_TYPE_CERTDIGEST=2;
	/**
	 * Always produces layout 2 with the digest-list kind, and rejects an empty digest list.
	 */
	public ESPropertyInfo(int type,String name,CertDigestList alist,Date createDate,Date beginDate,Date endDate) throws PkiException {
		if(alist.size()==0){
			throw new PkiException("no certDigest");
		}
		this.seq=new Sequence(gbType);
		seq.add(new Integer(type));
		seq.add(new UTF8String(name));
		this.certListType=CERTLIST_TYPE_CERTDIGEST;
		seq.add(new Integer(CERTLIST_TYPE_CERTDIGEST));
		seq.add(alist.getASN1Object());
		seq.add(new GeneralizedTime(createDate));
		seq.add(new GeneralizedTime(beginDate));
		seq.add(new GeneralizedTime(endDate));
		this.stampType=2;
	}
}
