package net.belrerix.pki.encoding.asn1.pki.tsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * RFC 3161
 * <p>
 * Accuracy ::= SEQUENCE {
 *       seconds        INTEGER              OPTIONAL,
 *       millis     [0] INTEGER  (1..999)    OPTIONAL,
 *       micros     [1] INTEGER  (1..999)    OPTIONAL  }
 */
public final class Accuracy {
	
	private static final SequenceType type =(SequenceType) ASN1TypeManager.getInstance().get("Accuracy");
	
	private Sequence seq;
	
	/**
	 * 构造函数
	 * @param seconds 0为表示没有
	 * @param millis 0表示没有
	 * @param micros 0表示没有
	 */
	public Accuracy(int seconds, int millis, int micros) throws PkiException {
		// Zero means the field is left out, so only negative seconds are rejected.
		if (seconds<0) {
			throw new PkiException("seconds<0");
		}
		// The schema allows 1..999; 0 is also accepted here and means the field is omitted, so the
		// accepted range is 0..999.
		if (millis<0 || millis>999) {
			throw new PkiException("millis is not in [0-999]");
		}
		if (micros<0 || micros>999) {
			throw new PkiException("micros is not in [0-999]");
		}
		
		// Each field is added only when positive. If all three are 0, the result encodes as an
		// empty SEQUENCE.
		seq = new Sequence(type);
		if(seconds>0)
			seq.add(new Integer(seconds));
		// 128: context-specific tag class
		if(millis>0)
			seq.add(new TaggedValue(128, 0, true, new Integer(millis)));
		if(micros>0)
			seq.add(new TaggedValue(128, 1, true, new Integer(micros)));
	}

	/**
	 * 用seq构造
	 * @param seq
	 * @throws PkiException 如果seq不是Accuracy
	 */
	public Accuracy(Sequence seq) throws PkiException {
		if(!type.match(seq))
			throw new PkiException("not Accuracy");
		this.seq = seq;
	}

	/**
	 * 使用DER编码数据进行构造
	 * @param encoded
	 * @throws PkiException 如果不是Accuracy
	 */
	private Accuracy(byte[] encoded) throws PkiException {
		seq = (Sequence)ASN1Object.decode(encoded, type);
	}
	
	/**
	 * 解码Accuray的DER编码数据
	 * @param encoded Accuracy的DER编码数据
	 * @throws PkiException 当encoded不是一个合法的Accuracy DER编码时.
	 */
	public static Accuracy decode(byte[] encoded) throws PkiException {
		return new Accuracy(encoded);
	}

	/**
	 * 获取Accuracy的定义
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
	 * Micros
	 * @return Micros，0表示没有此项
	 */
	public int getMicros() throws PkiException {
		// An absent field reads back as 0, the same value the constructor uses to omit it, so
		// absent and zero cannot be told apart.
		ASN1Object obj = seq.get("micros");
		if(obj==null)
			return 0;
		else
			return ((Integer)obj).getIntegerValue();
	}

	/**
	 * Millis
	 * @return Millis，0表示没有此项
	 */
	public int getMillis() throws PkiException {
		ASN1Object obj = seq.get("millis");
		if(obj==null)
			return 0;
		else
			return ((Integer)obj).getIntegerValue();
	}

	/**
	 * Seconds
	 * @return Seconds，0表示没有此项
	 */
	public int getSeconds() throws PkiException {
		ASN1Object obj = seq.get("seconds");
		if(obj==null)
			return 0;
		else
			return ((Integer)obj).getIntegerValue();
	}
	
	
}
