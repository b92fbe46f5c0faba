/*
 * Extension value that holds one ASN.1 INTEGER. It is made from a long or a BigInteger, or decoded
 * from bytes, and read back as an int or a BigInteger.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.IntegerType;

public final class IntegerExtension extends ExtensionObject {

	private net.belrerix.pki.encoding.asn1.Integer value;
		
	public IntegerExtension(long value){
		this.value=new net.belrerix.pki.encoding.asn1.Integer(value);
	}	
		
	public IntegerExtension(BigInteger value){
		this.value=new net.belrerix.pki.encoding.asn1.Integer(value);
	}
		
	/**
	 * Decoding checks the bytes against the shared INTEGER type instance, the same one that
	 * getASN1Type returns.
	 */
	private IntegerExtension(byte[] b) throws PkiException{
		value=(net.belrerix.pki.encoding.asn1.Integer)ASN1Object.decode(b,IntegerType.getInstance());
	}
		
	public static IntegerExtension decode(byte[] b) throws PkiException{
		return new IntegerExtension(b);
	}
	
	public static IntegerType getASN1Type(){
		return IntegerType.getInstance();
	}
	
	public ASN1Object getASN1Object() throws PkiException {
		return value;
	}

	/**
	 * Delegates to the ASN.1 Integer, which decides what happens when the value does not fit an
	 * int. getValue always gives the full value.
	 */
	public int getIntegerValue() throws PkiException{
		return value.getIntegerValue();
	}
	
	public BigInteger getValue(){
		return value.getValue();
	}
}
