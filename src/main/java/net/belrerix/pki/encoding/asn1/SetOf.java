/*
 * Holds the elements of an ASN.1 SET OF value in a list and checks each added element against the
 * SetOfType's item type and maximum count. A sorted flag records whether the list is in
 * ASN1EncodeComparator order; add clears it and sort sets it. Equality compares full encodings
 * byte by byte, and the value is tagged universal 17, constructed, with definite length.
 */
package net.belrerix.pki.encoding.asn1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class SetOf extends ASN1Object {

	private ASN1Type type;	
	private ArrayList<ASN1Object> list = new ArrayList<ASN1Object>();
	private boolean m_sorted = false;
	
	public SetOf(SetOfType type) {
        Objects.requireNonNull(type, "type must not null");
		this.type = type;
	} // constructor
	

	/**
	 * Passing is_decode as true marks the list as already sorted, so sort keeps decoded elements
	 * in the order they were read.
	 */
	public SetOf(SetOfType type, boolean is_decode) {
		this.type = type;
		m_sorted = is_decode;
	} // constructor
	
	
	public SetOf(SetOfType type, ArrayList<ASN1Object> list) throws ASN1Exception {
		this.type = type;
		for (int i = 0; i < list.size(); i++) {
			add(list.get(i));
		} // for
	} // constructor
	

	public void add(ASN1Object obj) throws ASN1Exception {
		if (this.type instanceof SetOfType) {
			SetOfType t = (SetOfType) this.type;
			// The count is checked before adding, so getMaxItemCount is the largest size allowed.
			if (this.list.size() >= t.getMaxItemCount()) {
				throw new ASN1Exception("too much item");
			} // if
			
			if (!t.getItemType().match(obj)) {
				throw new ASN1Exception("item type mismatch");
			} // if
		} // if
		
		this.list.add(obj);
		m_sorted = false;
	} // add
	
	
	/**
	 * Removal keeps the order of the remaining elements, so the sorted flag stays valid.
	 */
	public void delete(int index) throws ASN1Exception{ 
		if(index < 0 || index >= size()) {
			throw new ASN1Exception("out of range");
		}
		
		list.remove(index);
	}
	
	
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof SetOf))
			return false;
		
		ASN1Object other2 = (ASN1Object)other;
		
		byte[] a1 = null;
		byte[] a2 = null;
		
		// A failure to encode either side counts as unequal.
		try {
			a1 = other2.encode();
			a2 = encode();
		} catch (ASN1Exception e) {
			return false;
		} // try
		
		
		if (a1.length != a2.length)
			return false;
		
		
		for(int i = 0; i < a1.length; i++) 
		   if (a1[i]!=a2[i]) 
		       return false;
		   
		
		return true; 
	} // equals
	
	
	public ASN1Object get(int index) {
		return this.list.get(index);
	} // get
	
	
	@Override
	public ASN1Type getASN1Type() {
		return this.type;
	} // getASN1Type


	@Override
	public long getContentLength() {
		// The content length is the sum of each element's encoded length as reported by its own
		// type.
		long result = 0;
		ASN1Type type = null;
		ASN1Object obj = null;
		for (int i = 0; i < this.list.size(); i++) {
			obj = this.list.get(i);
			type = obj.getASN1Type();
			result += type.getEncodeLength(obj);
		} // for

		return result;
	}
	
	
	@Override
	public int getTagClass() {
		return 0;
	}
	
	
	@Override
	public int getTagNumber() {
		return 17;
	}
	
	
	@Override
	public boolean isConstructed() {
		return true;
	}
	
	
	@Override
	public boolean isIndefiniteFormLength() {		
		return false;
	}
	
	
	public int size() {
		return this.list.size();
	}

	/**
	 * Sorts at most once until the next add. Sets with zero or one item are only marked sorted.
	 */
	public void sort() {
		if (m_sorted)
			return;

		if (size() > 1) {
			Collections.sort(this.list, new ASN1EncodeComparator());
		} // if

		m_sorted = true;
	} // sort


}
