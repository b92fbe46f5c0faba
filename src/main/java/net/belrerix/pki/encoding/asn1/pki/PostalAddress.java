/*
 * Wraps an ASN.1 SequenceOf of DirectoryString taken from the registry entry "PostalAddress". It
 * can be created empty, adopted from a matching SequenceOf, or decoded from bytes. add stores each
 * line's ASN.1 form, and get rebuilds a new DirectoryString from the stored element, returning
 * null when the sequence yields null. The one-to-six element count is enforced only when
 * getASN1Object hands the sequence out, not while adding.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class PostalAddress
{
	/**
	 * SEQUENCE SIZE (1..6) OF DirectoryString
	 */
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager
			.getInstance().get("PostalAddress");

	private SequenceOf seqOf;

	/**
	 * 构造一个空的SequenceOf, 并在其中可以添加DirectoryString实例
	 */
	public PostalAddress()
	{
		seqOf = new SequenceOf(type);
	}

	/**
	 * 从一个SequenceOf对象中构造PostalAddress, 该SequenceOf中必须符合PostalAddress
	 * 的约束
	 * 
	 * @param seqOf
	 *            从一个SequenceOf对象中构造PostalAddress
	 * @throws PkiException
	 *             如果该SequenceOf中不符合PostalAddress的约束
	 */
	public PostalAddress(SequenceOf seqOf) throws PkiException
	{
		if (!type.match(seqOf))
		{
			throw new PkiException("not PostalAddress");
		}
		this.seqOf = seqOf;
	}

	private PostalAddress(byte[] encodedObject) throws PkiException
	{
		this.seqOf = (SequenceOf) ASN1Object.decode(encodedObject, type);
	}

	/**
	 * 把以编码串表示的PostalAddress解码生成对象树
	 * 
	 * @param encodedObject
	 * @return
	 * @throws PkiException
	 */
	public static PostalAddress decode(byte[] encodedObject) throws PkiException
	{
		return new PostalAddress(encodedObject);
	}

	public static SequenceOfType getASN1Type()
	{
		return type;
	}

	public void add(DirectoryString obj) throws PkiException
	{
		seqOf.add(obj.getASN1Object());
	}

	public DirectoryString get(int index) throws PkiException
	{
		ASN1Object obj = seqOf.get(index);
		if (obj == null)
		{
			return null;
		}
		return new DirectoryString(obj);
	}

	public ASN1Object getASN1Object() throws PkiException
	{
		int count = size();
		// Example: seven added lines are all accepted by add but make this throw, and zero lines
		// throw as well.
		if (count < 1 || count > 6)
			throw new PkiException("not DirectoryString");
		return seqOf;
	}

	/**
	 * 获取PostalAddress中DirectoryString的个数
	 * 
	 * @return PostalAddress中DirectoryString的个数
	 */
	public int size()
	{
		return seqOf.size();
	}
}
