/*
 * Wraps an ASN.1 sequence checked against the type registered as "ESSCertID_IssuerSerial". Its
 * first element is a GeneralNames list and its second an Integer serial. An instance comes from an
 * already-parsed Sequence, which must match the type, from DER bytes through decode, or from a
 * certificate's issuer and serial. The getters read positions 0 and 1 directly, and match compares
 * them with a certificate.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.math.BigInteger;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.X500Name;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class IssuerSerial {

    private static final SequenceType type = 
			(SequenceType) ASN1TypeManager.getInstance().get("ESSCertID_IssuerSerial");
    private Sequence seq;

    /**
     * Rejects any sequence whose structure does not fit the registered type, so the getters' casts
     * by position can rely on it.
     */
    public IssuerSerial(Sequence seq) throws PkiException{
	if (!type.match(seq)){
	    throw new PkiException("not IssuerSerial");
	}
	this.seq = seq;
    }
    public IssuerSerial(X509Certificate cert) throws PkiException{
	seq = new Sequence(type);
	// The issuer goes in as a single directoryName entry, which is the only kind match looks for.
	GeneralName name = GeneralName.NewDirectoryName(cert.getIssuer());
	GeneralNames names = new GeneralNames();
	names.add(name);
	seq.add(names.getASN1Object());
	// The certificate's serial bytes become a BigInteger, so they are read as a signed big-endian
	// two's-complement value.
	seq.add(new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(cert.getSerialNumber())));
    }
    private IssuerSerial(byte[] data)throws PkiException{
	seq = (Sequence) ASN1Object.decode(data, type);
    }
    public static IssuerSerial decode(byte[] data)throws PkiException{
	return new IssuerSerial(data);
    }
    public static SequenceType getASN1Type(){
	return type;
    }
    public Sequence getASN1Object(){
	return seq;
    }

    public GeneralNames getIssuer()throws PkiException{
	return new GeneralNames((SequenceOf) seq.get(0));
    }
    public byte[] getSerialNumber(){
	net.belrerix.pki.encoding.asn1.Integer integer = (net.belrerix.pki.encoding.asn1.Integer) seq.get(1);
	return integer.getContentEncode();
    }
    public boolean match(X509Certificate cert){
	try{
	    // The serial is checked first: the stored Integer's content bytes must equal the
	    // certificate's serial bytes exactly, with no numeric normalisation.
	    if (!Arrays.equals(getSerialNumber(), cert.getSerialNumber()))
		return false;
	    // Issuers are compared as encoded bytes, so names that differ only in encoding do not
	    // match.
	    byte[] issuer = cert.getIssuer().getASN1Object().encode();
	    GeneralNames names = getIssuer();
	    GeneralName name = null;
	    // Non-directoryName entries are skipped, and the first directory name whose encoding
	    // equals the certificate issuer is enough.
	    for (int i = 0; i < names.size(); i++){
		name = names.get(i);
		// 4 is the directoryName choice of GeneralName
		if (name.getType() == 4){
		    X500Name n = name.getDirectoryName();
		    if (n != null && 
			    Arrays.equals(n.getASN1Object().encode(), issuer))
			return true;
		}
	    }

	} catch (PkiException e){
	}
	// Reached when no directory name matches or when a PkiException is thrown while reading; both
	// report no match.
	return false;

    }

}
