/*
 * Wraps the MessageImprint SEQUENCE of a hash algorithm and a digest. It is built from parts, from
 * a Sequence that matches the schema, or from DER bytes. The match methods compare the digest
 * first, then the algorithm OID, then the algorithm parameters, treating an absent parameter and
 * an ASN.1 NULL parameter as equal. Any PkiException raised while reading fields makes match
 * return false rather than propagate.
 */
package net.belrerix.pki.encoding.asn1.pki.tsp;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

/**
 * 时间戳请求签名数据摘要<br>
 * MessageImprint ::= SEQUENCE  {  
 *       hashAlgorithm                AlgorithmIdentifier,  
 *       hashedMessage                OCTET STRING  } 
 *
 */
public final class MessageImprint {
	
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("MessageImprint");
	
	private Sequence seq;
	
	/**
	 * 用seq构造
	 * @param seq
	 * @throws PkiException 如果seq不是MessageImprint
	 */
	public MessageImprint(Sequence seq) throws PkiException {
		if(!type.match(seq))
			throw new PkiException("not MessageImprint");
		this.seq = seq;
	}

	/**
	 * 构造对象
	 * @param hashAlgorithm 签名数据的摘要算法
	 * @param hashedMessage 摘要结果
	 * @throws PkiException
	 */
	public MessageImprint(AlgorithmIdentifier hashAlgorithm, byte[] hashedMessage) throws PkiException {
		seq = new Sequence(type);
		// Fields are added in schema order: algorithm first, digest second, which the index-based
		// getters rely on.
		seq.add(hashAlgorithm.getASN1Object());
		seq.add(new OctetString(hashedMessage));
	}

	/**
	 * 使用DER编码数据进行构造
	 * @param encoded
	 * @throws PkiException 如果不是MessageImprint
	 */
	private MessageImprint(byte[] encoded) throws PkiException {
		seq = (Sequence)ASN1Object.decode(encoded, type);
	}

	/**
	 * 解码MessageImprint的DER编码数据
	 * @param encoded MessageImprint的基本编码数据
	 * @throws PkiException 当encoded不是一个合法的MessageImprint DER编码时.
	 */
	public static MessageImprint decode(byte[] encoded) throws PkiException {
		return new MessageImprint(encoded);
	}

	/**
	 * 获取MessageImprint的定义
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * 获取ASN1对象
	 */
	public Sequence getASN1Object() {
		return seq;
	}
	
	/**
	 * 获取hash算法
	 * @return AlgorithmIdentifier 该实例将对seq进行引用，修改会影响该MessageImprint实例
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getHashAlgorithm() throws PkiException {
		// Both fields are mandatory, so fixed positions 0 and 1 always hold the algorithm and the
		// digest.
		return new AlgorithmIdentifier((Sequence)seq.get(0));
	}

	/**
	 * 获取HashedMessage
	 * @return HashedMessage,不做复制，修改会影响该MessageImprint实例
	 * @throws PkiException
	 */
	public byte[] getHashedMessage() throws PkiException {
		return ((OctetString)seq.get(1)).getValue();
	}
	
	/**
	 * 比较摘要算法和摘要值是否匹配，缺省参数与NULL参数视为相同
	 */
	public boolean match(AlgorithmIdentifier hashAlgorithm, byte[] hashedMessage) {
		try {
			// The digest is compared first because a differing hash settles the result without
			// inspecting the algorithm.
			if(!Arrays.equals(getHashedMessage(), hashedMessage))
				return false;
			AlgorithmIdentifier ai = getHashAlgorithm();
			if(!ai.getOid().equals(hashAlgorithm.getOid()))
				return false;
			boolean hasParam1 = ai.hasParam();
			boolean hasParam2 = hashAlgorithm.hasParam();
			boolean hasNullParam1 = ai.hasNullParam();
			boolean hasNullParam2 = hashAlgorithm.hasNullParam();
			// This instance has a real, non-NULL parameter, so the other must have one too, and
			// then the whole DER encodings of both AlgorithmIdentifiers must be equal.
			if(hasParam1 && !hasNullParam1) {
				if(!hasParam2 || hasNullParam2)
					return false;
				return Arrays.equals(ai.getASN1Object().encode(), hashAlgorithm.getASN1Object().encode());
			} else {
				// This instance has no parameter or a NULL one, so the other must as well. For
				// example, NULL here against an absent parameter there returns true.
				if(hasParam2 && !hasNullParam2)
					return false;
				return true;
			}
		} catch (PkiException e) {
			return false;
		}
	}
	
	public boolean match(MessageImprint otherMetimp) {
		try {
			return match(otherMetimp.getHashAlgorithm(), otherMetimp.getHashedMessage());
		} catch (PkiException e) {
			return false;
		}
	}
	
}
