package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.cms.ContentInfo;

/**
 * SCVP响应集合表,根据一次CVRequest请求,
 * 可以同时有多个响应返回,这些响应为SCVPResponse
 * ,即ContentInfo
 */
public final class SCVPResponses {
	private static final SequenceOfType type;
	static {
		type = (SequenceOfType)ASN1TypeManager.getInstance().get("SCVPResponses");
	}

	/**
	 * list holds the responses. seqOf holds the ASN.1 form once it is known, either the object
	 * passed in or the one built by getASN1Object.
	 */
	private ArrayList<ContentInfo> list;
	private SequenceOf seqOf;
	
	/**
	 * 建立SCVPResponses
	 */
	public SCVPResponses() {
		list = new ArrayList<ContentInfo>();
	}

	/**
	 * 以SequenceOf对象建立对象
	 * @param seqof SEQUENCE OF
	 * @throws PkiException SCVPResponses数据非法
	 */
	public SCVPResponses(SequenceOf seqof) throws PkiException {
		list = new ArrayList<ContentInfo>();
		
		// The structure is validated before the elements are walked. The cast to Sequence relies
		// on each element being a ContentInfo sequence.
		if (!type.match(seqof)) {
			throw new PkiException("not SCVPResponses");
		}
		int nc = seqof.size();
		for (int i = 0; i < nc; i++) {
			ASN1Object obj = seqof.get(i);
			add(new ContentInfo((Sequence)obj));
		}
		// The input object is kept, so getASN1Object returns it rather than rebuilding.
		seqOf = seqof;
	}
	
	/**
	 * 从对象编码中解析SCVPResponses对象
	 * @param buf 对象编码
	 * @return 解析来的SCVPResponses对象
	 * @throws PkiException SCVPResponses数据非法
	 */
	public static SCVPResponses decode(byte[] buf) throws PkiException {
		SequenceOf so = (SequenceOf)ASN1Object.decode(buf, type);
		return new SCVPResponses(so);
	}
	
	/**
	 * 得到该对象的ASN1类型
	 * @return ASN1类型
	 */
	public static SequenceOfType getASN1Type() {
		return type;
	}
	
	/**
	 * 添加
	 * @param info ContentInfo对象,即SCVPResponse
	 */
	public void add(ContentInfo info) {
		list.add(info);
		seqOf = null;
	}
	
	/**
	 * 得到指定的ContentInfo对象,即SCVPResponse
	 * @param index 索引
	 * @return ContentInfo对象
	 */
	public ContentInfo get(int index) {
		return list.get(index);
	}
	
	/**
	 * Returns the ASN1 object
	 * @return SequenceOf
	 * @throws PkiException if failed
	 */
	public SequenceOf getASN1Object() throws PkiException {
		// Built from the list on the first call and kept. Later calls return that same object until a response is added.
		SequenceOf res = seqOf;
		if (res != null) {
			return res;
		}
		
		res = new SequenceOf(type);
		int nc = size();
		for (int i = 0; i < nc; i++) {
			res.add(get(i).getASN1Object());
		}
		this.seqOf = res;
		return res;
	}
	
	/**
	 * 获得SCVPResponse的个数
	 * @return 个数
	 */
	public int size() {
		return list.size();
	}
}
