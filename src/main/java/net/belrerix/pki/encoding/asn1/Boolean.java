/*
 * Holds an ASN.1 BOOLEAN as its single content octet, and any nonzero octet counts as true. True
 * is stored as 0xFF and False as 0, and valueOf returns these shared instances.
 */
package net.belrerix.pki.encoding.asn1;

public final class Boolean extends ASN1Object {
    public static final Boolean True = new Boolean((byte) 255);
    public static final Boolean False = new Boolean((byte) 0);
	
	private byte value;
	private ASN1Type type;
	
	public Boolean(byte value){
		this.value = value;
		this.type = BooleanType.getInstance();
	}
	
	public Boolean(byte value, ASN1Type type) throws ASN1Exception {
		this.value = value;
		this.type = type;
		if ( !type.match(this))
			throw new ASN1Exception("ASN1 Type Mismatch");
	}
	
	public static Boolean valueOf(boolean b) {
		return b? True: False;
	}
	
	/**
	 * Compares truth values, not octets, so a Boolean holding 0x01 equals True.
	 */
	public boolean equals(Object obj) {
		if ( obj instanceof Boolean) {
			Boolean b = (Boolean)obj;
			boolean left = this.isTrue();
			boolean right = b.isTrue();
			if (left )
				return right;
			else 
				return !right;
		}
		return false;
	}

	public ASN1Type getASN1Type() {
		return this.type;
	}

	public long getContentLength() {
		return 1L;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 1;
	}
	
	public byte getValue(){
		return this.value;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}
	
	public boolean isTrue() {
		if ( this.value != 0)
			return true;
		return false;
	}

}
