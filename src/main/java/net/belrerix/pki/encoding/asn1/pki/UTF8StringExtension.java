/*
 * Uses a single UTF8String as an extension value. The String constructor wraps the text, decode
 * parses extension bytes with the UTF8String type, and getString reads the text back.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.UTF8StringType;

/**
 * UTF8StringExtension::=UTF8String
 *
 */
public final class UTF8StringExtension extends ExtensionObject {
	public UTF8StringExtension(String str)throws PkiException{
		this.str =new UTF8String(str); 
	}
	private UTF8StringExtension(byte[] extData)throws PkiException{
		this.str =(UTF8String)ASN1Object.decode(extData, UTF8StringType.getInstance()); 
	}
	
	public static UTF8StringExtension decode(byte[] extData)throws PkiException{
	return new UTF8StringExtension(extData);
	} 
	
	public static UTF8StringType getASN1Type(){
		return UTF8StringType.getInstance(); 
	}
public String getString()throws PkiException{
	return this.str.getString();
}
@Override
public ASN1Object getASN1Object() throws PkiException {
	
	// The same UTF8String held here is returned as the encodable object.
	return this.str;
}

	private UTF8String str;
	

}
