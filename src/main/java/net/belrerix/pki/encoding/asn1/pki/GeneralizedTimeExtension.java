/*
 * Extension value that holds a single GeneralizedTime. It is made from a Date or decoded from
 * bytes, and handed back either as its ASN.1 object or as a Date.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.GeneralizedTimeType;

public final class GeneralizedTimeExtension extends ExtensionObject {

	private GeneralizedTime value;

	public GeneralizedTimeExtension(java.util.Date d) throws PkiException{
		value=new GeneralizedTime(d);
	}
		
	/**
	 * Passes useUTCTime through to GeneralizedTime, which decides what the flag does.
	 */
	public GeneralizedTimeExtension(java.util.Date d,boolean useUTCTime) throws PkiException{
		value=new GeneralizedTime(d,useUTCTime);
	}
	
	private GeneralizedTimeExtension(byte[] b) throws PkiException{
		value=(GeneralizedTime)ASN1Object.decode(b,GeneralizedTimeType.getInstance());
	}
		
	public static GeneralizedTimeExtension decode(byte[] b) throws PkiException{
		return new GeneralizedTimeExtension(b);
	}
	
	/**
	 * Returns the same shared type instance that decoding checks against.
	 */
	public static GeneralizedTimeType getASN1Type(){
		return GeneralizedTimeType.getInstance();
	}
	
	public ASN1Object getASN1Object() throws PkiException {		
		return value;
	}

	/**
	 * Converting back to a Date is declared to throw ASN1Exception, which is passed on to the
	 * caller unwrapped.
	 */
	public Date getTime() throws ASN1Exception{
		return value.getTime();
	}
}
