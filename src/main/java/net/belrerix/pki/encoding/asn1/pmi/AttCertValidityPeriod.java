/*
 * Holds the not-before and not-after GeneralizedTime pair of an attribute certificate validity
 * period. Each constructor keeps both times in fields alongside the two-element sequence. The
 * getters therefore convert the cached objects to Date without reading the sequence again.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class AttCertValidityPeriod {
	private static final SequenceType type=(SequenceType)ASN1TypeManager.getInstance().get("AttCertValidityPeriod");
	private Sequence value;
	private GeneralizedTime notBeforeTime;
	private GeneralizedTime notAfterTime;
	
	public AttCertValidityPeriod(Date notBeforeTime,Date notAfterTime)throws PkiException
	{
		// Both dates are converted to GeneralizedTime first and stored in the order given,
		// not-before then not-after.
		this(new GeneralizedTime(notBeforeTime),new GeneralizedTime(notAfterTime));
	}
	
	public AttCertValidityPeriod(GeneralizedTime notBeforeTime,GeneralizedTime notAfterTime)throws PkiException
	{
		this.notBeforeTime=notBeforeTime;
		this.notAfterTime=notAfterTime;
		value=new Sequence(type);
		value.add(notBeforeTime);
		value.add(notAfterTime);
	}
	
	public AttCertValidityPeriod(Sequence seq)throws PkiException
	{
		if(!type.match(seq))
			throw new PkiException("not AttCertValidityPeriod");
		// Besides the schema match, exactly two elements are required so both positional casts
		// below find a time. A sequence of any other size is rejected with its size in the
		// message.
		if(seq.size()!=2)
			throw new PkiException("Bad sequence size: "+seq.size());
		this.value=seq;
		this.notBeforeTime=(GeneralizedTime)seq.get(0);
		this.notAfterTime=(GeneralizedTime)seq.get(1);
	}
	
	public static AttCertValidityPeriod decode(byte[] der)throws PkiException
	{
		SequenceType st=type;
		ASN1Object o=ASN1Object.decode(der, st);
		// The schema match is checked here, and the Sequence constructor checks it again before
		// also checking the size.
		if(!st.match(o))
			throw new PkiException("not AttCertValidityPeriod");
		return new AttCertValidityPeriod((Sequence)o);
	}
	
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	public ASN1Object getASN1Object()
	{
		return value;
	}
	
	public Date getNotAfterTime() throws ASN1Exception
	{
		return notAfterTime.getTime();
	}
	
	public Date getNotBeforeTime() throws ASN1Exception
	{
		return notBeforeTime.getTime();
	}
}
