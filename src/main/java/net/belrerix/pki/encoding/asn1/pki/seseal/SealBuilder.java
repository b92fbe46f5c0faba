/*
 * Collects the parts of an electronic seal for seal type 1 or 2, fixed at construction, and then
 * signs them. Each setter checks its input against the chosen type and returns the builder so
 * calls can be chained. sign and signHash first run check and checkCert and confirm that the
 * signing certificate is in the stamp. They then encode the to-be-signed sequence through getTbs,
 * sign it with the given Signable and return a Seal. The two types differ in how time is encoded,
 * in whether the certificate and algorithm are inside the signed data, and in whether extensions
 * are allowed.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.UTCTime;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class SealBuilder {
	/**
	 * The value -1 means unset and fails check. For type 2, setStamp fills it from the stamp
	 * header; for type 1, setVersion must be called.
	 */
	private int version=-1;
	private Stamp stamp;
	private Date time;
	/**
	 * Raw time bytes used only by type 1; they are either given through setTimeInfo or derived
	 * from time by check.
	 */
	private byte[] timeInfo;
	private String propertyInfo;
	private ArrayList<ExtData> exts=new ArrayList<ExtData>();
	private final int sealType;
	public SealBuilder(int type) throws PkiException {
		if(type==2||type==1){
			this.sealType=type;
		}else{
			throw new PkiException("bad sealType");
		}
	}
	private void check() throws PkiException {
		if(this.version<0){
			throw new PkiException("bad version");
		}
		if(this.stamp==null){
			throw new PkiException("no stamp");
		}
		if(this.timeInfo==null&&this.time==null){
			throw new PkiException("no timeInfo");
		}
		// For type 1, a timeInfo that was set explicitly takes precedence over time: check derives
		// it from time only while it is still null.
		if(this.sealType==1&&this.timeInfo==null){
			this.timeInfo=new UTCTime(this.time).encode();//derive timeInfo from time
		}
		if(this.propertyInfo==null){
			throw new PkiException("no propertyInfo");
		}
	}
	private void checkCert(X509Certificate cert) throws PkiException {
		if(!cert.isInValidity()){
			throw new PkiException("sign cert is not in validty");
		}
		Stamp.checkKeyUsage(cert);
	}
	private ExtensionDatas getExtensionDatas(){
		// When there are no extensions this returns null, so getTbs leaves out the optional tagged
		// field entirely.
		if(this.exts.size()<=0){
			return null;
		}
		ExtensionDatas eds=new ExtensionDatas();
		for(int i=0;i<this.exts.size();i++){
			eds.add(this.exts.get(i));
		}
		return eds;
	}
	/**
	 * Maps signature algorithm OID strings to the hash length in bytes that signHash expects. For
	 * example, any OID in the first group gives 32, so a 20-byte hash paired with it is rejected.
	 * Unknown OIDs throw.
	 */
	private static int getHashLengthFromSignAlgo(String signAlgo) throws PkiException {
		if(signAlgo.equals("1.2.840.113549.1.1.11")||
				signAlgo.equals("1.2.840.10045.4.3.2")||
				signAlgo.equals("2.16.840.1.101.3.4.3.2")||
				signAlgo.equals("1.2.156.10197.1.501")||
				signAlgo.equals("1.2.156.10197.1.504")){
			return 32;
		}else if(signAlgo.equals("1.2.840.113549.1.1.5")||
				signAlgo.equals("1.2.840.10045.4.1")||
				signAlgo.equals("1.2.840.10040.4.3")){
			return 20;
		}else if(signAlgo.equals("1.2.840.113549.1.1.14")||
				signAlgo.equals("1.2.840.10045.4.3.1")||
				signAlgo.equals("2.16.840.1.101.3.4.3.1")){
			return 28;
		}else if(signAlgo.equals("1.2.840.113549.1.1.12")||
				signAlgo.equals("1.2.840.10045.4.3.3")){
			return 48;
		}else if(signAlgo.equals("1.2.840.113549.1.1.13")||
				signAlgo.equals("1.2.840.10045.4.3.4")){
			return 64;
		}else if(signAlgo.equals("1.2.840.113549.1.1.15")){
			return 28;
		}else if(signAlgo.equals("1.2.840.113549.1.1.16")){
			return 32;
		}else if(signAlgo.equals("2.16.840.1.101.3.4.3.13")||
				signAlgo.equals("2.16.840.1.101.3.4.3.9")){
			return 28;
		}else if(signAlgo.equals("2.16.840.1.101.3.4.3.14")||
				signAlgo.equals("2.16.840.1.101.3.4.3.10")){
			return 32;
		}else if(signAlgo.equals("2.16.840.1.101.3.4.3.15")||
				signAlgo.equals("2.16.840.1.101.3.4.3.11")){
			return 48;
		}else if(signAlgo.equals("2.16.840.1.101.3.4.3.16")||
				signAlgo.equals("2.16.840.1.101.3.4.3.12")){
			return 64;
		}else{
			throw new PkiException("unsupport sign algo:"+signAlgo);
		}
	}
	public static SealBuilder getInstance(int sealType) throws PkiException {
		return new SealBuilder(sealType);
	}
	private byte[] getTbs(byte[] hash,X509Certificate cert,String signAlgo,ExtensionDatas eds) throws PkiException {
		// Type 2 signs the version, the stamp, a GeneralizedTime, the hash bit string, the
		// property info and, when present, the extensions under tag 0. Type 1 signs the timeInfo
		// bytes in place of the time, and also the signer certificate and the algorithm OID.
		if(this.sealType!=1){
			Sequence seq=new Sequence(Seal.gbTbsType);
			seq.add(new Integer(this.version));
			seq.add(this.stamp.getASN1Object());
			seq.add(new GeneralizedTime(this.time));
			seq.add(new BitString(0,hash));
			seq.add(new IA5String(this.propertyInfo));
			if(eds!=null){
				seq.add(new TaggedValue(0x80,0,false,eds.getASN1Object()));
			}
			return seq.encode();
		}else{
			Sequence seq=new Sequence(Seal.tbsType);
			seq.add(new Integer(this.version));
			seq.add(this.stamp.getASN1Object());
			seq.add(new BitString(0,timeInfo));
			seq.add(new BitString(0,hash));
			seq.add(new IA5String(this.propertyInfo));
			seq.add(new OctetString(cert.derEncode()));
			seq.add(new ObjectIdentifier(signAlgo));
			return seq.encode();
		}
	}
	public SealBuilder addExtension(ExtData ext) throws PkiException {
		if(this.sealType!=2){
			throw new PkiException("GM/T 0031 no extension");
		}
		this.exts.add(ext);
		return this;
	}
	public SealBuilder setPropertyInfo(String info) throws PkiException {
		new IA5String(info);//validates the IA5String format
		this.propertyInfo=info;
		return this;
	}
	public SealBuilder setStamp(Stamp stamp) throws PkiException {
		if(!stamp.isSEStamp()){
			throw new PkiException("not SEStamp");
		}
		int theStampType=stamp.getStampType();
		// For type 2 the seal version is taken from the stamp header, overriding any earlier
		// setVersion; for type 1 the only requirement is a type 1 stamp.
		if(this.sealType==2){
			if(theStampType==2){
				this.version=stamp.getEstampInfo().getHeader().getVersion();//复写版本号
			}else{
				throw new PkiException("not GB/T 38540 SEStamp");
			}
		}else if(this.sealType==1){
			if(theStampType!=1){
				throw new PkiException("not GM/T 0031 SEStamp");
			}
		}
		this.stamp=stamp;
		return this;
	}
	public SealBuilder setTime(Date time) throws PkiException {
		if(this.sealType==2){
			new GeneralizedTime(time);//检查
		}else{
			new UTCTime(time);//检查
			this.timeInfo=null;//check() derives it again from this time
		}
		this.time=time;
		return this;
	}
	public SealBuilder setTimeInfo(byte[] timeInfo) throws PkiException {
		if(this.sealType==2){
			throw new PkiException("GB/T 38540 unsupport setTimeInfo(byte[] timeInfo),use setTime(Date time)");
		}else{
			this.timeInfo=timeInfo;
		}
		return this;
	}
	public SealBuilder setVersion(int version) throws PkiException {
		if(this.sealType==2){
			// The version is compared only when a stamp is already set. Setting the version first
			// is allowed, because setStamp later replaces it.
			if(this.stamp!=null){
				int i=stamp.getEstampInfo().getHeader().getVersion();
				if(version!=i){
					throw new PkiException("GB/T 38540 SESeal version must be SEStamp version");
				}
			}
		}
		this.version=version;
		return this;
	}
	public Seal sign(byte[] src,int offset,int len,X509Certificate signCert,Signable ss,Hashable h,String signAlgo) throws PkiException {
		// Order matters here: check may fill timeInfo, which getTbs then encodes. The certificate
		// must be within its validity period, pass Stamp's key-usage check and be present in the
		// stamp before anything is hashed or signed.
		this.check();
		this.checkCert(signCert);
		if(!this.stamp.hasCert(signCert,h)){
			throw new PkiException("sign cert not in stamp");
		}
		// Only the range from offset to offset+len of src is hashed, using the hash algorithm that
		// Seal derives from signAlgo.
		byte[] hash=h.hash(Seal.getHashAlgoFromSignAlgo(signAlgo),src,offset,len);
		ExtensionDatas eds=getExtensionDatas();
		byte[] tbs=this.getTbs(hash,signCert,signAlgo,eds);
		byte[] signValue=ss.sign(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(signAlgo),tbs,0,tbs.length);
		if(sealType!=1){
			return new Seal(version,stamp,time,hash,propertyInfo,signCert,signAlgo,signValue,eds);
		}else{
			// Built from the timeInfo bytes the signature covers, as in signHash.
			return new Seal(version,stamp,timeInfo,hash,propertyInfo,signCert,signAlgo,signValue);
		}
	}
	public Seal sign(byte[] src,X509Certificate signCert,Signable ss,Hashable h,String signAlgo) throws PkiException {
		return sign(src,0,src.length,signCert,ss,h,signAlgo);
	}
	public Seal signHash(byte[] hash,X509Certificate signCert,Signable ss,String signAlgo,Hashable h) throws PkiException {
		this.check();
		this.checkCert(signCert);
		if(!this.stamp.hasCert(signCert,h)){
			throw new PkiException("sign cert not in stamp");
		}
		// The caller supplies the hash, so its length is checked against the signature algorithm
		// instead of being computed here.
		int hashLen=getHashLengthFromSignAlgo(signAlgo);
		if(hashLen!=hash.length){
			throw new PkiException("bad hash length");
		}
		ExtensionDatas eds=getExtensionDatas();
		byte[] tbs=this.getTbs(hash,signCert,signAlgo,eds);
		byte[] signValue=ss.sign(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(signAlgo),tbs,0,tbs.length);
		// Type 1 seals carry no extensions, since addExtension rejects them for that type.
		if(sealType!=1){
			return new Seal(version,stamp,time,hash,propertyInfo,signCert,signAlgo,signValue,eds);
		}else{
			return new Seal(version,stamp,timeInfo,hash,propertyInfo,signCert,signAlgo,signValue);
		}
	}
}
