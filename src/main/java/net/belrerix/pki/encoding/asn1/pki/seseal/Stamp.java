/*
 * Wraps an electronic seal's ASN.1 sequence in one of two layouts, recorded in stampType. GMT_0031
 * nests the certificate, signature algorithm OID and signature bit string in a sub-sequence at
 * index 1. GBT_38540 places the same three items flat at indices 1 to 3, after the seal info at
 * index 0. A Stamp comes from a parsed Sequence, from decoded bytes, or from a signed seal info
 * and its parts. verify checks the seal info, validity periods, picture size, certificate validity
 * and key usage before verifySignature rebuilds the signed bytes with getTbs, the same routine
 * StampBuilder.sign uses.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * 电子印章解析类
 *  提供电子印章的解析与签名验章功能。
 */

public final class Stamp {
	/** 表示国密Stamp */
	public static final int GMT_0031 = 1;

	/** 表示遵循国标的Stamp */
	public static final int GBT_38540 = 2;

	/**
	 * Named schemas are looked up once from the shared registry when the class loads, and every
	 * instance reuses them.
	 */
	private final static ASN1TypeManager manager = ASN1TypeManager.getInstance();

	private final static SequenceType type = (SequenceType) manager.get("SESeal");
	private final static SequenceType tbsType = (SequenceType) manager.get("SESeal_TBS");
	private final static SequenceType gbType = (SequenceType) manager.get("GBSESeal");
	private final static SequenceType signInfoType = (SequenceType) manager.get("SES_SignInfo");

	/**
	 * The getters read fixed child indices, so stampType must always describe the actual layout of
	 * seq.
	 */
	private Sequence seq;
	private final int stampType;

	public Stamp(Sequence seq) throws PkiException {
		// The GB schema is tried first, so a sequence matching both schemas is treated as
		// GBT_38540.
		if (gbType.match(seq)) {
			stampType = GBT_38540;
		} else if (type.match(seq)) {
			stampType = GMT_0031;
		} else {
			throw new PkiException("not SESeal");
		}
		this.seq = seq;
	}

	/**
	 * The layout follows the seal info's own type, not a separate argument. For both layouts the
	 * signature is stored with zero unused bits, which getSignedValue requires when reading it
	 * back.
	 */
	public Stamp(StampInfo esealInfo, X509Certificate cert, String signatureAlgorithm, byte[] signValue) throws PkiException{
		if(esealInfo.isSEStamp() == false){
			throw new PkiException("not SEStamp");
		}
		stampType = esealInfo.getStampType();

		if(stampType == GMT_0031){
			seq = new Sequence(type);
			seq.add(esealInfo.getASN1Object());
			Sequence signInfo = new Sequence(signInfoType);
			signInfo.add(new OctetString(cert.derEncode()));
			signInfo.add(new ObjectIdentifier(signatureAlgorithm));
			signInfo.add(new BitString(0,signValue));
			seq.add(signInfo);
		}else{
			seq = new Sequence(gbType);
			seq.add(esealInfo.getASN1Object());
			seq.add(new OctetString(cert.derEncode()));
			seq.add(new ObjectIdentifier(signatureAlgorithm));
			seq.add(new BitString(0,signValue));
		}
	}

	private Stamp(byte [] data) throws PkiException {
		boolean b = false;
		try {
			// If the GB decode throws, the GMT decode is tried. If that also fails, its exception
			// reaches the caller. b records which decode succeeded.
			seq = (Sequence)ASN1Object.decode(data, gbType);
			b = true;
		} catch (PkiException ex) {
			seq = (Sequence)ASN1Object.decode(data, type);
		}

		if(b){
			stampType = GBT_38540;
		}else{
			stampType = GMT_0031;
		}
	}

	/**
	 * Only a present keyUsage extension can reject a certificate. A missing extension block or a
	 * missing keyUsage extension passes, and one of the two checked bits is enough.
	 */
	public static void checkKeyUsage(X509Certificate cert) throws PkiException {
		Extensions exts = cert.getExtensions();
		if(exts == null)
			return;
		// keyUsage
		Extension ext = exts.get("2.5.29.15");
		if(ext == null)
			return;
		NamedBitStringExtension kuExt = (NamedBitStringExtension)ext.getExtensionObject();
		// digitalSignature 或 nonRepudiation
		if(!kuExt.isSet(0) && !kuExt.isSet(1)){
			throw new PkiException("not sign cert");
		}
	}

	public static Stamp decode(byte[] data) throws PkiException {
		return new Stamp(data);
	}

	/**
	 * For GMT_0031 the signed bytes encode the seal info, the certificate's DER and the algorithm
	 * OID as one SESeal_TBS sequence. For GBT_38540 only the seal info is encoded, and signCert
	 * and signature are ignored.
	 */
	public static byte[] getTbs(int stampType, final StampInfo esProp, final X509Certificate signCert, final String signature) throws PkiException {
		Sequence tbsSeq;
		if(stampType == GMT_0031){
			tbsSeq = new Sequence(tbsType);
			tbsSeq.add(esProp.getASN1Object());
			tbsSeq.add(new OctetString(signCert.derEncode()));
			tbsSeq.add(new ObjectIdentifier(signature));
		}else{
			tbsSeq = esProp.getASN1Object();
		}
		return tbsSeq.encode();
	}
	
	public Sequence getASN1Object() throws PkiException{
		return seq;
	}

	/**
	 * Returns the schema matching stampType; anything other than GMT_0031 maps to the GB schema.
	 */
	public SequenceType getASN1Type(){
		if(stampType == GMT_0031)
			return type;
		return gbType;
	}

	/**
	 * The certificate is the octet string at index 0 of the nested sign info for GMT_0031, or at
	 * index 1 of the top sequence for GBT_38540.
	 */
	public X509Certificate getCert() throws PkiException{
		if(stampType == GMT_0031){
			Sequence signInfo = (Sequence)seq.get(1);
			return new X509Certificate(((OctetString)signInfo.get(0)).getValue());
		}
		return new X509Certificate(((OctetString)seq.get(1)).getValue());
	}

	public StampInfo getEstampInfo() throws PkiException{
		return new StampInfo((Sequence)seq.get(0));
	}

	/**
	 * Example: for GMT_0031 the OID is child 1 of seq.get(1); for GBT_38540 it is seq.get(2).
	 */
	public String getSignatureAlgorithm() throws PkiException{
		Sequence signInfo;
		byte idx;
		if(stampType == GMT_0031){
			signInfo = (Sequence)seq.get(1);
			idx = 1;
		}else{
			signInfo = seq;
			idx = 2;
		}
		return ((ObjectIdentifier)signInfo.get(idx)).getString();
	}

	public byte[] getSignedValue() throws PkiException{
		Sequence signInfo;
		byte idx;
		if(stampType == GMT_0031){
			signInfo = (Sequence)seq.get(1);
			idx = 2;
		}else{
			signInfo = seq;
			idx = 3;
		}
		// For GMT_0031 this reads child 2 of the nested sign info; for GBT_38540 it reads child 3
		// of seq. A bit string with unused bits is not a whole number of bytes, so it is rejected.
		BitString val = (BitString)signInfo.get(idx);
		if(val.getUnusedBits() != 0){
			throw new PkiException("signedValue unusedBits is not zeor:"+val.getUnusedBits());
		}
		return val.getValue();
	}

	public int getStampType(){
		return stampType;
	}

	/**
	 * 判断电子印章中是否包含指定用户证书
	 *
	 * @param userCert 用户证书
	 * @param hashFunction
	 * @return 是否包含
	 */
	public boolean hasCert(X509Certificate userCert, Hashable hashFunction){
		// Any PkiException while parsing or comparing yields false. An empty certificate or digest
		// list also yields false.
		try{
			StampInfo esealInfo = getEstampInfo();
			ESPropertyInfo esPropInfo = esealInfo.getProperty();
			// List type 1 compares full DER encodings byte for byte. Any other type compares
			// digests computed with hashFunction.
			if(esPropInfo.getCertListType() == 1){
				X509Certificate[] seCerts = esPropInfo.getCertList();

				byte[] certData = userCert.derEncode();

				for(int i = 0 ;i < seCerts.length; i++){
					if(Arrays.equals(seCerts[i].derEncode(), certData)){
						return true;
					}
				}
			}else{
				CertDigestList cl = esPropInfo.getCertDigestList();
				for(int i = 0 ;i < cl.size(); i++){
					if(cl.get(i).match(hashFunction, userCert))
						return true;
				}
			}
		}catch(PkiException ignored){
		}
		return false;
	}

	public boolean isSEStamp(){
		// Any failure to parse the seal info counts as not a seal, rather than an exception.
		try{
			StampInfo seInf = getEstampInfo();
			return seInf.isSEStamp();
		}catch(PkiException ex){}
		return false;
	}

	/**
	 * 验证电子印章
	 *
	 * @param time      验证时间
	 * @param verifible 验证接口
	 * @return 验证结果
	 * @throws PkiException 验证失败异常
	 */
	public boolean verify(Date time, Verifible verifible) throws PkiException {
		// Each failed check throws rather than returning false. Only the signature check's outcome
		// is returned as a boolean.
		if (!isSEStamp()) {
			throw new PkiException("not SEStamp");
		}
		StampInfo property = getEstampInfo();
		ESPropertyInfo esPropInfo = property.getProperty();
		if (esPropInfo.getCertListType() == 1) {
			if (esPropInfo.getCertList().length == 0) {
				throw new PkiException("no seal signer cert");
			}
		} else if (esPropInfo.getCertDigestList().size() == 0) {
			throw new PkiException("no seal signer cert");
		}
		// Before and after are strict, so a time equal to validStart or validEnd is accepted.
		if (time.before(esPropInfo.getValidStart())) {
			throw new PkiException("stamp is not reached validity period");
		}
		if (time.after(esPropInfo.getValidEnd())) {
			throw new PkiException("stamp is expired");
		}

		ESPictureInfo picInf = property.getPicture();
		// Only negative sizes are rejected; a height or width of zero passes.
		if (picInf.getHeight() < 0) {
			throw new PkiException("the height of picture is less than zero");
		}
		if (picInf.getWidth() < 0) {
			throw new PkiException("the width of picture is less than zero");
		}

		X509Certificate cert = getCert();
		// Checks the certificate's validity at the given time, not at the current time.
		if (!cert.isInValidity(time))
			throw new PkiException("cert is not in validity");
		checkKeyUsage(cert);
		return verifySignature(verifible);
	}

	/**
	 * 验证电子印章签名
	 * @param verifible 验证接口
	 * @return 验证结果
	 * @throws PkiException 验证失败异常
	 */
	public boolean verifySignature(Verifible verifible) throws PkiException {
		X509Certificate cert = getCert();
		String signAlgId = getSignatureAlgorithm();
		byte[] sign = getSignedValue();
		// The signed bytes are recomputed by re-encoding the parsed seal info, so the result
		// depends on that encoding reproducing the bytes that were signed.
		byte[] data = getTbs(stampType, getEstampInfo(), cert, signAlgId);
		// The algorithm identifier carries null parameters, matching how StampBuilder.sign builds
		// it.
		AlgorithmIdentifier alg = AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(signAlgId);
		return verifible.verify(cert.getSubjectPublicKeyInfo().getPublicKey(), alg, data, 0, data.length, sign);
	}
}
