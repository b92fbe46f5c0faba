package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

/**
* KeyAgreePublicKey
* <pre>
KeyAgreePublicKey ::= SEQUENCE {
	Algorithm AlgorithmIdentifier,
	publicKey BIT STRING,
	macAlgorithm AlgorithmIdentifier,
	kdf AlgorithmIdentifier OPTIONAL }
* </pre>
*/
public final class KeyAgreePublicKey{

	/**
	 * Wraps a Sequence checked against the registered type. Members are read by position: 0
	 * algorithm, 1 publicKey, 2 macAlgorithm, 3 kdf.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPKeyAgreePublicKey");
	
	private Sequence seq;

	/**
	 * KeyAgreePublicKey 制作方法
	 * <pre>KeyAgreePublicKey ::= SEQUENCE {
	Algorithm AlgorithmIdentifier,
	publicKey BIT STRING,
	macAlgorithm AlgorithmIdentifier,
	kdf AlgorithmIdentifier OPTIONAL }</pre>
	 * @param sequence 符合KeyAgreePublicKey结构的Sequence
	 * @throws PkiException
	 */
	public KeyAgreePublicKey(Sequence sequence) throws PkiException{
		//check
		if(!type.match(sequence)) throw new PkiException("not KeyAgreePublicKey");
		this.seq = sequence;
	}
	
	/**
	 * KeyAgreePublicKey 制作方法
	 * <pre>KeyAgreePublicKey ::= SEQUENCE {
	Algorithm AlgorithmIdentifier,
	publicKey BIT STRING,
	macAlgorithm AlgorithmIdentifier,
	kdf AlgorithmIdentifier OPTIONAL }</pre>
	 * @param algorithm Algorithm成员
	 * @param publicKey publicKey成员
	 * @param macAlgorithm macAlgorithm成员
	 * @param kdf kdf成员（可选）
	 * @throws PkiException
	 */
	public KeyAgreePublicKey(AlgorithmIdentifier algorithm,
			BitString publicKey,
			AlgorithmIdentifier macAlgorithm,
			AlgorithmIdentifier kdf) throws PkiException{
		// The three mandatory members are rejected when null. kdf may be null.
		if(algorithm == null) throw new PkiException("algorithm is NULL");
		if(publicKey == null) throw new PkiException("publicKey is NULL");
		if(macAlgorithm == null) throw new PkiException("macAlgorithm is NULL");
		
		
		// The add order fixes the positions the getters read. With kdf omitted, the sequence has
		// three elements.
		seq = new Sequence(type);
		seq.add(algorithm.getASN1Object());
		seq.add(publicKey);
		seq.add(macAlgorithm.getASN1Object());
		if(kdf != null)
			seq.add(kdf.getASN1Object());

	}

	/**
	 * Structure checking is left to decoding against `type`. No separate match call is made here.
	 */
	private KeyAgreePublicKey(byte[] der) throws PkiException{
		//decode
		seq = (Sequence)ASN1Object.decode(der, type);
	}

	/**
	 * 根据二进制数据码流恢复KeyAgreePublicKey
	 * @param der 使用DER编码规则编码后的二进制数据码流
	 * @return KeyAgreePublicKey对象
	 * @throws PkiException
	 */
	public static KeyAgreePublicKey decode(byte[] der) throws PkiException{
		return new KeyAgreePublicKey(der);
	} 
	
	/**
	 * 获取KeyAgreePublicKey的ASN1Type
	 * @return KeyAgreePublicKey的ASN1Type
	 */
	public static ASN1Type getASN1Type(){
		return type;
	}

	/**
	 * 获取此KeyAgreePublicKey对应的内层的ASN1对象
	 * @return 此KeyAgreePublicKey对应的内层的ASN1对象
	*/
	public Sequence getASN1Object(){
		return seq;
	}

	/**
	 * 获取算法标志
	 * @return 对应的算法标志
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getAlgorithm() throws PkiException {
		return new AlgorithmIdentifier((Sequence)seq.get(0));
	}
	
	/**
	 * 获取可选的密钥派生算法标志
	 * @return 密钥派生算法标志，不存在时返回null
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getKDF() throws PkiException {
		// A three-element sequence means kdf was absent. Otherwise it sits at position 3.
		if(seq.size()==3) return null;
		return new AlgorithmIdentifier((Sequence)seq.get(3));
	}

	/**
	 * 获取Mac算法标志
	 * @return 对应的Mac算法标志
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getMacAlgorithm() throws PkiException {
		return new AlgorithmIdentifier((Sequence)seq.get(2));
	}

	/**
	 * 获取公钥值
	 * @return 对应的公钥
	 * @throws PkiException
	 */
	public BitString getPublicKey() throws PkiException {
		return (BitString)seq.get(1);
	}
}
