/*
 * Wraps a four-field sequence for "SES_ESPictureInfo": an IA5String type, OctetString data, and
 * INTEGER width and height, in that order. An instance is created from values, from a matching
 * Sequence, or from DER bytes via decode, and the getters read the fields by position.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class ESPictureInfo {
	private static final ASN1TypeManager manager=ASN1TypeManager.getInstance();
	private static final SequenceType type=(SequenceType)manager.get("SES_ESPictureInfo");
	
	private Sequence seq;
	
	public ESPictureInfo(String type, byte []data, int width, int height) throws PkiException{
		// The static field is qualified with the class name because the parameter named type
		// shadows it.
		this.seq=new Sequence(ESPictureInfo.type);
		this.seq.add(new IA5String(type));
		this.seq.add(new OctetString(data));
		this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(width));
		this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(height));
	}
	
	public ESPictureInfo(Sequence seq) throws PkiException{
		if(!type.match(seq)){
			throw new PkiException("not SES_ESPictrueInfo");
		}
		this.seq=seq;
	}
	
	/**
	 * There is no separate match call here; the input is validated by decoding it against type.
	 */
	private ESPictureInfo(byte []derEncode) throws PkiException{
		this.seq=(Sequence)ASN1Object.decode(derEncode, type);
	}
	
	public static ESPictureInfo decode(byte []derEncode) throws PkiException{
		return new ESPictureInfo(derEncode);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	public Sequence getASN1Object() throws PkiException{
		return this.seq;
	}
	
	public byte []getData() throws PkiException{
		return ((OctetString)this.seq.get(1)).getValue();
	}
	
	public int getHeight() throws PkiException{
		// Height is field 3 and width is field 2, fixed by the order in which the value
		// constructor adds them.
		return ((net.belrerix.pki.encoding.asn1.Integer)this.seq.get(3)).getIntegerValue();
	}
	
	public String getType() throws PkiException{
		return ((IA5String)this.seq.get(0)).getString();
	}
	
	public int getWidth() throws PkiException{
		return ((net.belrerix.pki.encoding.asn1.Integer)this.seq.get(2)).getIntegerValue();
	}
}
