/*
 * Holds one certificate digest as a two-field sequence, a digest type name (PrintableString) and
 * the hash bytes (OctetString), for the "SES_CertDigestObj" type. createCertDigest hashes a
 * certificate's full DER encoding with a caller-supplied Hashable and records the name that
 * getTypeFromOid gives for the algorithm OID. match repeats the hash using the stored name and
 * compares the bytes. getOidFromType and getTypeFromOid translate between names and OIDs for the
 * fixed set of digests listed in them. The wrapped Sequence is the only state, and the getters
 * read its fields by position.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.PrintableString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class CertDigestObj {
	private static final ASN1TypeManager manager=ASN1TypeManager.getInstance();
	//SEQUENCE { certType PrintableString, certHash OCTETSTRING }
	private static final SequenceType type=(SequenceType)manager.get("SES_CertDigestObj");
	
	private Sequence seq;
	
	/**
	 * @param certType "SHA1"/"SHA-1"/"1.3.14.3.2.26",...
	 */
	public CertDigestObj(String certType, byte []certHash) throws PkiException{
		this.seq=new Sequence(type);
		this.seq.add(new PrintableString(certType));
		this.seq.add(new OctetString(certHash));
	}
	
	public CertDigestObj(Sequence seq) throws PkiException{
		if(!type.match(seq)){
			throw new PkiException("not SES_CertDigestObj");
		}
		this.seq=seq;
	}
	
	private CertDigestObj(byte []derEncode) throws PkiException{
		this.seq=(Sequence)ASN1Object.decode(derEncode, type);
	}
	
	public static CertDigestObj createCertDigest(AlgorithmIdentifier algId,
			Hashable hashable, X509Certificate cert) throws PkiException {
		// The stored name is the canonical one; for example, OID 2.16.840.1.101.3.4.2.1 is stored
		// as "SHA-256". An unknown OID throws before any hashing, and the hash covers the whole
		// DER encoding, from offset 0 to its length.
		String type=getTypeFromOid(algId.getOid());
		byte []derEncode=cert.derEncode();
		return new CertDigestObj(type, hashable.hash(algId, derEncode, 0, derEncode.length));
	}
	
	public static CertDigestObj decode(byte []derEncode) throws PkiException{
		return new CertDigestObj(derEncode);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	public static String getOidFromType(String type) throws PkiException {
		// Names are matched case-insensitively by uppercasing, which leaves the digit-and-dot OID
		// forms unchanged. For example, "sha256" becomes "SHA256" and maps to
		// 2.16.840.1.101.3.4.2.1. SHA3 names are accepted only in their hyphenated form, and a
		// null type throws from toUpperCase.
		String upper=type.toUpperCase();
		if (upper.equals("SM3") || upper.equals("1.2.156.10197.1.401")) {
			return "1.2.156.10197.1.401";
		} else if (upper.equals("SHA-1") || upper.equals("SHA1") || upper.equals("1.3.14.3.2.26")) {
			return "1.3.14.3.2.26";
		} else if (upper.equals("SHA-224") || upper.equals("SHA224") || upper.equals("2.16.840.1.101.3.4.2.4")) {
			return "2.16.840.1.101.3.4.2.4";
		} else if (upper.equals("SHA-256") || upper.equals("SHA256") || upper.equals("2.16.840.1.101.3.4.2.1")) {
			return "2.16.840.1.101.3.4.2.1";
		} else if (upper.equals("SHA-384") || upper.equals("SHA384") || upper.equals("2.16.840.1.101.3.4.2.2")) {
			return "2.16.840.1.101.3.4.2.2";
		} else if (upper.equals("SHA-512") || upper.equals("SHA512") || upper.equals("2.16.840.1.101.3.4.2.3")) {
			return "2.16.840.1.101.3.4.2.3";
		} else if (upper.equals("MD5") || upper.equals("1.2.840.113549.2.5")) {
			return "1.2.840.113549.2.5";
		} else if (upper.equals("SHA-512/224") || upper.equals("SHA512/224") || upper.equals("2.16.840.1.101.3.4.2.5")) {
			return "2.16.840.1.101.3.4.2.5";
		} else if (upper.equals("SHA-512/256") || upper.equals("SHA512/256") || upper.equals("2.16.840.1.101.3.4.2.6")) {
			return "2.16.840.1.101.3.4.2.6";
		} else if (upper.equals("SHA3-224") || upper.equals("2.16.840.1.101.3.4.2.7")) {
			return "2.16.840.1.101.3.4.2.7";
		} else if (upper.equals("SHA3-256") || upper.equals("2.16.840.1.101.3.4.2.8")) {
			return "2.16.840.1.101.3.4.2.8";
		} else if (upper.equals("SHA3-384") || upper.equals("2.16.840.1.101.3.4.2.9")) {
			return "2.16.840.1.101.3.4.2.9";
		} else if (upper.equals("SHA3-512") || upper.equals("2.16.840.1.101.3.4.2.10")) {
			return "2.16.840.1.101.3.4.2.10";
		} else {
			throw new PkiException("unkown cert digist type:" + type);
		}
	}
	
	public static String getTypeFromOid(String oid) throws PkiException {
		// OIDs are compared exactly. Each returned name is accepted again by getOidFromType, so
		// converting an OID to a name and back gives the same OID.
		if (oid.equals("1.2.156.10197.1.401")) {
			return "SM3";
		} else if (oid.equals("1.3.14.3.2.26")) {
			return "SHA-1";
		} else if (oid.equals("2.16.840.1.101.3.4.2.4")) {
			return "SHA-224";
		} else if (oid.equals("2.16.840.1.101.3.4.2.1")) {
			return "SHA-256";
		} else if (oid.equals("2.16.840.1.101.3.4.2.2")) {
			return "SHA-384";
		} else if (oid.equals("2.16.840.1.101.3.4.2.3")) {
			return "SHA-512";
		} else if (oid.equals("1.2.840.113549.2.5")) {
			return "MD5";
		} else if (oid.equals("2.16.840.1.101.3.4.2.5")) {
			return "SHA-512/224";
		} else if (oid.equals("2.16.840.1.101.3.4.2.6")) {
			return "SHA-512/256";
		} else if (oid.equals("2.16.840.1.101.3.4.2.7")) {
			return "SHA3-224";
		} else if (oid.equals("2.16.840.1.101.3.4.2.8")) {
			return "SHA3-256";
		} else if (oid.equals("2.16.840.1.101.3.4.2.9")) {
			return "SHA3-384";
		} else if (oid.equals("2.16.840.1.101.3.4.2.10")) {
			return "SHA3-512";
		} else {
			throw new PkiException("unkown cert digist oid:" + oid);
		}
	}
	
	public Sequence getASN1Object() throws PkiException{
		return this.seq;
	}
	
	public String getType() throws PkiException{
		// Field 0 is the type name and field 1 is the hash, the order the first constructor adds
		// them in.
		return ((PrintableString)this.seq.get(0)).getString();
	}
	
	public byte []getValue() throws PkiException{
		return ((OctetString)this.seq.get(1)).getValue();
	}
	
	/**
	 * This rebuilds an AlgorithmIdentifier with null parameters from the stored name. Any
	 * PkiException, whether from an unknown name or from hashing, gives false instead of
	 * propagating. Arrays.equals requires equal lengths as well as equal bytes.
	 */
	public boolean match(Hashable hashable, X509Certificate cert){
		try{
			byte []derEncode=cert.derEncode();
			byte []hash=hashable.hash(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(
					getOidFromType(this.getType())), 
					derEncode, 0, derEncode.length);
			byte []local=this.getValue();
			return Arrays.equals(hash, local);
		}catch(PkiException e){
			return false;
		}
	}
}
