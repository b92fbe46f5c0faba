/*
 * Binds the GeneralizedTime value class to universal tag 24 through one shared singleton, turning
 * content octets into GeneralizedTime objects and back. Primitive content goes straight to the
 * GeneralizedTime constructor. Constructed and indefinite-length content is first collapsed into
 * one byte array by OctetStringType's static helpers. The match methods enforce a lower bound of
 * 14 content bytes. They fully parse short primitive content and only structurally check
 * everything else.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class GeneralizedTimeType extends ASN1Type{
	private static final GeneralizedTimeType value = new GeneralizedTimeType();
	private GeneralizedTimeType()
	{
	}

	public static GeneralizedTimeType getInstance()
	{
		return value;
	}

	@Override
	public ASN1Object decodeContent(boolean isContentConstructed,
			byte[] content) throws ASN1Exception {
        // 基本类型解码
		if(isContentConstructed == false)
			return new GeneralizedTime(content);

		// 组合类型解码
		return new GeneralizedTime(OctetStringType.decodeConstructedContent(content));
	}

	@Override
	public ASN1Object decodeIndefiniteFormContent(InputStream is,
			ASN1Object.LongOutputParam contentTotalLength) throws IOException,
			ASN1Exception {
		// 解码无固定长度的通用内容
		return new GeneralizedTime(OctetStringType.decodeIndefiniteLengthFormContent(is, contentTotalLength));
	}

	@Override
	public void encodeContent(OutputStream os, ASN1Object object)
			throws IOException, ASN1Exception {
		// Writes only the content octets produced by getEncode; the tag and length are not written
		// here.
		byte[] content = ((GeneralizedTime) object).getEncode();
		os.write(content);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GeneralizedTimeType) {
			return true;
		}
		return false;
	}

	@Override
	public boolean match(ASN1Object object) {
		if (object instanceof GeneralizedTime) {
			return true;
		}
		return false;
	}

	@Override
	public boolean matchConstructed(boolean constructed) {
		// Both forms are accepted, since decodeContent handles either.
		return true;
	}

	@Override
	public boolean matchContent(boolean isConstructedType, boolean isIndefiniteLengthForm,
			InputStream is, long contentLength) throws IOException {

        if(isConstructedType == true)
        {
        	ASN1Object.LongOutputParam totalLength = new ASN1Object.LongOutputParam();
        	
        	if (!OctetStringType.internalMatchContent(isConstructedType,isIndefiniteLengthForm, is, contentLength, totalLength)) {
        		return false;
        	}
        	
        	// 内容至少14个字节
        	if( 14 <= totalLength.value)
        	{
        		return true;
        	}
        	else
        	{
        		return false;
        	}
        }
        
        // 基本类型的内容至少14个字节
        if (contentLength < 14)
        {
        	return false;
        }

		// Primitive content of 14 to 63 bytes is read into body and parsed, so a malformed value
		// is rejected here. For example, 20 bytes are read and any ASN1Exception from the
		// constructor gives false. Content of 64 bytes or more is only checked by the shared
		// helper and the length it reports.
		if( 14 <= contentLength && contentLength < 64)
		{
			byte[] body = new byte[(int) contentLength];
			
			try
			{
				ASN1Object.readFull(is, body);
				// The new object is discarded; only whether construction throws matters.
				new GeneralizedTime(body);
			}
			catch (ASN1Exception e)
			{
				return false;
			}
			return true;
		}
		else
		{
			ASN1Object.LongOutputParam totalLength = new ASN1Object.LongOutputParam();
			if( OctetStringType.internalMatchContent(isConstructedType,isIndefiniteLengthForm, is, contentLength, totalLength) )
			{
				
				if (14 <= totalLength.value)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
			
		}

	}

	@Override
	public boolean matchIndefiniteFormContent(boolean is_asn1_constructed_form,
			InputStream is, ASN1Object.LongOutputParam totalLength) throws IOException {
		ASN1Object.LongOutputParam totalLength2 = new ASN1Object.LongOutputParam();
		if( OctetStringType.internalMatchIndefiniteFormContent(is_asn1_constructed_form, is, totalLength, totalLength2))
		{
			if( 14 <= totalLength2.value)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean matchLengthForm(boolean constructed) {
		//匹配无固定长度的长度字段
		return true;
	}

	@Override
	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {
		// The constructed flag is ignored, so tag 24 matches in either form.
		if (tagClass == Tag.CLASS_UNIVERSAL && tagNumber == 24) {
			return true;
		}
		return false;
	}

}
