package net.belrerix.pki.encoding.asn1.pki.tsp;

import java.math.BigInteger;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Boolean;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;

/**
 * 时间戳签名数据结构
 * <p>
    TSTInfo ::= SEQUENCE  {  
          version                      INTEGER  { v1(1) },  
          policy                       TSAPolicyId,  
          messageImprint               MessageImprint,  
            -- MUST have the same value as the similar field in  
            -- TimeStampReq  
          serialNumber                 INTEGER,  
           -- Time-Stamping users MUST be ready to accommodate integers  
           -- up to 160 bits.  
          genTime                      GeneralizedTime,  
          accuracy                     Accuracy                 OPTIONAL,  
          ordering                     BOOLEAN             DEFAULT FALSE,  
          nonce                        INTEGER                  OPTIONAL,  
            -- MUST be present if the similar field was present  
          -- in TimeStampReq.  In that case it MUST have the same value.  
          tsa                          [0] GeneralName          OPTIONAL,  
          extensions                   [1] IMPLICIT Extensions   OPTIONAL  }  
 */
public final class TSTInfo {

	public static final int V1 = 1;
	
	
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("TSTInfo");
	
	private Sequence seq;
	
	/**
	 * 构造对象
	 * @param serialNumber 序列号
	 * @throws PkiException
	 */
	public TSTInfo(int version, 
			String policy, 
			MessageImprint messageImprint, 
			byte[] serialNumber, 
			Date genTime, 
			Accuracy accuracy, 
			boolean ordering, 
			byte[] nonce, 
			GeneralName tsa, 
			Extensions extensions) throws PkiException {
		// The Date is wrapped as a GeneralizedTime; the other constructor does the checks.
		this(version, policy, messageImprint, serialNumber, new GeneralizedTime(genTime), accuracy, ordering, nonce, tsa, extensions);
	}

	/**
	 * 构造对象
	 * @param serialNumber 序列号
	 * @throws PkiException
	 */
	public TSTInfo(int version, 
			String policy, 
			MessageImprint messageImprint, 
			byte[] serialNumber, 
			GeneralizedTime genTime, 
			Accuracy accuracy, 
			boolean ordering, 
			byte[] nonce, 
			GeneralName tsa, 
			Extensions extensions) throws PkiException {
		
		// Only the mandatory fields are checked for null. version is encoded as given, without
		// comparing it to V1.
		if(policy==null)
			throw new PkiException("policy is null");
		if(messageImprint==null)
			throw new PkiException("messageImprint is null");
		if(serialNumber==null)
			throw new PkiException("serialNumber is null");
		if(genTime==null)
			throw new PkiException("genTime is null");
		
		seq = new Sequence(type);
		seq.add(new Integer(version));
		seq.add(new ObjectIdentifier(policy));
		seq.add(messageImprint.getASN1Object());
		// The bytes are read as a big-endian two's-complement number: {0x80} gives -128, and
		// {0x00,0x80} gives 128. An empty array makes BigInteger throw.
		seq.add(new Integer(new BigInteger(serialNumber)));
		seq.add(genTime);
		if(accuracy!=null)
			seq.add(accuracy.getASN1Object());
		// ordering is DEFAULT FALSE, so DER encodes it only when true.
		if(ordering)
			seq.add(Boolean.True);
		// The same two's-complement rule applies. getNonce returns the minimal form, so
		// {0x00,0x01} reads back as {0x01}.
		if(nonce!=null)
			seq.add(new Integer(new BigInteger(nonce)));
		// 128: context-specific tag class
		if(tsa!=null)
			seq.add(new TaggedValue(128, 0, false, tsa.getASN1Object()));
		if(extensions!=null)
			seq.add(new TaggedValue(128, 1, true, extensions.getASN1Object()));
	}

	/**
	 * 用seq构造
	 * @param seq
	 * @throws PkiException 如果seq不是TSTInfo
	 */
	public TSTInfo(Sequence seq) throws PkiException {
		if(!type.match(seq))
			throw new PkiException("not TSTInfo");
		this.seq = seq;
	}

	/**
	 * 使用DER编码数据进行构造
	 * @param encoded
	 * @throws PkiException 如果不是一个合法的TSTInfo对象
	 */
	public TSTInfo(byte[] encoded) throws PkiException {
		this(encoded, 0, encoded.length);
	}

	/**
	 * 使用DER编码数据进行构造
	 * @param encoded
	 * @throws PkiException 如果不是TSTInfo
	 */
	public TSTInfo(byte[] encoded, int offset, int length) throws PkiException {
		ASN1Object ao = ASN1Object.decode(encoded, offset, length, type);
		// A null decode result is reported as not a TSTInfo.
		if(ao==null)
			throw new PkiException("not TSTInfo");
		this.seq = (Sequence)ao;
	}

	/**
	 * 解码TSTInfo的DER编码数据
	 * @param encoded TSTInfo的基本编码数据
	 * @throws PkiException 当encoded不是一个合法的TSTInfo DER编码时.
	 */
	public static TSTInfo decode(byte[] encoded) throws PkiException {
		return new TSTInfo(encoded);
	}

	/**
	 * 获取TSTInfo的定义
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * DER编码的原始数据
	 */
	public byte[] derEncode() throws PkiException {
		return seq.encode();
	}

	/**
	 * 获取ASN1对象
	 */
	public Sequence getASN1Object() {
		return seq;
	}
	
	/**
	 * 获取
	 * @return Accuracy,不存在返回null.此方法返回的对象改变会影响到本对象
	 * @throws PkiException
	 */
	public Accuracy getAccuracy() throws PkiException {
		ASN1Object obj = seq.get("accuracy");
		if(obj==null)
			return null;
		return new Accuracy((Sequence)obj);
	}

	/**
	 * 获取
	 * @return Extensions，不存在返回null
	 * @throws PkiException
	 */
	public Extensions getExtensions() throws PkiException {
		ASN1Object obj = seq.get("extensions");
		if(obj==null)
			return null;
		TaggedValue tv = (TaggedValue)obj;
		// Under the implicit [1] tag, the inner value is read directly as the Extensions SEQUENCE
		// OF.
		return new Extensions((SequenceOf)tv.getInnerValue());
	}
	
	/**
	 * 获取
	 * @return MessageImprint
	 * @throws PkiException
	 */
	public MessageImprint getMessageImprint() throws PkiException {
		// Fields 0 to 4 are mandatory and come before every optional field, so fixed indexes are
		// valid for them.
		return new MessageImprint((Sequence)seq.get(2));
	}
	
	/**
	 * 获取
	 * @return byte[]，不存在返回null
	 */
	public byte[] getNonce() throws PkiException {
		ASN1Object obj = seq.get("nonce");
		if(obj==null)
			return null;
		return ((Integer)obj).getValue().toByteArray();
	}
	
	/**
	 * 获取PolicyOid，取字符串结果
	 * @return policyOid
	 */
	public String getPolicy() throws PkiException {
		return ((ObjectIdentifier)seq.get(1)).getString();
	}
	
	/**
	 * 获取序列号
	 * @return 序列号
	 */
	public byte[] getSerialNumber() throws PkiException {
		return ((Integer)seq.get(3)).getValue().toByteArray();
	}
	
	/**
	 * 获取
	 * @return Date
	 * @throws PkiException
	 */
	public Date getTime() throws PkiException {
		return ((GeneralizedTime)seq.get(4)).getTime();
	}
	
	/**
	 * 获取GeneralName
	 * @return GeneralName，不存在时返回null
	 * @throws PkiException
	 */
	public GeneralName getTsa() throws PkiException {
		ASN1Object obj = seq.get("tsa");
		if(obj==null)
			return null;
		TaggedValue tv = (TaggedValue)obj;
		// The inner value is the tagged CHOICE alternative of GeneralName, because [0] wraps it
		// explicitly.
		tv = (TaggedValue)tv.getInnerValue();
		return new GeneralName(tv);
	}

	/**
	 * 获取字段值
	 * @return int
	 * @throws PkiException
	 */
	public int getVersion() throws PkiException {
		return ((Integer)seq.get(0)).getIntegerValue();
	}
	
	/**
	 * 获取字段值
	 * @return boolean，不存在时，返回false
	 * @throws PkiException
	 */
	public boolean isOrdering() throws PkiException {
		ASN1Object obj = seq.get("ordering");
		if(obj==null)
			return false;
		// An absent ordering field reads as false, matching DEFAULT FALSE.
		return ((Boolean)obj).isTrue();
	}
	
}
