/*
 * Maps universal tag 25 to GraphicString objects holding raw bytes, through one shared singleton.
 * Decoding wraps primitive content directly, or collapses constructed and indefinite-length
 * content through OctetStringType's static helpers. Encoding writes the stored bytes back
 * unchanged. Content matching does no character checks of its own and defers entirely to
 * OctetStringType's structural checks.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**构造可见字符串的ASN1Type
 * 
 * **/
public final class GraphicStringType extends ASN1Type{
	private static final GraphicStringType value = new GraphicStringType();
	private GraphicStringType()
	{
	}

	public static GraphicStringType getInstance()
	{
		return value;
	}

	@Override
	public ASN1Object decodeContent(boolean isContentConstructed,
			byte[] content) throws ASN1Exception {
		// 基本类型解码
		if(isContentConstructed == false)
			return new GraphicString(content);

		// 组合类型解码
		return new GraphicString(OctetStringType.decodeConstructedContent(content));
	}

	@Override
	public ASN1Object decodeIndefiniteFormContent(InputStream is,
			ASN1Object.LongOutputParam contentTotalLength) throws IOException,
			ASN1Exception {
		//解码无固定长度的通用内容
		return new GraphicString( OctetStringType.decodeIndefiniteLengthFormContent(is, contentTotalLength));
	}

	@Override
	public void encodeContent(OutputStream os, ASN1Object object)
			throws IOException, ASN1Exception {
		// Only the content octets are written, exactly as stored, with no re-encoding.
		byte[] content = ((GraphicString) object).getValue();
		os.write(content);
	}

	/**判断两个可见字符串类型ASN1Type是否相等
	 * @param o 参与判断的对象
	 * @return　如果两个可见字符串具备相同的类型ASN1Type，则返回true,否则返回false;
	 * */
	@Override
	public boolean equals(Object o) {
		if (o instanceof GraphicStringType) {
			return true;
		}
		return false;
	}

	@Override
	public boolean match(ASN1Object object) {
		if (object instanceof GraphicString) {
			return true;
		}
		return false;
	}

	@Override
	public boolean matchConstructed(boolean constructed) {
		// Both primitive and constructed forms are accepted.
		return true;
	}

	@Override
	public boolean matchContent(boolean constructed,
			boolean is_asn1_constructed_form, InputStream is, long contentLength)
			throws IOException {
		// The length output is discarded because no minimum size applies to this type, unlike
		// GeneralizedTimeType.
		return OctetStringType.internalMatchContent(constructed, is_asn1_constructed_form , is, contentLength,new ASN1Object.LongOutputParam());
	}

	@Override
	public boolean matchIndefiniteFormContent(boolean constructed,
			InputStream is, ASN1Object.LongOutputParam totalLength) throws IOException {
		ASN1Object.LongOutputParam totalLength1 = new ASN1Object.LongOutputParam();
		// The caller's totalLength is handed to the helper, while the extra output totalLength1 is
		// not read afterwards.
		return OctetStringType.internalMatchIndefiniteFormContent(constructed, is, totalLength,totalLength1);		
	}

	@Override
	public boolean matchLengthForm(boolean constructed) {
		// 匹配无固定长度的长度字段
		return true;
	}

	@Override
	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {
		
		// Matches universal tag 25 regardless of the constructed flag.
		if (tagClass == Tag.CLASS_UNIVERSAL && tagNumber == 25) {
			return true;
		}
		return false;
	}

}
