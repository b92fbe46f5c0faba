/*
 * Keeps one value of the Time CHOICE both as its ASN.1 object and as a Date. The Date-only
 * constructors choose UTCTime for years 1950 to 2049 counted in UTC, and GeneralizedTime
 * otherwise. Another constructor forces the choice, and decode and the ASN1Object constructor wrap
 * an existing UTCTime or GeneralizedTime.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.UTCTime;

/**
 * Time ::= CHOICE {
 *      utcTime        UTCTime, 
 *      generalTime    GeneralizedTime }
 */
public final class Time {
	
	public Time(Date t) throws PkiException{
		this(t,false);
	}
	
	public Time(Date t,boolean hasFractionalSeconds) throws PkiException{

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(t);
		int year = cal.get(Calendar.YEAR);
		
		// E.g. 2049-12-31 UTC gives UTCTime and 2050-01-01 UTC gives GeneralizedTime. The year is
		// taken in UTC, not the local zone.
		if(year>=1950 && year < 2050) {
			UTCTime utcTime = new UTCTime(t);
			timeObj = utcTime;
			// The stored Date is read back from the encoded object rather than taken from the
			// argument.
			time = utcTime.getTime();
		} else {
			GeneralizedTime generalTime = new GeneralizedTime(t,hasFractionalSeconds);
			timeObj = generalTime;
			time = generalTime.getTime();			
		}	
	}
	
	public Time(ASN1Object time) throws PkiException{

		if(time instanceof UTCTime){
			timeObj = time;
			this.time  = ((UTCTime)time).getTime();
		}else if(time instanceof GeneralizedTime){
			timeObj = time;
			this.time  = ((GeneralizedTime)time).getTime();
		}else{
			throw new PkiException("not Time");
		}
	}
	
	public Time(boolean isGeneralizedTime, Date t,
            boolean hasFractionalSeconds)throws PkiException{
		
		if(isGeneralizedTime) {
			GeneralizedTime generalTime = new GeneralizedTime(t, hasFractionalSeconds);
			timeObj = generalTime;
			time = generalTime.getTime();
		} else {
			// hasFractionalSeconds has no effect when UTCTime is chosen.
			UTCTime utcTime = new UTCTime(t);
			timeObj = utcTime;
			time = utcTime.getTime();
		}
	}
	
	public static Time decode(byte[] data) throws PkiException {
		
		ASN1Object obj = ASN1Object.decode(data,type);
		return new Time(obj);
	}
	
	public static ChoiceType getASN1Type(){
		
		return type; 
	}
	
	public Date getTime(){
		return time; 
	}
	
	public ASN1Object getASN1Object() throws PkiException{

		return timeObj; 
	}
	
	
	
	private ASN1Object timeObj;
	private Date time;
	
	private static final ChoiceType type = 
		(ChoiceType)ASN1TypeManager.getInstance().get("Time");
}
