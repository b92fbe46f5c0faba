/*
 * Wraps the AuthorityKeyIdentifier sequence of three optional tagged fields: key identifier,
 * issuer names and issuer serial number. Both the decoding path and the public constructor require
 * at least one field. Both also require issuer and serial to be present together or absent
 * together. Each getter looks its field up by name, unwraps the TaggedValue and returns null when
 * the field is absent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * 权威密钥标识符（AuthorityKeyIdentifier）扩展标识了用于证实证书签名的私钥。
 */
public final class AuthorityKeyIdentifierExtension extends ExtensionObject {
	/**
	 * The three tagged types are looked up by their dotted names, so each optional field is
	 * wrapped with its own tag.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("AuthorityKeyIdentifier");
	private static final TaggedType keyIdentifierType = (TaggedType)ASN1TypeManager.getInstance().get("AuthorityKeyIdentifier.keyIdentifier");
	private static final TaggedType authorityCertIssuerType = (TaggedType)ASN1TypeManager.getInstance().get("AuthorityKeyIdentifier.authorityCertIssuer");
	private static final TaggedType authorityCertSerialNumberType = (TaggedType)ASN1TypeManager.getInstance().get("AuthorityKeyIdentifier.authorityCertSerialNumber");

	private Sequence seq;

	private AuthorityKeyIdentifierExtension(byte[] code) throws PkiException {
		this.seq = (Sequence)ASN1Object.decode(code,type);
		// A decoded sequence with no fields at all is refused.
		if (seq.size()==0) {
			throw new PkiException("keyIdentifier、authorityCertIssuer、authorityCertSerialNumber are all absent");
		}
		ASN1Object tmp = seq.get("authorityCertIssuer");
		ASN1Object tmp2 = seq.get("authorityCertSerialNumber");
		// Issuer without serial, or serial without issuer, is refused; this check and the next
		// cover the two mixed cases.
		if (tmp==null && tmp2!=null) {
			throw new PkiException("authorityCertIssuer、authorityCertSerialNumber must both be present or both be absent");
		}
		if (tmp!=null && tmp2==null) {
			throw new PkiException("authorityCertIssuer、authorityCertSerialNumber must both be present or both be absent");
		}
	}
	
	/**
	 * 创建一个<code>AuthorityKeyIdentifierExtension</code>对象
	 * @param keyIdentifier 密钥的哈希值
	 * @param authorityCertIssuer 发行者
	 * @param authorityCertSerialNumber 序列号【DER编码值】
	 * @throws PkiException 在创建过程中发生错误，抛出该异常
	 */
	public AuthorityKeyIdentifierExtension(
			byte[] keyIdentifier, 
            GeneralNames authorityCertIssuer,
            byte[] authorityCertSerialNumber
		) throws PkiException {
		// The same presence rules as the decoding path, checked before anything is built. For
		// example, a key identifier alone is accepted, but an issuer with a null serial throws.
		if (keyIdentifier==null && authorityCertIssuer==null && authorityCertSerialNumber==null) {
			throw new PkiException("keyIdentifier、authorityCertIssuer、authorityCertSerialNumber are all null");
		}
		if (authorityCertIssuer==null && authorityCertSerialNumber!=null) {
			throw new PkiException("authorityCertIssuer、authorityCertSerialNumber must both be present or both be absent");
		}
		if (authorityCertIssuer!=null && authorityCertSerialNumber==null) {
			throw new PkiException("authorityCertIssuer、authorityCertSerialNumber must both be present or both be absent");
		}
		
		// Only non-null arguments are added, in the order key identifier, issuer, serial.
		seq = new Sequence(type);
		if (keyIdentifier!=null) {
			seq.add(new TaggedValue(keyIdentifierType,
					new OctetString(keyIdentifier)));
		}
		if (authorityCertIssuer!=null) {
			seq.add(new TaggedValue(authorityCertIssuerType,
					authorityCertIssuer.getASN1Object()));
		}
		if (authorityCertSerialNumber!=null) {
			seq.add(new TaggedValue(authorityCertSerialNumberType,
				new net.belrerix.pki.encoding.asn1.Integer(
						new BigInteger(authorityCertSerialNumber))));
		}
	}

	/**
	 * 根据二进制编码得到一个权威密钥标识符扩展对象。
	 * @param code 二进制编码
	 * @return AuthorityKeyIdentifierExtension 扩展对象
	 * @throws PkiException 在解码过程中，发生错误抛出该异常
	 */
	public static AuthorityKeyIdentifierExtension decode(byte[] code) throws PkiException {
		return new AuthorityKeyIdentifierExtension(code);
	}
	
	/**
	 * <p>获得权威密钥标识符扩展的类型
	 * @return 权威密钥标识符扩展的类型SequenceType
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	
	/**
	 * 获得权威密钥标识符的ASN1对象
	 * @return 权威密钥标识符的ASN1对象
	 * @throws PkiException 在创建ASN1对象过程中发生错误，抛出该异常
	 */
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	/**
	 * <p>返回发行者
	 * @return GeneralNames对象
	 * @throws PkiException 在构造GeneralNames对象时，发生错误抛出该异常
	 */
	public GeneralNames getAuthorityCertIssuer() throws PkiException {
		ASN1Object tmp = seq.get("authorityCertIssuer");
		if (tmp==null) {
			return null;
		}
		// The issuer sits inside its tag as a SequenceOf, which is rewrapped as GeneralNames.
		return new GeneralNames((SequenceOf)((TaggedValue)tmp).getInnerValue());
	}

	/**
	 * <p>返回序列号
	 * @return 序列号的DER编码值。
	 */
	public byte[] getAuthorityCertSerialNumber() {
		ASN1Object tmp = seq.get("authorityCertSerialNumber");
		if (tmp==null) {
			return null;
		}
		// Returns the Integer's getContentEncode bytes, the counterpart of the byte array the
		// constructor accepts.
		return ((net.belrerix.pki.encoding.asn1.Integer)((TaggedValue)tmp).getInnerValue()).getContentEncode();
	}

	/**
	 * <p>返回密钥的哈希值。
	 * @return 密钥的哈希值。
	 */
	public byte[] getKeyIdentifier() {
		ASN1Object tmp = seq.get("keyIdentifier");
		if (tmp==null) {
			return null;
		}
		// Returns the OctetString's bytes from inside the tag.
		return ((OctetString)((TaggedValue)tmp).getInnerValue()).getValue();
	}
}
