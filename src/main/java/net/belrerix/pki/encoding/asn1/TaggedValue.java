/*
 * Holds a tagged value: the inner object plus the tag class, tag number and implicit flag,
 * together with a TaggedType describing it. Its content length and constructed flag follow the
 * same implicit or explicit rules that TaggedType applies when encoding and decoding.
 */
package net.belrerix.pki.encoding.asn1;

public final class TaggedValue extends ASN1Object
{
	private int tagClass;
	private int tagNumber;
	private boolean isImplicit;           
	private ASN1Object innerObject;       
	private ASN1Type type;

	public TaggedValue(int tagClass, int tagNumber, boolean isImplicit, ASN1Object innerObject) throws ASN1Exception
	{
	 	// The tagged type is built from the inner object's own type, and TaggedType rejects an
	 	// implicit tag over a choice.
	 	this.init(tagClass, tagNumber, isImplicit, innerObject, new TaggedType(tagClass, tagNumber, isImplicit, innerObject.getASN1Type()));
	}
	
	public TaggedValue(int tagClass, int tagNumber, boolean isImplicit, ASN1Object innerObject, ASN1Type innerType) throws ASN1Exception
	{
		// The inner object is checked against the given inner type before the tagged type is
		// built.
		if ( !innerType.match(innerObject) )
			throw new ASN1Exception ( "ASN1 Type Mismatch" );

	 	this.init(tagClass, tagNumber, isImplicit, innerObject, new TaggedType(tagClass, tagNumber, isImplicit, innerType));
	}


	public TaggedValue(TaggedType type,ASN1Object innerObject) throws ASN1Exception
	{
		if ( !type.getInnerType().match(innerObject) )
				throw new ASN1Exception ( "ASN1 Type Mismatch" );
		this.type = type;
		this.tagClass = type.getTagClass();
		this.tagNumber = type.getTagNumber();
		this.isImplicit = type.isImplicitType();
		this.innerObject = innerObject;
	}

	private void init(int tagClass, int tagNumber, boolean isImplicit, ASN1Object innerObject, ASN1Type type)
	{
		this.tagClass = tagClass;
		this.tagNumber = tagNumber;
		this.isImplicit = isImplicit;
		this.innerObject = innerObject;
		this.type = type;
	}

	public long getContentLength() 
	{
		// An implicit tag replaces the inner tag, so the content is just the inner content. An
		// explicit tag holds the whole inner element, whose size the inner type's getEncodeLength
		// reports.
		if ( this.isImplicit )
		{
			return this.innerObject.getContentLength();
		}
		else
		{
			ASN1Type type = this.innerObject.getASN1Type();
			return type.getEncodeLength(this.innerObject);
		}
	}
	
	public boolean isConstructed()
	{
		// Explicit tags are always constructed; implicit ones take the inner object's form.
		if ( !this.isImplicit )
			return true;
		
		return this.innerObject.isConstructed();
	}
	public boolean isIndefiniteFormLength()
	{
		return this.innerObject.isIndefiniteFormLength();
	}
	
	/**
	 * The type object is not compared; equality rests on the tag class, implicit flag, tag number
	 * and inner value.
	 */
	public boolean equals(Object object)
	{
		if ( !(object instanceof TaggedValue) )
			return false;
		
		TaggedValue o = (TaggedValue)object;
		if ( o.getTagClass() != this.getTagClass() )
			return false;

		if ( o.isImplicitType() != this.isImplicitType() )
			return false;

		if ( o.getTagNumber() != this.getTagNumber() )
			return false;

		if ( !(this.getInnerValue().equals(o.getInnerValue())) )
			return false;

		return true;
	}

	public ASN1Type getASN1Type()
	{
		return this.type;
	}

	public ASN1Object getInnerValue()
	{
		return this.innerObject;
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
