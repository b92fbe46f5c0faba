package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
* OtherRevInfo
* <pre>
OtherRevInfo ::= SEQUENCE {
	riType OBJECT IDENTIFIER,
	riValue ANY }
* </pre>
*/
public final class OtherRevInfo{

	/**
	 * Position 0 holds the riType OID and position 1 holds the riValue of any ASN.1 type.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPOtherRevInfo");
	
	private Sequence seq;

	/**
	 * OtherRevInfo 制作方法
	 * @param riType riType成员
	 * @param riValue riValue成员
	 * @throws PkiException
	 */
	public OtherRevInfo(String riType, ASN1Object riValue) throws PkiException{
		
		// The constructor places no restriction of its own on riValue because the member is ANY.
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(riType));
		seq.add(riValue);

	}

	/**
	 * OtherRevInfo 制作方法
	 * @param sequence 符合OtherRevInfo结构的Sequence
	 * @throws PkiException
	 */
	public OtherRevInfo(Sequence sequence) throws PkiException{
		//check
		if(!type.match(sequence)) throw new PkiException("not OtherRevInfo");
		this.seq = sequence;
	}

	private OtherRevInfo(byte[] der) throws PkiException{
		//decode
		seq = (Sequence)ASN1Object.decode(der, type);
	}

	/**
	 * 根据二进制数据码流恢复OtherRevInfo
	 * @param der 使用DER编码规则编码后的二进制数据码流
	 * @return OtherRevInfo对象
	 * @throws PkiException
	 */
	public static OtherRevInfo decode(byte[] der) throws PkiException{
		return new OtherRevInfo(der);
	} 
	
	/**
	 * 获取OtherRevInfo的ASN1Type
	 * @return OtherRevInfo的ASN1Type
	 */
	public static SequenceType getASN1Type(){
		return type;
	}

	/**
	 * 获取此OtherRevInfo对应的内层的ASN1对象
	 * @return 此OtherRevInfo对应的内层的ASN1对象
	 * @throws PkiException 
	*/
	public ASN1Object getASN1Object() throws PkiException{
		return seq;
	}
	
	/**
	 * 获取riType成员
	 * @return riType成员
	 */
	public String getRiType() {
		// Returns the dotted OID string at position 0.
		return ((ObjectIdentifier)seq.get(0)).getString();
	}

	/**
	 * 获取riValue成员
	 * @return riValue成员
	 */
	public ASN1Object getRiValue() {
		return seq.get(1);
	}

}
