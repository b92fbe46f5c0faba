package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.Unknown;

/**
 * CMS ContentInfo: a sequence of a content-type OID followed by optional content under
 * context-specific tag [0].
 */
public final class ContentInfo {
	/**
	 * data object id
	 */
	public static final String DATA_OID="1.2.840.113549.1.7.1";
	/**
	 * enveloped data object id
	 */
	public static final String ENVELOPED_DATA_OID="1.2.840.113549.1.7.3";
	/**
	 * signed data object id
	 */
	public static final String SIGNED_DATA_OID="1.2.840.113549.1.7.2";
	/**
	 * signed enveloped data object id
	 */
	public static final String SIGNED_AND_ENVELOPED_DATA_OID="1.2.840.113549.1.7.4";
	/**
	 * digested data object id
	 */
	public static final String DIGESTED_DATA_OID="1.2.840.113549.1.7.5";
	/**
	 * encrypted data object id
	 */
	public static final String ENCRYPTED_DATA_OID="1.2.840.113549.1.7.6";

	private static final InstanceOfType type = (InstanceOfType) ASN1TypeManager
			.getInstance().get("ContentInfo");

	private Sequence seq;

	/**
	 * 
	 * @param b
	 * @throws PkiException
	 */
	private ContentInfo(byte b[]) throws PkiException {
		seq = (Sequence) ASN1Object.decode(b, type);
	}

	/**
	 * construct ContentInfo object by content type and content
	 * 
	 * @param oid
	 * @param content
	 * @throws PkiException
	 */
	public ContentInfo(String oid, ASN1Object content) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(oid));
		// The content goes under context-specific tag [0]. getContent reads it back from position
		// 1.
		seq.add(new TaggedValue(128, 0, false, content));
	}

	/**
	 * construct ContentInfo object from ASN1Type value
	 * 
	 * @param seq
	 * @throws PkiException
	 */
	public ContentInfo(Sequence seq) throws PkiException {
		// Only the ContentInfo structure is checked. The OID is not compared with the constants
		// above.
		if (!type.match(seq)) {
			throw new PkiException("not ContentInfo");
		}
		this.seq = seq;
	}

	/**
	 * contruct ContentInfo object by encode value
	 * @param b
	 * @return
	 * @throws PkiException
	 */
	public static ContentInfo decode(byte b[]) throws PkiException {
		return new ContentInfo(b);
	}

	/**
	 * construct ContentInfo object by data content
	 * @param content
	 * @return
	 * @throws PkiException
	 */
	public static ContentInfo NewData(byte content[]) 
			throws PkiException {
		return new ContentInfo(DATA_OID,new OctetString(content));
	}
	
	/**
	 * get asn1 type
	 * @return
	 */
	public static ASN1Type getASN1Type() {
		return type;
	}
	
	/**
	 * get asn1 object
	 * @return
	 */
	public Sequence getASN1Object() {
		return seq;
	}

	/**
	 * get content value
	 * @return
	 * @throws PkiException
	 */
	public ASN1Object getContent() throws PkiException {
		// A one-element sequence has no content, so null is returned instead of reading index 1.
		if(seq.size()==1) return null;
		
		TaggedValue tv=(TaggedValue)seq.get(1);
		
		return tv.getInnerValue();
	}

	/**
	 * get content type
	 * @return
	 * @throws PkiException
	 */
	public String getContentType() throws PkiException {
		return ((ObjectIdentifier)seq.get(0)).getString();
	}
	
	/**
	 * try to get to be signed data
	 * @return
	 * @throws PkiException
	 */
	public byte[] getTbs()throws PkiException {
		// Returns null when there is no content.
		ASN1Object content=this.getContent();
		if(content==null) return null;
		// An OCTET STRING yields its value bytes. An Unknown yields its stored encoding as is. Any
		// other type yields only its content octets, without tag and length.
		if(content instanceof OctetString) {
			return ((OctetString) content).getValue();
		} else if(content instanceof Unknown) {
			return ((Unknown) content).getEncode();
		} else {
			return content.getASN1Type().encodeContent(content);
		}
	}
	
}
