/*
 * Wraps the BasicConstraints sequence of a cA boolean and an optional path length. The constructor
 * always writes cA, even when false, and adds the path length only for a CA with a non-negative
 * value. getPathLenConstraint reports an absent path length as -1; getPathLenConstraintValue
 * reports it as null.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * 基本限制（BasicConstraints）扩展指出证书主体是否是CA
 */
public final class BasicConstraintsExtension extends ExtensionObject {
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("BasicConstraints");
	private Sequence seq;
	
	/**
	 * 创建一个<code>BasicConstraintsExtension</code>对象
	 * @param cA 是否是CA证书
	 * @param pathLenConstraint 路径长度，小于0时不设置
	 * @throws PkiException 在创建过程中发生错误，抛出该异常
	 */
	public BasicConstraintsExtension(
			boolean cA, 
            int pathLenConstraint) throws PkiException {
		seq = new Sequence(type);
		// For a non-CA, pathLenConstraint is ignored: (false, 3) encodes only False.
		if (cA==false) {
			seq.add(net.belrerix.pki.encoding.asn1.Boolean.False);
		}
		else {
			seq.add(net.belrerix.pki.encoding.asn1.Boolean.True);
			// (true, -1) encodes only True, and getPathLenConstraint then returns -1; (true, 0)
			// encodes True and 0.
			if (pathLenConstraint>=0) {
				seq.add(new net.belrerix.pki.encoding.asn1.Integer(pathLenConstraint));
			}
		}
	}

	private BasicConstraintsExtension(byte[] code) throws PkiException {
		this.seq = (Sequence)ASN1Object.decode(code,type);
	}

	/**
	 * 根据二进制编码得到一个基本限制扩展对象。
	 * @param code 二进制编码
	 * @return BasicConstraintsExtension 扩展对象
	 * @throws PkiException 在解码过程中，发生错误抛出该异常
	 */
	public static BasicConstraintsExtension decode(byte[] code) throws PkiException {
		return new BasicConstraintsExtension(code);
	}
	
	/**
	 * <p>获得基本限制扩展的类型
	 * @return 基本限制扩展的类型SequenceType
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * 获得基本限制的ASN1对象
	 * @return 基本限制的ASN1对象
	 * @throws PkiException 在创建ASN1对象过程中发生错误，抛出该异常
	 */
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}
	
	/**
	 * <p>返回路径长度
	 * @return 路径长度，-1代表没有限制
	 * @throws PkiException 在获取内部值时，发生错误抛出该异常
	 */
	public int getPathLenConstraint() throws PkiException {
		ASN1Object tmp = seq.get("pathLenConstraint");
		if (tmp==null) {
			return -1;
		}
		int i = ((net.belrerix.pki.encoding.asn1.Integer)tmp).getIntegerValue();
		// A negative stored value throws, so -1 is left to mean "absent" only.
		if (i<0) {
			throw new PkiException("PathLenConstraint < 0");
		}
		return i;
	}
	
	/**
	 * <p>返回路径长度
	 * @return BigInteger对象，如果不存在，返回null
	 * @throws PkiException 在获取内部值时，发生错误抛出该异常
	 */
	public BigInteger getPathLenConstraintValue() throws PkiException {
		ASN1Object tmp = seq.get("pathLenConstraint");
		if (tmp==null) {
			return null;
		}
		// Unlike getPathLenConstraint, this variant neither converts to int nor rejects negative
		// values.
		return ((net.belrerix.pki.encoding.asn1.Integer)tmp).getValue();
	}

	/**
	 * <p>返回是否是CA证书
	 * @return 是否是CA证书
	 */
	public boolean isCA() {
		return ((net.belrerix.pki.encoding.asn1.Boolean)seq.get("cA")).isTrue();
	}
}
