package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * Wraps a CMS CertificateSet. Every entry is read back as CertificateChoices, whatever form it was
 * added in.
 */
public final class CertificateSet {

	private static final SetOfType type = (SetOfType) ASN1TypeManager.getInstance().get("CertificateSet");

	private SetOf certs;

	/**
	 * 
	 * @param certs
	 * @throws PkiException
	 */
	public CertificateSet(SetOf certs) throws PkiException {
		// Rejects a SetOf of any other ASN.1 type, so later reads can treat each entry as
		// CertificateChoices.
		if (!type.match(certs)) {
			throw new PkiException("not CertificateSet");
		}

		this.certs = certs;
	}

	public CertificateSet() {
		this.certs = new SetOf(type, true);
	}

	private CertificateSet(byte[] b) throws PkiException {
		certs = (SetOf) ASN1Object.decode(b, type);
	}
	
	/**
	 * contruct CertificateSet object by encode value
	 * @param b
	 * @return
	 * @throws PkiException
	 */
	public static CertificateSet decode(byte[] b) throws PkiException {
		return new CertificateSet(b);
	}

	/**
	 * get asn1 type
	 * @return
	 */
	public static SetOfType getASN1Type() {
		return type;
	}
	
	/**
	 * add certificate
	 * @param cert
	 * @throws PkiException
	 */
	public void add(X509Certificate cert) throws PkiException {
		certs.add(cert.getASN1Object());
	}
	
	/**
	 * add certificate choices
	 * @param cc
	 * @throws PkiException
	 */
	public void add(CertificateChoices cc) throws PkiException {
		certs.add(cc.getASN1Object());
	}
	
	/**
	 * get CertificateChoice
	 * @param i
	 * @return
	 * @throws PkiException
	 */
	public CertificateChoices get(int i) throws PkiException {
		// Builds a new wrapper on each call. The valid index range is whatever the underlying
		// SetOf accepts.
		return new CertificateChoices(certs.get(i));
	}

	/**
	 * get asn1 object
	 * @return
	 * @throws PkiException
	 */
	public SetOf getASN1Object() throws PkiException {
		// Returns the held set itself, so changes made through it show up in this object.
		return certs;
	}
	
	/**
	 * get validate X509PublicKeyCert list
	 * @return
	 */
	public ArrayList<X509Certificate> getX509PublicKeyCerts() {
		ArrayList<X509Certificate> certificates=new ArrayList<X509Certificate>();
		
		int count=certs.size();

		for(int i=0;i<count;i++) {
			// An entry that fails to parse or convert is skipped silently. The result can be
			// shorter than size(), and it is empty for an empty set.
			try {
				CertificateChoices cc=new CertificateChoices(certs.get(i));
				
				// type 1: X.509 public key certificate
				if(cc.getType()==1) {
					certificates.add(cc.getX509PublicKeyCert());
				}
			} catch (PkiException e) {
				;
			}
		}
		
	    return certificates;
	}
	
	/**
	 * get certificate count
	 * @return
	 */
	public int size() {
		return certs.size();
	}

}
