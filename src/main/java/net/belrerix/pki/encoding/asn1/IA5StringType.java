/*
 * Links universal tag 22 to IA5String through one shared singleton. Primitive content is decoded
 * directly, and constructed or indefinite-length content goes through OctetStringType's helpers.
 * Because IA5String construction rejects characters above 127, decoding can throw ASN1Exception on
 * bad text. matchContent fully parses short primitive content to catch such text early, and
 * otherwise falls back to structural checks only.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**构造IA5String串的ASN1Type
 * 
 * **/
public final class IA5StringType extends ASN1Type{
	private static final IA5StringType value = new IA5StringType();
	private IA5StringType()
	{
	}

	public static IA5StringType getInstance()
	{
		return value;
	}
	@Override
	public ASN1Object decodeContent(boolean isContentConstructed,
			byte[] content) throws ASN1Exception {
		// 基本类型解码
		if(isContentConstructed == false)
			return new IA5String(content);

		// 组合类型解码
		return new IA5String(OctetStringType.decodeConstructedContent(content));
	}

	@Override
	public ASN1Object decodeIndefiniteFormContent(InputStream is,
			ASN1Object.LongOutputParam contentTotalLength) throws IOException,
			ASN1Exception {
		//解码无固定长度的通用内容
		return new IA5String(OctetStringType.decodeIndefiniteLengthFormContent(is, contentTotalLength));
	}

	@Override
	public void encodeContent(OutputStream os, ASN1Object object)
			throws IOException, ASN1Exception {
		// Writes the stored one-byte-per-character content octets, without tag or length.
		byte[] content = ((IA5String) object).getValue();
		os.write(content);
	}
	/**判断两个IA5String类型ASN1Type是否相等
	 * @param o 参与判断的对象
	 * @return　如果两个对象具备相同的类型ASN1Type，则返回true,否则返回false;
	 * */
	@Override
	public boolean equals(Object o) {
		return o instanceof IA5StringType;
	}

	@Override
	public boolean match(ASN1Object object) {
		return object instanceof IA5String;
	}

	@Override
	public boolean matchConstructed(boolean constructed) {
		return true;
	}

	@Override
	public boolean matchContent(boolean constructed,
			boolean is_asn1_constructed_form, InputStream is, long contentLength)
			throws IOException {
		// Constructed content is only checked structurally; its segments are not parsed as text.
		if(constructed == true)
		{
			return OctetStringType.internalMatchContent(constructed, is_asn1_constructed_form , is, contentLength,new ASN1Object.LongOutputParam());
		}
		
		// 较短的基本类型内容直接尝试解码
		if(contentLength > 0  && contentLength < 64)
		{
			byte[] body = new byte[(int) contentLength];
			try
			{
				ASN1Object.readFull(is, body);
				// The object is thrown away; only whether the constructor throws decides the
				// result.
				new IA5String(body);
				return true;
			}
			catch (ASN1Exception e)
			{
				return false;
			}
		}
		else
		{
			return OctetStringType.internalMatchContent(constructed, is_asn1_constructed_form , is, contentLength,new ASN1Object.LongOutputParam());
		}
	}

	@Override
	public boolean matchIndefiniteFormContent(boolean constructed,
			InputStream is, ASN1Object.LongOutputParam totalLength) throws IOException {
		ASN1Object.LongOutputParam totalLength1 = new ASN1Object.LongOutputParam();
		// The second length output, totalLength1, is not read afterwards; only the caller's
		// totalLength is passed through.
		return OctetStringType.internalMatchIndefiniteFormContent(constructed, is, totalLength,totalLength1);
	}

	@Override
	public boolean matchLengthForm(boolean constructed) {
		// 匹配无固定长度的长度字段
		return true;
	}

	@Override
	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {
		
		// Tag 22 matches in both forms, since the constructed flag is not checked.
		if (tagClass == Tag.CLASS_UNIVERSAL && tagNumber == 22) {
			return true;
		}
		return false;
	}
}
