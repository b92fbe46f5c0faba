/*
 * Wraps an electronic seal's info sequence in the GMT_0031 or GBT_38540 schema. Children sit at
 * fixed indices: header 0, seal ID 1, property 2, picture 3, and optional extension data 4. An
 * instance comes from a parsed sequence, from decoded bytes with the GB schema tried first, or
 * from parts whose property sets the stamp type. isSEStamp reads the header and additionally
 * requires version 4 for GB seals.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * 电子印章信息解析类
 */
public final class StampInfo {
	private final static ASN1TypeManager manager = ASN1TypeManager.getInstance();

	private final static SequenceType type = (SequenceType)manager.get("SES_SealInfo");
	private final static SequenceType gbType = (SequenceType)manager.get("GBSES_SealInfo");

	private Sequence seq;
	private final int stampType;

	public StampInfo(Sequence seq) throws PkiException {
		// The GB schema is tested first, so a sequence matching both is treated as GBT_38540.
		if(gbType.match(seq)){
			stampType = Stamp.GBT_38540;
		}else if(type.match(seq)){
			stampType = Stamp.GMT_0031;
		}else{
			throw new PkiException("not SES_SealInfo");
		}
		this.seq = seq;
	}

	/**
	 * The header must mark a seal. A GB property also requires header version 4. With null exts
	 * the sequence has four children, which getExtDatas reads as having no extensions.
	 */
	public StampInfo(Header header, String esId, ESPropertyInfo property, ESPictureInfo picture,
			ExtensionDatas exts) throws PkiException {
		if(header.isSEStamp() == false){
			throw new PkiException("not SEStamp");
		}
		stampType = property.getStampType();

		if(stampType == Stamp.GBT_38540){
			if(header.getVersion() != 4){
				throw new PkiException("not SEStamp,version is not 4");
			}

			seq = new Sequence(gbType);
		} else {
			seq = new Sequence(type);
		}
		seq.add(header.getASN1Object());
		seq.add(new IA5String(esId));
		seq.add(property.getASN1Object());
		seq.add(picture.getASN1Object());
		if(exts != null){
			seq.add(exts.getASN1Object());
		}
	}

	private StampInfo(byte [] data) throws PkiException {
		boolean b = false;
		try{
			// If the GB decode throws, the GMT decode runs; a second failure propagates to the
			// caller.
			seq = (Sequence)ASN1Object.decode(data, gbType);
			b = true;
		}catch (PkiException ex){
			seq = (Sequence)ASN1Object.decode(data, type);
		}
		if(b){
			stampType = Stamp.GBT_38540;
		}else{
			stampType = Stamp.GMT_0031;
		}
	}

	public static StampInfo decode(byte[] data) throws PkiException {
		return new StampInfo(data);
	}

	public Sequence getASN1Object() throws PkiException{
		return seq;
	}


	public SequenceType getASN1Type(){
		if(stampType == Stamp.GMT_0031)
			return type;
		return gbType;
	}
	
	public String getEsID() throws PkiException {
		return ((IA5String)seq.get(1)).getString();
	}

	/**
	 * 获取扩展属性
	 * @return 扩展属性
	 * @throws PkiException
	 */
	public ExtensionDatas getExtDatas() throws PkiException {
		// Only a five-child sequence carries extension data; four children give null.
		if(seq.size() != 5)
			return null;
		return new ExtensionDatas((SequenceOf)seq.get(4));
	}

	/**
	 * 获取印章信息头
	 * @return 印章头
	 * @throws PkiException
	 */
	public Header getHeader() throws PkiException {
		return new Header((Sequence)seq.get(0)); 
	}

	/**
	 * 获取图片属性
	 * @return 图片属性
	 * @throws PkiException
	 */
	public ESPictureInfo getPicture() throws PkiException {
		return new ESPictureInfo((Sequence)seq.get(3));
	}

	/**
	 * 获取印章属性信息
	 * @return 印章属性
	 * @throws PkiException
	 */
	public ESPropertyInfo getProperty() throws PkiException {
		return new ESPropertyInfo((Sequence)seq.get(2));
	}
	
	public int getStampType(){
		return stampType;
	}

	/**
	 * 判定是否为电子印章
	 * @return 是否为电子印章
	 */
	public boolean isSEStamp(){
		// Parsing failures count as not a seal. GMT seals need only the header check, while GB
		// seals also need version 4.
		try {
			Header head = getHeader();
			if(!head.isSEStamp()){
				return false;
			}
			if(stampType == Stamp.GBT_38540){
				if(head.getVersion() == 4){
					return true;
				}else{
					return false;
				}
			}
			return true;
		} catch (PkiException ignored) {
		}
		return false;
    }
}
