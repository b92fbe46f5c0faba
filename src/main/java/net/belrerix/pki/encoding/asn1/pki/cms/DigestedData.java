/*
 * Wraps a DigestedData ASN.1 sequence of version, digest algorithm, encapsulated content and
 * digest. It accepts that sequence either bare or inside a ContentInfo whose content type equals
 * OID. In both cases seq ends up holding the bare inner sequence, and isContentInfo records which
 * form was supplied. Decoding from bytes tries the ContentInfo form first and falls back to the
 * bare form. encode and getContentInfo rebuild the wrapper on demand, and the getters read fields
 * by position 0 to 3.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

public final class DigestedData {
	/**
	 * Digested Data OID
	 */
	public static final String OID="1.2.840.113549.1.7.5";
	
	private static final SequenceType type = (SequenceType) ASN1TypeManager
	.getInstance().get("DigestedData");
	
	private static final InstanceOfType contentInfoType = (InstanceOfType) ASN1TypeManager
	.getInstance().get("ContentInfo");
	
	private Sequence seq;
	/**
	 * Records only the form the object was built from; encode(boolean) takes its own flag and does
	 * not read this field.
	 */
	private boolean isContentInfo;

	/**
	 * constructor
	 * @param seq
	 * @throws PkiException
	 */
	public DigestedData(Sequence seq) throws PkiException {
		if(contentInfoType.match(seq)) {			
			// A matching ContentInfo of another kind, such as signed data, passes the structural
			// match but is rejected here by its OID.
			if(!((ObjectIdentifier)seq.get(0)).getString().equals(OID)) {
				throw new PkiException("not DigestedData");
			}
			
			// Keeps the inner content named value rather than the wrapper, so the positional
			// getters read the same fields whichever form came in.
			this.seq=(Sequence)seq.get("value");
			
			isContentInfo=true;
		} else if(type.match(seq)) { 
			isContentInfo=false;
			this.seq=seq;
		} else {
			throw new PkiException("bad DigestedData");
		}
	}
	
	/**
	 * constructor
	 * @param version
	 * @param digestAlgorithm
	 * @param contentInfo
	 * @param digest
	 * @throws PkiException
	 */
	public DigestedData(int version,AlgorithmIdentifier digestAlgorithm,
			EncapsulatedContentInfo contentInfo,byte[] digest) throws PkiException {
		if(digestAlgorithm==null) throw new PkiException("digestAlgorithm is null");
		if(contentInfo==null) throw new PkiException("encapContentInfo is null");
		if(digest==null) throw new PkiException("digest is null");

		Sequence seq=new Sequence(type);

		// The order version, digestAlgorithm, encapContentInfo, digest fixes the indices 0 to 3
		// that the getters rely on.
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		seq.add(digestAlgorithm.getASN1Object());
		seq.add(contentInfo.getASN1Object());
		seq.add(new OctetString(digest));
	
		isContentInfo=false;
		this.seq=seq;
	}
	
	/**
	 * constructor
	 * @param b
	 * @throws PkiException
	 */
	public DigestedData(byte[] b) throws PkiException {
		this(b,0,b.length);
	}
	
	/**
	 * constructor
	 * @param b
	 * @param offset
	 * @param length
	 * @throws PkiException
	 */
	public DigestedData(byte[] b,int offset,int length) 
			throws PkiException {
		this.init(b,offset,length);		
	}

	/**
	 * construct digestedData object by encode value
	 * @param b
	 * @return
	 * @throws PkiException
	 */
	public static DigestedData decode(byte[] b) throws PkiException {
		return new DigestedData(b);
	}
	
	/*
	 * 解码信息
	*/
	private Sequence decodeContentInfo(byte b[],int offset,int length) {
		Sequence seq;
		
		try {
			// Any decode failure becomes null, which tells init to retry the bytes as a bare
			// DigestedData.
			seq=(Sequence)ASN1Object.decode(b,offset,length,contentInfoType);
		} catch (PkiException e2) {
			return null;
		}
		
		return seq;
	}
	
	/**
	 * get asn1 type
	 * @return
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * init from encoded value
	 * @param b
	 * @param offset
	 * @param length
	 * @throws PkiException
	 */
	private void init(byte[] b,int offset,int length) throws PkiException {
		Sequence seq;
		
		// Rejects a null buffer, a negative offset or an empty length; for example offset 10 with
		// length 5 on a 12-byte array then fails the next check because 15 > 12.
		if(b==null || offset<0 || length<=0) {
			throw new PkiException("bad input param");
		}
		if((offset+length)>b.length) {
			throw new PkiException("bad input param");
		}
		
		seq=decodeContentInfo(b,offset,length);
		
		if(seq!=null) {			
			if(!((ObjectIdentifier)seq.get(0)).getString().equals(OID)) {
				throw new PkiException("not DigestedData");
			}
			
			this.seq=(Sequence)seq.get("value");
			isContentInfo=true;
		} else {
			// If the bare form also fails to decode, the PkiException from decode propagates to
			// the caller.
			ASN1Object decodeASN1Object=ASN1Object.decode(b,offset,length,type);
			
			if(decodeASN1Object==null) {
				throw new PkiException("bad  DigestedData encode");
			}
			this.seq=(Sequence)decodeASN1Object;
			isContentInfo=false;
		}
	}
	
	/**
	 * encode value
	 * @param isContentInfo
	 * @return
	 * @throws PkiException
	 */
	public byte[] encode(boolean isContentInfo) throws PkiException {
		Sequence seq;
		
		// With true the output is always wrapped, even for an object built from a bare sequence.
		if(isContentInfo) {
			seq=getContentInfo();
		} else {
			seq=this.seq;
		}
		
		return seq.encode();
	}
	
	/**
	 * get asn1 object
	 * @return
	 */
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
	
	/**
	 * get content info
	 * @return
	 * @throws PkiException
	 */
	public Sequence getContentInfo() throws PkiException {
		Sequence seq=new Sequence(contentInfoType);
		
		seq.add(new ObjectIdentifier(OID));
		// Uses the same tagging as the ContentInfo(String, ASN1Object) constructor, so the result
		// matches contentInfoType.
		seq.add(new TaggedValue(128, 0, false, this.seq));
		
		return seq;
	}
	
	/**
	 * get digest
	 * @return
	 * @throws PkiException
	 */
	public byte[] getDigest() throws PkiException {
		// A missing field raises an exception instead of returning null; the same holds for the
		// other getters.
		ASN1Object asnObj=seq.get(3);
		if(asnObj==null) {
			throw new PkiException("get digest fail");
		} else {
			return ((OctetString)asnObj).getValue();
		}
	}
	
	/**
	 * get digest algorithm
	 * @return
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getDigestAlgorithm() throws PkiException {
		ASN1Object asnObj=seq.get(1);
		if(asnObj==null) {
			throw new PkiException("get digestAlgorithm fail");
		} else {
			return new AlgorithmIdentifier((Sequence)asnObj);
		}
	}
	
	/**
	 * get content info
	 * @return
	 * @throws PkiException
	 */
	public EncapsulatedContentInfo getEncapContentInfo() throws PkiException {
		ASN1Object asnObj=seq.get(2);
		if(asnObj==null) {
			throw new PkiException("get encapContentInfo fail");
		} else {
			return new EncapsulatedContentInfo((Sequence)asnObj);
		}
	}
	
	/**
	 * get version value
	 * @return
	 * @throws PkiException
	 */
	public int getVersion() throws PkiException {
		ASN1Object asnObj=seq.get(0);
		
		if(asnObj==null) {
			throw new PkiException("get version fail");
		} else {
			return ((net.belrerix.pki.encoding.asn1.Integer)asnObj).getIntegerValue();
		}
	}
	
	/**
	 * if it's content info
	 * @return
	 */
	public boolean isContentInfo() {
		return isContentInfo;
	}
}
