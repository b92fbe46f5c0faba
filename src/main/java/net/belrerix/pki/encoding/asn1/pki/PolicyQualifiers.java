/*
 * Wraps an ASN.1 SequenceOf whose element type comes from the shared registry entry
 * "PolicyInformation.policyQualifiers". It can start empty, adopt an existing SequenceOf after a
 * type match, or be decoded from bytes. Elements go in as PolicyQualifierInfo and come back as new
 * PolicyQualifierInfo wrappers over each stored Sequence. The wrapped list is the only state, and
 * the one-or-more size rule is enforced only when getASN1Object hands the list out, not while
 * adding.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * 用来表示策略限制信息 	SEQUENCE SIZE (1..MAX) OF PolicyQualifierInfo
 * 
 */

public final class PolicyQualifiers
{
	/**
	 * SEQUENCE SIZE (1..MAX) OF PolicyQualifierInfo
	 */
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager
			.getInstance().get("PolicyInformation.policyQualifiers");

	private SequenceOf seqOf;

	/**
	 * 构造一个空的SequenceOf, 并在其中可以添加PolicyQualifierInfo实例
	 */
	public PolicyQualifiers()
	{
		seqOf = new SequenceOf(type);
	}

	/**
	 * 从一个SequenceOf对象中构造PolicyQualifiers, 该SequenceOf中必须符合PolicyQualifiers的约束
	 * 
	 * @param seqOf
	 *            从一个SequenceOf对象中构造PolicyQualifiers
	 * @throws PkiException
	 *             如果该SequenceOf中不符合PolicyQualifiers的约束
	 */
	public PolicyQualifiers(SequenceOf seqOf) throws PkiException
	{
		// The match rejects a SequenceOf of any other element type, which lets get cast each
		// element to Sequence later.
		if (!type.match(seqOf))
		{
			throw new PkiException("not PolicyQualifiers");
		}
		this.seqOf = seqOf;
	}

	private PolicyQualifiers(byte[] encodedObject) throws PkiException
	{
		this.seqOf = (SequenceOf) ASN1Object.decode(encodedObject, type);
	}

	/**
	 * 把以编码串表示的PolicyQualifiers解码生成对象树
	 * 
	 * @param encodedObject
	 * @return
	 * @throws PkiException
	 */
	public static PolicyQualifiers decode(byte[] encodedObject)
			throws PkiException
	{
		return new PolicyQualifiers(encodedObject);
	}

	public static SequenceOfType getASN1Type()
	{
		return type;
	}

	public void add(PolicyQualifierInfo obj) throws PkiException
	{
		seqOf.add(obj.getASN1Object());
	}

	public PolicyQualifierInfo get(int index) throws PkiException
	{
		ASN1Object obj = seqOf.get(index);
		if (obj == null)
		{
			return null;
		}
		return new PolicyQualifierInfo((Sequence) obj);
	}

	public ASN1Object getASN1Object() throws PkiException
	{
		// An empty list may exist while it is being built, but zero elements throw here, so an
		// empty list is never returned for encoding.
		if (size() == 0)
			throw new PkiException("not PolicyQualifiers");

		return seqOf;
	}

	/**
	 * 获取PolicyQualifiers中PolicyQualifierInfo的个数
	 * 
	 * @return PolicyQualifiers中PolicyQualifierInfo的个数
	 */
	public int size()
	{
		return seqOf.size();
	}
}
