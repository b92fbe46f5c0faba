/*
 * Wraps an inner ASN.1 type under a caller-chosen tag class and number, in implicit or explicit
 * form. Implicit tagging replaces the inner tag, so the checks and the decoding of content are
 * delegated straight to the inner type. Explicit tagging keeps a complete inner element inside a
 * constructed wrapper. The methods therefore decode or match one inner element and require it
 * either to fill the content exactly or, in indefinite form, to be followed by an end-of-contents
 * marker. Decoded values come back as TaggedValue objects pointing at this type.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* 表示一个自定义类型。
*/
public final class TaggedType extends ASN1Type
{
	private int tagClass;
	private int tagNumber;
	private boolean isImplicit;           
	private ASN1Type innerType;      
	
	/**
	 * 使用指定的类型构造一个ASN.1自定义类型。
	 * @param tagClass  的标签类型
	 * @param tagNumber  的标签值
	 * @param isImplicit  是否是隐式的
	 * @param innerType ASN.1内部的类型
	 * @exception ASN1Exception 当必须是显式的类型时，用了隐式类型
	 */
	public TaggedType(int tagClass, int tagNumber, boolean isImplicit, ASN1Type innerType) throws ASN1Exception
	{
		this.tagClass = tagClass; 
		this.tagNumber = tagNumber;
		this.isImplicit = isImplicit; 
		this.innerType = innerType;
		// An implicit tag would replace the tag that tells a CHOICE's alternatives apart, so this
		// combination is rejected.
		if ( innerType instanceof ChoiceType && isImplicit )
		{
			throw new ASN1Exception ( "choice must not be implicit" );
		} 
	}


	/**
	 * Explicit wrappers accept either length form. Under an implicit tag, Boolean, Enumerated,
	 * Integer, Null and Object Identifier contents may not use indefinite length, and a nested
	 * tagged inner type is asked recursively.
	 */
	public boolean matchLengthForm(boolean isIndefiniteForm)
	{
		if ( !this.isImplicit )
		{
			return true;
		}
		else
		{
			if ( this.innerType instanceof BooleanType
				|| this.innerType instanceof EnumeratedType
				|| this.innerType instanceof IntegerType
				|| this.innerType instanceof NullType
				|| this.innerType instanceof ObjectIdentifierType )
			{
				if ( isIndefiniteForm )
					return false;
				return true;
			}
			if ( this.innerType instanceof TaggedType )
			{
				return ((TaggedType)this.innerType).matchLengthForm(isIndefiniteForm);
			}
			return true;
		}
	}

	/**
	 * An explicit wrapper always holds a full inner encoding and so must be constructed; an
	 * implicit one follows the inner type's rule.
	 */
	public boolean matchConstructed(boolean isConstructed)
	{
		if ( !this.isImplicit )
		{
			if ( isConstructed )
				return true;
			return false;
		}
		else
		{
			return this.innerType.matchConstructed(isConstructed);
		}
	}

	/**
	 * Class and number must both equal this type's; the constructed bit then follows the same rule
	 * as matchConstructed.
	 */
	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber)
	{
		if ( this.tagClass != tagClass )
			return false;
		if ( this.tagNumber != tagNumber )
			return false;
		if ( !this.isImplicit )
		{
			if ( isConstructed )
				return true;
			return false;
		}
		else
		{
			return this.innerType.matchConstructed(isConstructed);
		}
	}
		
	public ASN1Object decodeContent(boolean isConstructed, byte[] contentOctets) throws ASN1Exception
	{
		// With an implicit tag the content octets are the inner value's own content, so the inner
		// type decodes them directly.
		if ( this.isImplicit )
		{
			ASN1Object innerValue = this.innerType.decodeContent(isConstructed,contentOctets);
			if ( innerValue == null )
			{
			  return null;
			}
			else
			{
			  return new TaggedValue(this,innerValue);
			}
		}
		else
		{
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(contentOctets);
				ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam(); 
				ASN1Object innerValue = ASN1Object.decode(in,this.innerType,inLengthOutputParam);
				// The inner element must use up every content byte; 5 content bytes holding a
				// 4-byte inner element, for example, raise "length error".
				if ( inLengthOutputParam.value != contentOctets.length )
					throw new ASN1Exception ( "length error" );

				if ( innerValue == null )
				{
					return null;
				}
				else
				{
					return new TaggedValue(this,innerValue);
				}
				
			}
			catch (IOException e)
			{
				throw new ASN1Exception ( "read content fail" );
			}
		}
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream in, ASN1Object.LongOutputParam outLengthOutputParam) throws IOException, ASN1Exception
	{
		// The inner type reads through its own end-of-contents marker and reports the consumed
		// length itself.
		if ( this.isImplicit )
		{
			ASN1Object object = this.innerType.decodeIndefiniteFormContent(in,outLengthOutputParam);
			return new TaggedValue(this,object);
		}
		else
		{

			long contentLength = 0;

			ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam(); 
			// Explicit indefinite form holds exactly one inner element followed by one
			// end-of-contents marker, and the reported length is the sum of both.
			ASN1Object innerValue = ASN1Object.decode(in,this.innerType,inLengthOutputParam);
			contentLength += inLengthOutputParam.value;

			ASN1Object.decode(in,EndofContentsType.getInstance(),inLengthOutputParam);
			contentLength += inLengthOutputParam.value;

			outLengthOutputParam.value = contentLength;

			return new TaggedValue(this,innerValue);
		} 
	}

	public boolean matchContent(boolean isConstructed, boolean isIndefiniteForm, InputStream in, long contentLength) throws IOException
	{
		if ( this.isImplicit )
		{
			return this.innerType.matchContent(isConstructed,isIndefiniteForm,in,contentLength);
		}
		else
		{
			ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam(); 
			// In explicit definite form, the single inner element's encoded length must equal the
			// content length exactly.
			if ( !ASN1Object.match(isIndefiniteForm,in,this.innerType,inLengthOutputParam) )
				return false;

			if ( inLengthOutputParam.value != contentLength )
				return false;
			else
				return true;
		}
	}

	public boolean matchIndefiniteFormContent(boolean isConstructed, InputStream in, ASN1Object.LongOutputParam outLengthOutputParam) throws IOException
	{
		if ( this.isImplicit )
		{
			return this.innerType.matchIndefiniteFormContent(isConstructed,in,outLengthOutputParam);
		}
		else
		{
			long contentLength = 0;

			ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam(); 
			if ( !ASN1Object.match(isConstructed,in,this.innerType,inLengthOutputParam) )
			{
				return false;
			}
			contentLength += inLengthOutputParam.value;

			try
			{
				// A failure to read the end-of-contents marker makes the content not match rather
				// than raising an exception.
				ASN1Object.decode(in, EndofContentsType.getInstance(),inLengthOutputParam);
			}
			catch (ASN1Exception e)
			{
				return false;
			}
			contentLength += inLengthOutputParam.value;
			outLengthOutputParam.value = contentLength;
			return true;
		}
	}

	
	public void encodeContent(OutputStream out, ASN1Object value) throws IOException ,ASN1Exception
	{
		TaggedValue taggedValue = (TaggedValue)value;
		ASN1Object innerValue = taggedValue.getInnerValue();
		// The flag is taken from the value rather than from this type. Implicit values write only
		// the inner content, because this type's tag stands in for the inner tag. Explicit values
		// write the inner element with its own tag and length.
		if ( taggedValue.isImplicitType() )
		{
			ASN1Type innerType = innerValue.getASN1Type();
			innerType.encodeContent(out,innerValue);
		}
		else
		{
			ASN1Type innerType = innerValue.getASN1Type();
			innerType.encode(out,innerValue);
		}
	}


	/**
	 * Checks the tag class, tag number and implicit flag against the value, then lets the inner
	 * type judge the inner value.
	 */
	public boolean match(ASN1Object object)
	{
		if ( !(object instanceof TaggedValue) )
			return false;

		TaggedValue taggedValue = (TaggedValue)object;

		if ( this.tagClass != taggedValue.getTagClass() )
			return false;

		if ( this.tagNumber != taggedValue.getTagNumber() )
			return false;

		if ( this.isImplicit != taggedValue.isImplicitType() )
			return false;

		ASN1Object innerValue = taggedValue.getInnerValue();
		ASN1Type innerType = this.innerType;

		if ( !(innerType.match(innerValue)) )
			return false;
		else
			return true;

	}
	
	/**
	 * Equal when the inner type, tag number, implicit flag and tag class all match.
	 */
	public boolean equals(Object object)
	{
		if ( !(object instanceof TaggedType) )
			return false;

		TaggedType o = (TaggedType)object;
		if ( !this.innerType.equals(o.innerType) )
			return false;

		if ( this.tagNumber != o.tagNumber )
			return false;

		if ( this.isImplicit != o.isImplicit )
			return false;

		if ( this.tagClass != o.tagClass )
			return false;

		return true;
	}

	public ASN1Type getInnerType()
	{
		return this.innerType;
	}
	
	public int getTagClass()
	{
		return this.tagClass;
	}
	
	public int getTagNumber()
	{
		return this.tagNumber;
	}
	
	public boolean isImplicitType()
	{
		return this.isImplicit;
	}


}
