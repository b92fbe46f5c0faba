/*
 * Holds an ASN.1 BIT STRING as data octets plus an unused-bit count (0–7) for the trailing bits of
 * the last octet, most significant bit first. Values come from raw octets, from joining decoded
 * segments, or from a boolean array. init enforces the range and requires an empty string to have
 * no unused bits.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class BitString extends ASN1Object {
	private byte[] value;
	private int unusedBits;
	
	private ASN1Type type;
	
	public BitString( int unusedBits, byte[] value) throws ASN1Exception {
		this.init(unusedBits, value, BitStringType.getInstance());
	}
	
	public BitString( int unusedBits, byte[] value, ASN1Type type) throws ASN1Exception {
		this.init(unusedBits, value, type);
		// Rejects a type that does not accept BitString values.
		if ( !type.match(this))
			throw new ASN1Exception("ASN1 Type Mismatch");
	}
	
	public BitString( ArrayList<BitString> bits) throws ASN1Exception {
		if ( bits.size() == 0 ) {
			this.init(0, new byte[0],BitStringType.getInstance());
			return;
		}
		
		
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			
			int i=0;
			// Every segment but the last must hold whole octets, since their data is concatenated;
			// only the last segment's unused-bit count carries over to the result.
			for(i=0; i<bits.size()-1;++i)
			{
				BitString unit = bits.get(i);
				if( unit.getUnusedBits() != 0)
					throw new ASN1Exception("the unusedbits in nonlast bitstring must be 0");
				bao.write(bits.get(i).getValue());
			}

			int un = bits.get(i).getUnusedBits();
			bao.write(bits.get(i).getValue());
			
			this.init(un, bao.toByteArray(),BitStringType.getInstance());
		} catch(IOException e) {
			throw new ASN1Exception("ByteArrayOutputStream error");
		}
	}
	
	public BitString(boolean[] bits) throws ASN1Exception {
		// Trailing false entries are dropped, so the result ends at the last set bit.
		int last = bits.length-1;
		
		//#寻找最后一个为1的index
		while( last >=0) {
			if( bits[last] )
				break;
			--last;
		}
		
		//#bitstring为空的情况
		if( last == -1 ) {
			this.init(0, new byte[0],BitStringType.getInstance());
			return;
		}
		
		// #初始化字节长度
		int len = last/8;
		++len;
		
		//# 初始化字节数组
		value = new byte[len];
		// Example: bits {true,false,true} give last 2, len 1 and unusedBits 8-2-1 = 5, and the
		// byte 1010 0000 is stored as -96.
		unusedBits = 8 - (last%8) -1;
		
		//# 循环填充字节数组，一次编码8 bit
		int bit = 0;
		for(int i=0; i<len; ++i) {
			int j =8;
			int v = 0;
			while(j-- != 0) {
				v<<=1;
				// Positions past last pad the final octet with zero bits.
				if( bit <= last ) {
					if ( bits[bit] == true)
						++v;
				}
				++bit;
			}
			
			if ( v > 127)
				v -= 256;
			value[i] = (byte)v;
		}
		
		this.type = BitStringType.getInstance();
	}

	public boolean equals(Object obj) {
		if ( !(obj instanceof BitString))
			return false;
		
		BitString oct = (BitString)obj;
		
		if( oct.getUnusedBits() != this.getUnusedBits() )
			return false;
			
		int len = this.value.length;
		byte[] v = oct.getValue();
		
		if ( len != v.length) {
			return false;
		}
		
		for(int i=0; i<len; ++i)
			 if (v[i] != this.value[i]) {
				 return false;
			 }
		
		return true;
	}

	public ASN1Type getASN1Type() {
		return this.type;
	}
	
	/**
	 * return the effective bits number of this instance.
	 * @return the number of bits excluding the unused bits
	 */
	public int getBitCount() {
		// e.g. two octets with 3 unused bits give 13.
		return (this.value.length*8)-this.unusedBits;
	}

	public long getContentLength() {
		// The extra octet is the leading unused-bit count that BitStringType.encodeContent writes.
		return this.value.length+1;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 3;
	}

	public int getUnusedBits() {
		return this.unusedBits;
	}
	
	public byte[] getValue() {
		return this.value;
	}
	
	public void init(int unusedBits, byte[] value, ASN1Type type ) throws ASN1Exception {
		if (unusedBits<0|| unusedBits>7)
			throw new ASN1Exception("unusedBits " + unusedBits + " is not in 0-7");
		if ( value.length == 0 && unusedBits != 0 ) {
			throw new ASN1Exception("the empty bitstring'unusedBits is not zero," + "the value is " + unusedBits);
		}
		this.unusedBits = unusedBits;
		this.value = value;
		this.type = type;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}
	/**
	 * checks if the specific bit is set.
	 * 
	 * @param index starts from 0. 
	 * 
	 * @return true if bit index is set, otherwise false.
	 */
	 public boolean isSet(int index) {
		 if ( index < 0)
			 return false;
		 
		 // Indices that fall in the unused tail count as unset.
		 if (index >= (this.value.length*8 - this.unusedBits) )
			 return false;
		 
		 
		 int i = index/8;
		 // Bit 0 is the most significant bit of octet 0, so index 9 tests mask 1<<6 in octet 1.
		 int j = 7-(index%8);
			
		 if (  (1<<j & this.value[i]) == 0 )
			 return false;
		 return true;
	 }
}
