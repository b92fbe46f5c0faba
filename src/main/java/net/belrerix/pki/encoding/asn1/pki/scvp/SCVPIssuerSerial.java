/*
 * Holds an issuer-and-serial pair as a two-element SEQUENCE: element 0 is the issuer as
 * GeneralNames, element 1 the serial as an ASN.1 INTEGER. The pair comes from a SEQUENCE checked
 * against the registered SCVPIssuerSerial type, from an X.509 or attribute certificate, or from
 * decoded bytes, and the getters read the two elements by position. Both match methods compare the
 * serial first, check the issuer only if the serials are equal, and return false instead of
 * throwing when a PkiException occurs.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.math.BigInteger;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pmi.AttributeCertificate;

public final class SCVPIssuerSerial {
	private static final SequenceType type;
	static {
		type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPIssuerSerial");
	}
	
	private Sequence seq;
	
	
	/**
	 * 以SEQUENCE对象建立一个SCVPIssuerSerial对象
	 * @param seq SEQUENCE对象
	 * @throws PkiException 参数不是SCVPIssuerSerial
	 */
	public SCVPIssuerSerial(Sequence seq) throws PkiException {
		if (!type.match(seq)) {
			throw new PkiException("not SCVPIssuerSerial");
		}
		this.seq = seq;
	}
	
	/**
	 * 由证书建立一个SCVPIssuerSerial对象
	 * @param cert x509证书对象
	 * @throws PkiException x509证书参数不合法
	 */
	public SCVPIssuerSerial(X509Certificate cert) throws PkiException {
		seq = new Sequence(type);
		// An X.509 issuer is stored as a GeneralNames holding exactly one directoryName entry,
		// which is the form match(X509Certificate) searches for.
		GeneralName gn = GeneralName.NewDirectoryName(cert.getIssuer());
		GeneralNames gns = new GeneralNames();
		gns.add(gn);
		seq.add(gns.getASN1Object());
		// BigInteger(byte[]) reads the serial as big-endian two's complement. An empty array makes
		// it throw NumberFormatException.
		seq.add(new Integer(new BigInteger(cert.getSerialNumber())));
	}
	
	/**
	 * 由证书建立一个SCVPIssuerSerial对象
	 * @param cert 属性证书对象
	 * @throws PkiException 属性证书参数不合法
	 */
	public SCVPIssuerSerial(AttributeCertificate cert) throws PkiException {
		seq = new Sequence(type);
		GeneralNames issuer = cert.getV2IssuerName();
		if (issuer == null) {
			throw new PkiException("cert no V2IssuerName");
		}
		seq.add(issuer.getASN1Object());
		seq.add(new Integer(new BigInteger(cert.getSerialNumber())));
	}
	
	/**
	 * 从对象编码中解析对象
	 * @param buf 对象编码
	 * @throws PkiException 参数不是SCVPIssuerSerial
	 */
	private SCVPIssuerSerial(byte[] buf) throws PkiException {
		seq = (Sequence)ASN1Object.decode(buf, type);
	}
	
	/**
	 * 从对象编码中解析对象
	 * @param buf 对象编码
	 * @return 解析出的对象
	 * @throws PkiException 参数不是SCVPIssuerSerial
	 */
	public static SCVPIssuerSerial decode(byte[] buf) throws PkiException {
		return new SCVPIssuerSerial(buf);
	}
	
	/**
	 * 得到该对象的ASN1类型
	 * @return ASN1类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * Returns the ASN1 object
	 * @return Sequence
	 */
	public Sequence getASN1Object() {
		return seq;
	}
	
	/**
	 * 得到证书的颁发者
	 * @return 颁发者
	 * @throws PkiException 发生错误
	 */
	public GeneralNames getIssuer() throws PkiException {
		return new GeneralNames((SequenceOf)seq.get(0));
	}
	
	/**
	 * 得到证书序列号
	 * @return 证书序列号
	 */
	public byte[] getSerialNumber() {
		// Returns the INTEGER's content octets, which both match methods compare byte for byte
		// with the certificate's serial bytes.
		return ((Integer)seq.get(1)).getContentEncode();
	}
	
	/**
	 * 判断该证书是否和本对象相配
	 * @param cert x509证书
	 * @return 如果证书和本对象相配,返回true;否则返回false
	 */
	public boolean match(X509Certificate cert) {
		try {
			if (!Arrays.equals(getSerialNumber(), cert.getSerialNumber())) return false;
			GeneralNames issuerNames = getIssuer();
			int nc = issuerNames.size();
			// The certificate issuer is encoded once, and each directoryName entry is compared
			// with it as encoded bytes, so a match needs identical encodings. The first equal
			// entry returns true.
			byte[] cert_issuer = cert.getIssuer().getASN1Object().encode();
			for (int i = 0; i < nc; i++) {
				GeneralName in = issuerNames.get(i);
				// 4: directoryName
				if ((in.getType() == 4) && 
					Arrays.equals(in.getDirectoryName().getASN1Object().encode(), cert_issuer)) {
					return true;
				}
			}
			// Also reached when the issuer list is empty or holds no directoryName entry.
			return false;
		} catch (PkiException e){
			return false;
		}
	}
	
	/**
	 * 判断该属性证书是否和本对象相配
	 * @param cert 属性证书
	 * @return 如果证书和本对象相配,返回true;否则返回false
	 */
	public boolean match(AttributeCertificate cert) {
		try {
			if (!Arrays.equals(getSerialNumber(), cert.getSerialNumber())) return false;
			GeneralNames issuerName1 = getIssuer();
			GeneralNames issuerName2 = cert.getV2IssuerName();
			if (issuerName2 == null) return false;
			// Unlike the X.509 case, the whole GeneralNames is compared as one encoding, so every
			// entry and their order must be identical.
			return Arrays.equals(issuerName1.getASN1Object().encode(), issuerName2.getASN1Object().encode());
		} catch (PkiException e) {
			return false;
		}
	}
}
