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
 * Like ESSCertID, but the structure names its own hash algorithm. Fields are read by name, not
 * position.
 */
public final class ESSCertIDv2 {
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("ESSCertIDv2");
	private Sequence seq;

	/**
	 * constructor
	 * @param seq
	 * @throws PkiException
	 */
	public ESSCertIDv2(Sequence seq) throws PkiException {
		if (!type.match(seq)) {
			throw new PkiException("not ESSCertIDv2");
		}

		this.seq = seq;
	}
	
	/**
	 * constructor
	 * @param hashAlgorithm
	 * @param cert
	 * @param hasher
	 * @param includeIssuerSerial
	 * @throws PkiException
	 */
	public ESSCertIDv2(AlgorithmIdentifier hashAlgorithm,X509Certificate cert,Hashable hasher,
			boolean includeIssuerSerial) throws PkiException {
		this.seq=new Sequence(type);
		
		// The same hashAlgorithm is stored and used for hashing, so the stored digest always
		// belongs to the stored algorithm.
		this.seq.add(hashAlgorithm.getASN1Object());
		
		byte swapBuf[] = cert.derEncode();
	
		this.seq.add(new OctetString(
				hasher.hash(hashAlgorithm,swapBuf, 0, swapBuf.length)));
		
		if (includeIssuerSerial) {
			this.seq.add(new IssuerSerial(cert).getASN1Object());
		}
	}
	
	/**
	 * private constructor
	 * @param b
	 * @throws PkiException
	 */
	private ESSCertIDv2(byte[] b) throws PkiException {
		this.seq=(Sequence)ASN1Object.decode(b,type);
	}
	
	/**
	 * contruct ESSCertIDv2 object by encode value
	 * @param b
	 * @return
	 * @throws PkiException
	 */
	public static ESSCertIDv2 decode(byte[] b) throws PkiException {
		return new ESSCertIDv2(b);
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
		return ((OctetString)seq.get("certHash")).getValue();	
	}
	
	/**
	 * get hash algorithm
	 * @return
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getHashAlgorithm() throws PkiException {
		return new AlgorithmIdentifier(
				(Sequence)seq.get("hashAlgorithm"));
	}
	
	/**
	 * get issuer and serial
	 * @return
	 * @throws PkiException
	 */
	public IssuerSerial getIssuerSerial() throws PkiException {
		// An absent issuerSerial gives null, not an error.
		ASN1Object asnObj=seq.get("issuerSerial");
		if(asnObj==null) {
			return null;
		} else {
			return new IssuerSerial((Sequence)asnObj);
		}
	}
	
	/**
	 * judge whether the certificate can match 
	 * @param cert
	 * @param hasher
	 * @return
	 */
	public boolean match(X509Certificate cert,Hashable hasher) {
		// Any PkiException during decoding or hashing yields false instead of propagating.
		try {
			// The certificate is rehashed with the algorithm stored in this structure, not one
			// chosen by the caller.
			AlgorithmIdentifier hashAlgorithm=getHashAlgorithm();
			
			byte swapBuf[] = cert.derEncode();
		
			byte[] digestValue=hasher.hash(
					hashAlgorithm,swapBuf, 0, swapBuf.length);
			
			if(!Arrays.equals(digestValue,getCertHash())) return false;
	
			IssuerSerial issuerSerial=getIssuerSerial();
			
			// Without issuerSerial, a matching hash alone is enough.
			if(issuerSerial!=null) {
				return issuerSerial.match(cert);
			} else {
				return true;
			}
		
		} catch(PkiException e) {
			return false;
		}
	}
}
