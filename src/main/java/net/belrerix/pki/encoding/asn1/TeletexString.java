/*
 * Holds a TeletexString value as raw bytes under universal tag 20, always primitive with definite
 * length; the bytes are kept as given, with no character decoding.
 */
package net.belrerix.pki.encoding.asn1;

public final class TeletexString extends ASN1Object
{

	private byte[] value = null;
	private ASN1Type type;

	public TeletexString( 	
		byte[] value
		) 
		throws ASN1Exception
	{
		this.init(value, TeletexStringType.getInstance());
	}

	private void init(byte[] value, ASN1Type type) throws ASN1Exception
	{
		// The array is stored by reference, and getValue returns that same array.
		this.value = value;
		this.type = type;
	}


	public long getContentLength()
	{
		return this.value.length;
	}

	public boolean isConstructed()
	{
		return false;
	}

	public boolean isIndefiniteFormLength() 
	{
		return false;
	}

	public boolean equals(Object object)
	{
		// Equality compares the lengths and then every byte; the type is not compared.
		if ( !( object instanceof TeletexString ) )
			return false;
		TeletexString o = (TeletexString)object;
		int count = this.value.length;
		if ( count != o.getValue().length )
		{
			return false;
		}
		byte[] v1 = this.value;
		byte[] v2 = o.getValue();
		for ( int i = 0; i < count; ++ i )
		{
			if ( v2[i] != v1[i] )
				return false;
		}
		return true;
	}

	public ASN1Type getASN1Type()
	{
		return this.type;
	}

	public int getTagClass () 
	{
		// UNIVERSAL
		return 0;
	}
	
	public int getTagNumber () 
	{
		// TeletexString
		return 20;
	}
	
	public byte[] getValue (	
	) 
	{
		return this.value;
	}

}
