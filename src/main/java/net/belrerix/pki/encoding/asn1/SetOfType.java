/*
 * Describes an ASN.1 SET OF: a universal tag 17, always-constructed element whose contents are a
 * run of elements of one item type, with inclusive bounds on how many there may be. Decoding reads
 * elements until the definite-length content is used up or, in indefinite form, until an
 * end-of-contents marker. The matchers walk the same input without building values. Every decode
 * and match path checks the element count against min and max only after the last element has been
 * read, and encoding sorts the set and writes each element in full.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* 表示一个集合类型。
*/
public final class SetOfType extends ASN1Type
{
	/**
	 * Type that every element is decoded and matched against.
	 */
	private ASN1Type type;
	/**
	 * Inclusive bounds on the element count; the defaults 0 and Integer.MAX_VALUE leave the count
	 * unbounded.
	 */
	private int min = 0;               
	private int max = java.lang.Integer.MAX_VALUE;
	
	/**
	 * 使用指定的类型构造一个ASN.1集合类型。
	 * @param type 集合中元素的类型。		
	 */
	public SetOfType(ASN1Type type)
	{
		this.type = type;
	}
	
	/**
	 * 使用指定的类型和最小个数构造一个ASN.1集合类型。
	 * @param type 集合中元素的类型。
	 * @param _min 集合中最少元素个数。
	 */
	public SetOfType(ASN1Type type, int _min)
	{
		this.type = type;
		this.min = _min;
	}
	
	/**
	 * 使用指定的类型、最小个数和最大个数构造一个ASN.1集合类型。
	 * @param type 集合中元素的类型。
	 * @param _min 集合中最少元素个数。
	 * @param _max 集合中最多元素个数。
	 */
	public SetOfType(ASN1Type type, int _min, int _max)
	{
		this.type = type;
		this.min = _min;
		this.max = _max;
	}

	/**
	 * Only constructed encodings are accepted, since the contents are themselves whole encoded
	 * elements.
	 */
	public boolean matchConstructed(boolean isConstructed)
	{
		if ( isConstructed )
			return true;
		return false;
	}

	/**
	 * Both definite and indefinite length forms are allowed.
	 */
	public boolean matchLengthForm(boolean isIndefiniteForm)
	{
		return true;
	}

	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber)
	{
		// UNIVERSAL 17 (SET OF), always constructed
		return ( tagClass == 0 
		&& isConstructed == true 
		&& tagNumber == 17 
		);
	}
		
	public ASN1Object decodeContent(boolean isConstructed, byte[] contentOctets) throws ASN1Exception
	{
		if ( !isConstructed )
			throw new ASN1Exception("setof  must be constructed");

		try {
			SetOf set = new SetOf(this, true);
			ByteArrayInputStream in = new ByteArrayInputStream(contentOctets);

			// Each pass decodes one whole element from the byte stream, and the loop stops once no
			// content octets remain.
			while ( in.available() > 0 )
			{
				ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam();
				ASN1Object obj = ASN1Object.decode(in, this.type, inLengthOutputParam);
				set.add(obj);
			}
			// Bounds are checked only after all elements are decoded; with max 2, for example,
			// three elements are all decoded before "too much item" is thrown.
			if ( set.size() < this.min )
				throw new ASN1Exception("too little item");
			if ( set.size() > this.max )
				throw new ASN1Exception("too much item");
			return set;
		}
		catch (IOException e)
		{
			// The IOException is rethrown as an ASN1Exception without its cause.
			throw new ASN1Exception ("read content fail");
		}

	}

	public ASN1Object decodeIndefiniteFormContent(InputStream in, ASN1Object.LongOutputParam outLengthOutputParam) throws IOException, ASN1Exception
	{
		// A choice of the item type or end-of-contents lets one decode call return either the next
		// element or the terminating marker.
		ChoiceType type = new ChoiceType();
		type.add("type",this.type);
		type.add("endofContents",EndofContentsType.getInstance());

		SetOf set = new SetOf(this, true);

		// One out-parameter is reused, and its value is read straight after each decode, before
		// the next call overwrites it.
		ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam();
		long length = 0;

		while (true)
		{
			ASN1Object obj = ASN1Object.decode(in,type,inLengthOutputParam);
			// The running total also counts the end-of-contents marker's bytes, so the length
			// handed back covers every element plus the marker.
			length += inLengthOutputParam.value;
			if ( obj instanceof EndofContents )
			{
				if ( set.size() < this.min )
					throw new ASN1Exception("too little item");
				if ( set.size() > this.max )
					throw new ASN1Exception("too much item");
				outLengthOutputParam.value = length;
				return set;
			}
			// The end-of-contents marker itself is never added to the set.
			set.add(obj);
		}
	}

	public boolean matchContent(boolean isConstructed, boolean isIndefiniteForm, InputStream in, long contentLength) throws IOException
	{
		if ( !isConstructed )
			return false;
		int count = 0;
		// Each matched element's length is subtracted. An element longer than what remains drives
		// contentLength below zero, which ends the loop and fails the check below: 10 content
		// bytes holding elements of 6 and 6 bytes leave -2, so the match is rejected.
		while ( contentLength > 0 )
		{
			ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam();
			if ( ASN1Object.match(isConstructed, in, this.type, inLengthOutputParam ) )
			{
				++count;
				contentLength -= inLengthOutputParam.value;
			}
			else
			{
				return false;
			}
		}
		if ( contentLength != 0 )
			return false;

		if ( count < this.min )
			return false;
		if ( count > this.max )
			return false;

		return true;
	}

	public boolean matchIndefiniteFormContent(boolean isConstructed, InputStream in, ASN1Object.LongOutputParam outLengthOutputParam) throws IOException
	{
		ChoiceType type = new ChoiceType();
		try 
		{
			type.add("type", this.type);
			type.add("endofContents", EndofContentsType.getInstance());
		}
		catch (ASN1Exception e)
		{
			// If the choice cannot be built, the content is reported as not matching rather than
			// raising an exception.
			return false;
		}
		long contentLength = 0;
		ASN1Object.LongOutputParam inLengthOutputParam = new ASN1Object.LongOutputParam();
		int count = 0;

		while (true)
		{
			ASN1Type matchType = ASN1Object.getMatchType(isConstructed, in, type, inLengthOutputParam);
			// A null match type means the next element is neither an item nor the end-of-contents
			// marker.
			if ( matchType == null )
			{
				return false;
			}
			else
			{
				contentLength += inLengthOutputParam.value;
				if ( matchType instanceof EndofContentsType )
				{
					if ( count < this.min )
						return false;
					if ( count > this.max )
						return false;
					outLengthOutputParam.value = contentLength;
					return true;
				}
				++count;
			}
		}
	}


	public void encodeContent(OutputStream out, ASN1Object value) throws IOException ,ASN1Exception
	{
		SetOf set = (SetOf)value;
		// The passed value is sorted before anything is written, so elements go out in the order
		// that sort establishes rather than in insertion order.
		set.sort();

		for (int i=0,length = set.size(); i<length; ++i)
		{
			ASN1Object subValue = set.get(i);
			ASN1Type subType = subValue.getASN1Type();
			// encode rather than encodeContent, so each element carries its own tag and length.
			subType.encode(out,subValue);
		}
	}

	/**
	 * Fails on a value that is not a SetOf, on a count outside the bounds, or on any element the
	 * item type rejects.
	 */
	public boolean match(ASN1Object object)
	{
		if ( !(object instanceof SetOf) )
			return false;

		final SetOf set = (SetOf)object;
		final int count = set.size();

		if ( count < this.min )
			return false;

		if ( count > this.max )
			return false;

		for ( int i = 0; i<count; ++i )
		{
			if ( !this.type.match(set.get(i)) )
				return false;
		}
		return true;
	}

	
	/**
	 * Two SET OF types are equal when their item types are equal and both bounds match.
	 */
	public boolean equals(Object object)
	{
		if ( !(object instanceof SetOfType) )
			return false;

		SetOfType o = (SetOfType)object;
		if ( !this.type.equals(o.type) )
			return false;

		if ( this.min != o.min )
			return false;

		if ( this.max != o.max )
			return false;

		return true;
	}

	public ASN1Type getItemType()
	{
		return this.type;
	}
	
	public int getMaxItemCount()
	{
		return this.max;
	}
	
	public int getMinItemCount()
	{
		return this.min;
	}

}
