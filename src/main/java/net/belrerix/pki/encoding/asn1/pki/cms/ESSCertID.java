package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * ESS certificate identifier: a hash of the whole DER-encoded certificate, optionally followed by
 * its issuer and serial.
 */
public final class ESSCertID {
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("ESSCertID");

	private Sequence seq;

	/**
	 * constructor
	 * @param seq
	 * @throws PkiException
	 */
	public ESSCertID(Sequence seq) throws PkiException {
		if (!type.match(seq)) {
			throw new PkiException("not ESSCertID");
		}

		this.seq = seq;
	}
	
	/**
	 * constructor
	 * @param cert
	 * @param hasher
	 * @param includeIssuerSerial
	 * @throws PkiException
	 */
	public ESSCertID(X509Certificate cert,Hashable hasher,boolean includeIssuerSerial) throws PkiException {
		// The hash algorithm is fixed to this OID. match uses the same OID, so the two must change
		// together.
		AlgorithmIdentifier algId=AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");
		
		this.seq=new Sequence(type);
		
		byte swapBuf[] = cert.derEncode();
	
		this.seq.add(new OctetString(
			hasher.hash(algId,swapBuf, 0, swapBuf.length)));
		
		// issuerSerial is appended only on request, which makes the sequence one or two elements
		// long.
		if (includeIssuerSerial) {
			this.seq.add(new IssuerSerial(cert).getASN1Object());			
		}
	}
	
	/**
	 * private constructor
	 * @param b
	 * @throws PkiException
	 */
	private ESSCertID(byte[] b) throws PkiException {
		this.seq=(Sequence)ASN1Object.decode(b,type);
	}

	/**
	 * contruct ESSCertID object by encode value
	 * @param b
	 * @return
	 * @throws PkiException
	 */
	public static ESSCertID decode(byte[] b) throws PkiException {
		return new ESSCertID(b);
	}

	/**
	 * get asn1 type
	 * @return
	 */
	public static SequenceType getASN1Type() {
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
	 * get cert hash
	 * @return
	 * @throws PkiException
	 */
	public byte[] getCertHash() throws PkiException {
		return ((OctetString)seq.get(0)).getValue();
	}
	
	/**
	 * get issuer and serial
	 * @return
	 * @throws PkiException
	 */
	public IssuerSerial getIssuerSerial() throws PkiException {
		// Null when the optional issuerSerial is absent.
		return (seq.size()==1)?null:new IssuerSerial((Sequence)seq.get(1));
	}
	
	/**
	 * judge whether the certificate can match 
	 * @param cert
	 * @param hasher
	 * @return
	 */
	public boolean match(X509Certificate cert,Hashable hasher) {
		// Any PkiException from encoding, hashing or parsing counts as no match instead of being
		// thrown.
		try {
			AlgorithmIdentifier algId=AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");
			
			byte swapBuf[] = cert.derEncode();
		
			byte[] digestValue=hasher.hash(algId,swapBuf, 0, swapBuf.length);
			
			if(!Arrays.equals(digestValue,getCertHash())) return false;
	
			// When issuerSerial is present, the certificate must match both the hash and the
			// issuer and serial.
			if(seq.size()==2) {
				return getIssuerSerial().match(cert);
			} else {
				return true;
			}
		
		} catch(PkiException e) {
			return false;
		}
	}
	
}
