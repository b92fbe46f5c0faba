/*
 * Uses a bare Time CHOICE as an extension value. decode parses it with Time.decode, and
 * getASN1Object returns the Time's own UTCTime or GeneralizedTime object.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;

/**
 * Time扩展域
 *
 */
public class TimeExtension extends ExtensionObject {
	
	public TimeExtension(Time time){
		this.time = time;
	}
	
	private TimeExtension(byte[] extData)throws PkiException{
		this.time = Time.decode(extData);
	}
	
	public static TimeExtension decode(byte[] extData) throws PkiException{		
		return new TimeExtension(extData);
	}
	
    public static ASN1Type getASN1Type(){		
		// The extension's type is the Time CHOICE itself, with no wrapping.
		return Time.getASN1Type();
	}
    
public Time getTime() {
	return time;
}
@Override
public ASN1Object getASN1Object() throws PkiException {	
	return time.getASN1Object();
}

	private Time time;
	
}
