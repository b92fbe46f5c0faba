/*
 * Builds and reads the ECC-CMS-SharedInfo structure: a key-wrap AlgorithmIdentifier, an optional
 * entityUInfo octet string under tag [0] and a suppPubInfo octet string under tag [2]. The
 * sequence is held in an ASN1Data, so the getters look fields up by path name rather than by
 * position. buildSharedInfo derives every input from a key agreement AlgorithmIdentifier and
 * optional user keying material. It then passes them to the int-based constructor, which encodes
 * the KEK bit length itself.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

/**
 * @hidden 
 */
public final class ECCCMSSharedInfo {
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("ECC-CMS-SharedInfo");
	
	private ASN1Data data;
	
	public ECCCMSSharedInfo(Sequence seq) throws PkiException {
		if (!type.match(seq)) {
			throw new PkiException("not ECCCMSSharedInfo");
		}
		
		data = new ASN1Data("ECC-CMS-SharedInfo", seq);
	}
	
	/**
	 * The bit length is stored as a 4-byte big-endian octet string in suppPubInfo; zero or
	 * negative values are rejected.
	 */
	public ECCCMSSharedInfo(AlgorithmIdentifier keyInfo, byte entityUInfo[], int kekLengthBits)throws PkiException {
		if (kekLengthBits <= 0) {
			throw new PkiException("kekLengthBits<=0");
		}

		if (keyInfo == null) {
			throw new PkiException("keyInfo is NULL");
		}
		
		Sequence seq = new Sequence(type);
		
		seq.add(keyInfo.getASN1Object());
		
		// When entityUInfo is null the [0] field is left out, and getEntityUInfo later returns
		// null.
		if (entityUInfo != null) {
			seq.add(new TaggedValue(128, 0, false, new OctetString(
							entityUInfo)));
		}
		
		seq.add(new TaggedValue(128, 2, false, new OctetString(
						toBigEnding(kekLengthBits))));
		
		data=new ASN1Data("ECC-CMS-SharedInfo", seq);
	}
	
	/**
	 * Takes suppPubInfo as raw bytes, unlike the int-based constructor, and requires it because
	 * the [2] field is always written.
	 */
	public ECCCMSSharedInfo(AlgorithmIdentifier keyInfo, byte entityUInfo[],byte suppPubInfo[])throws PkiException {
		if (keyInfo == null) {
			throw new PkiException("keyInfo is NULL");
		}
		
		if (suppPubInfo == null) {
			throw new PkiException("suppPubInfo is NULL");
		}

		Sequence seq = new Sequence(type);
		
		seq.add(keyInfo.getASN1Object());
		
		if (entityUInfo != null) {
			seq.add(new TaggedValue(128, 0, false, new OctetString(
							entityUInfo)));
		}
		
		seq.add(new TaggedValue(128, 2, false, new OctetString(
						suppPubInfo)));
		
		data=new ASN1Data("ECC-CMS-SharedInfo", seq);
	}
	
	private ECCCMSSharedInfo(byte b[])throws PkiException {
		Sequence seq=(Sequence)ASN1Object.decode(b,type);
		
		data = new ASN1Data("ECC-CMS-SharedInfo", seq);
	}
	
	public static ECCCMSSharedInfo buildSharedInfo(AlgorithmIdentifier keyEncryptionAlgorithm,byte userKeyingMaterial[]) throws PkiException {
		// The key agreement algorithm must carry a parameter that converts to an
		// AlgorithmIdentifier; this becomes keyInfo.
		ASN1Object asnObj = keyEncryptionAlgorithm.getParam();
		
		if (asnObj == null) {
			throw new PkiException("keyEncryptionAlgorithm no param");
		}

		AlgorithmIdentifier keyInfo = new AlgorithmIdentifier((Sequence) (asnObj
				.to(AlgorithmIdentifier.getASN1Type())));

		byte addUkm[];
		String oid = keyEncryptionAlgorithm.getOid();

		// For the five listed OIDs the UKM is decoded as MQVuserKeyingMaterial and only its added
		// UKM is kept; otherwise the UKM is passed on unchanged, including null.
		if ((userKeyingMaterial != null)
				&& (oid.equals("1.3.133.16.840.63.0.16")
						|| oid.equals("1.3.132.1.15.0")
						|| oid.equals("1.3.132.1.15.1")
						|| oid.equals("1.3.132.1.15.2") || oid
						.equals("1.3.132.1.15.3"))) {
			MQVuserKeyingMaterial mqvUkm = MQVuserKeyingMaterial
					.decode(userKeyingMaterial);

			addUkm = mqvUkm.getAddedukm();
		} else {
			addUkm = userKeyingMaterial;
		}
		
		keyInfo.getOid();
		
		// The KEK length comes from the wrap algorithm through KeyAgreeRecipientInfo.getKekBits,
		// not from the caller.
		int kekLengthBits = KeyAgreeRecipientInfo.getKekBits(keyInfo);
		
		return new ECCCMSSharedInfo(keyInfo, addUkm, kekLengthBits);
	}
	
	public static ECCCMSSharedInfo decode(byte[] b) throws PkiException {
		return new ECCCMSSharedInfo(b);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * Writes i as four bytes, most significant first: each step takes the low eight bits with %
	 * 256 and maps 128 to 255 onto negative byte values. For example 384 gives k[3]=(byte)128,
	 * then 384>>>8=1 gives k[2]=1, so the result is 00 00 01 80.
	 */
	private byte[] toBigEnding(int i) throws PkiException {
		byte k[]=new byte[4];
		int d, t;
		
		d = (i % 256);
		
		if(d < 128)
		{
			k[3] = (byte)d;
		}
		else
		{
			t = d;
			t = t - 256;
			
			k[3] = (byte)t;			
		}
		
		// The unsigned shift brings the next byte into the low eight bits for the following % 256.
		i = (i >>> 8);
		d = (i % 256);
		
		if(d < 128)
		{
			k[2] = (byte)d;
		}
		else
		{
			t = d;
			t = t - 256;
			
			k[2] = (byte)t;			
		}		
		
		i = (i >>> 8);
		d = (i % 256);
		
		if(d < 128)
		{
			k[1] = (byte)d;
		}
		else
		{
			t = d;
			t = t - 256;
			
			k[1] = (byte)t;			
		}
				
		i = (i >>> 8);
		d = (i % 256);
		
		if(d < 128)
		{
			k[0] = (byte)d;
		}
		else
		{
			t = d;
			t = t - 256;
			
			k[0] = (byte)t;			
		}	
		
		return k;
	}
	
	public ASN1Object getASN1Object() throws PkiException {
		return data.getValue();
	}
	
	public byte[] getEntityUInfo() throws PkiException {
		// The path reads the octet string inside the [0] tag; absence yields null rather than an
		// exception.
		ASN1Object asnObj = data.getValue("entityUInfo.value");
		if (asnObj == null) {
			return null;
		} else {
			return ((net.belrerix.pki.encoding.asn1.OctetString) asnObj).getValue();
		}
	}
	
	public AlgorithmIdentifier getKeyInfo() throws PkiException {
		// keyInfo is a required field, so the value is used without a null check.
		ASN1Object asnObj = data.getValue("keyInfo");

		return new AlgorithmIdentifier((net.belrerix.pki.encoding.asn1.Sequence) asnObj);
	}
	
	public byte[] getSuppPubInfo() throws PkiException {
		ASN1Object asnObj = data.getValue("suppPubInfo.value");
		if (asnObj == null) {
			return null;
		} else {
			return ((net.belrerix.pki.encoding.asn1.OctetString) asnObj).getValue();
		}
	}
	
}
