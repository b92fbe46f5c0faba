package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

/**
* NameValidationAlgParms
* <pre>
NameValidationAlgParms ::= SEQUENCE{
	nameCompAlgId OBJECT IDENTIFIER,
	validationNames GeneralNames }
* </pre>
*/
public final class NameValidationAlgParms{

	/**
	 * Two-member sequence: position 0 is the comparison algorithm OID and position 1 is the
	 * GeneralNames.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPNameValidationAlgParms");
	
	private Sequence seq;

	/**
	 * NameValidationAlgParms 制作方法
	 * @param nameCompAlgId nameCompAlgId成员
	 * @param validationNames validationNames成员
	 * @throws PkiException
	 */
	public NameValidationAlgParms(String nameCompAlgId, GeneralNames validationNames) throws PkiException{
		
		// Neither argument is checked. A null validationNames fails with NullPointerException at
		// its getASN1Object call.
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(nameCompAlgId));
		seq.add(validationNames.getASN1Object());

	}

	/**
	 * NameValidationAlgParms 制作方法
	 * @param sequence 符合NameValidationAlgParms结构的Sequence
	 * @throws PkiException
	 */
	public NameValidationAlgParms(Sequence sequence) throws PkiException{
		//check
		if(!type.match(sequence)) throw new PkiException("not NameValidationAlgParms");
		this.seq = sequence;
	}

	private NameValidationAlgParms(byte[] der) throws PkiException{
		//decode
		seq = (Sequence)ASN1Object.decode(der, type);
	}

	/**
	 * 根据二进制数据码流恢复NameValidationAlgParms
	 * @param der 使用DER编码规则编码后的二进制数据码流
	 * @return NameValidationAlgParms对象
	 * @throws PkiException
	 */
	public static NameValidationAlgParms decode(byte[] der) throws PkiException{
		return new NameValidationAlgParms(der);
	} 
	
	/**
	 * 获取NameValidationAlgParms的ASN1Type
	 * @return NameValidationAlgParms的ASN1Type
	 */
	public static SequenceType getASN1Type(){
		return type;
	}

	/**
	 * 获取此NameValidationAlgParms对应的内层的ASN1对象
	 * @return 此NameValidationAlgParms对应的内层的ASN1对象
	*/
	public ASN1Object getASN1Object() throws PkiException{
		return seq;
	}

	
	/**
	 * 名称验证算法
	 */
	public static final String NAME_VAL_ALG = "1.3.6.1.5.5.7.19.2";
	
	/**
	 *	DN比较算法
	 */
	public static final String NVA_DN_COMP_ALG = "1.3.6.1.5.5.7.19.4";
	
	/**
	 * 获取nameCompAlgId成员
	 * @return nameCompAlgId成员
	 */
	public String getNameCompAlgId() {
		// Returns the dotted OID string, which can be compared with NVA_DN_COMP_ALG.
		return ((ObjectIdentifier)seq.get(0)).getString();
	}

	/**
	 * 获取validationNames成员
	 * @return validationNames成员
	 * @throws PkiException
	 */
	public GeneralNames getValidationNames() throws PkiException {
		// The member is rewrapped on every call, so each call returns a new GeneralNames object.
		return new GeneralNames((SequenceOf)seq.get(1));
	}

}
