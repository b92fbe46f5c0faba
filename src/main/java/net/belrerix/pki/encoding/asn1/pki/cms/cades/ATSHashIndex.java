/*
 * Holds an ATSHashIndex value: three lists of hashes taken over the encodings of certificates,
 * revocation entries and unsigned attributes, plus a hash algorithm that is stored only when it is
 * not SHA-256, the default. Instances come from a decoded Sequence, from raw encoded bytes, from
 * precomputed hash lists, or by hashing the CMS sets through a Hashable. In every case the lists
 * are kept as SequenceOf of OctetString. getASN1Object re-encodes the structure and the getters
 * unpack the lists into byte arrays. isIncludedIn and the match methods rehash the supplied items
 * with getHashIndAlgorithm and compare the bytes with stored entries, reporting any PkiException
 * as false.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.AnyType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.cms.CertificateChoices;
import net.belrerix.pki.encoding.asn1.pki.cms.CertificateSet;
import net.belrerix.pki.encoding.asn1.pki.cms.RevocationInfoChoice;
import net.belrerix.pki.encoding.asn1.pki.cms.RevocationInfoChoices;

/**
 * -----------------------------------------------------------------<br>
 * ATSHashIndex ::= SEQUENCE {<br>
 *      hashIndAlgorithm    AlgorithmIdentifier OPTIONAL, -- SHA-256 when absent<br>
 *      certificatesHashIndex SEQUENCE OF OCTET STRING,<br>
 *      crlsHashIndex         SEQUENCE OF OCTET STRING,<br>
 *      unsignedAttrsHashIndex    SEQUENCE OF OCTET STRING}<br>
 * -----------------------------------------------------------------<br>
 */
public final class ATSHashIndex {
	/**
	 * One shared SEQUENCE OF OCTET STRING type serves all three lists: it builds them in the
	 * constructors, converts decoded elements in init, and declares the fields in getASN1Object.
	 */
	private static final SequenceOfType seqOfType = new SequenceOfType(OctetStringType.getInstance());
	
	/**
	 * Looked up once from the type registry when the class loads. It converts a decoded algorithm
	 * element and declares the optional first field on encoding.
	 */
	private static final SequenceType algoType = (SequenceType)ASN1TypeManager.getInstance().get("AlgorithmIdentifier");
	/**
	 * Null stands for the SHA-256 default. Both building constructors turn an explicit SHA-256
	 * into null, so the encoding then has three elements instead of four.
	 */
	private AlgorithmIdentifier hashIndAlgorithm;
	private SequenceOf certificatesHashIndex;
	private SequenceOf crlsHashIndex;
	private SequenceOf unsignedAttrsHashIndex;
	
	/**
	 * Delegates to init, which throws PkiException unless the sequence has 3 or 4 elements.
	 */
	public ATSHashIndex(Sequence seq) throws PkiException {
		init(seq);
	}
	
	public ATSHashIndex(AlgorithmIdentifier hashIndAlgorithm,
			ArrayList<byte[]> certificatesHash, ArrayList<byte[]> crlsHash, ArrayList<byte[]> unsignedAttrsHash) throws PkiException {

		// Storing SHA-256 as null keeps the default out of the encoding. getHashIndAlgorithm
		// rebuilds it on demand.
		if ((hashIndAlgorithm == null) || hashIndAlgorithm.getOid().equals("2.16.840.1.101.3.4.2.1")) {
			this.hashIndAlgorithm = null;
		} else {
			this.hashIndAlgorithm = hashIndAlgorithm;
		}
		
		// Each array is wrapped in an OctetString in list order. Every list argument must be
		// non-null, or the for-each loop throws NullPointerException.
		SequenceOf seq = new SequenceOf(seqOfType);
		for (byte[] hash : certificatesHash) {
			seq.add(new OctetString(hash));
		}
		certificatesHashIndex = seq;
		
		seq = new SequenceOf(seqOfType);
		for (byte[] hash : crlsHash) {
			seq.add(new OctetString(hash));
		}
		crlsHashIndex = seq;
		
		seq = new SequenceOf(seqOfType);
		for (byte[] hash : unsignedAttrsHash) {
			seq.add(new OctetString(hash));
		}
		unsignedAttrsHashIndex = seq;
	}

	/**
	 * Hashes the full encoding of each element with hashable, passing the hashIndAlgorithm
	 * argument exactly as received, before any null normalisation. A null set yields an empty list
	 * rather than an error.
	 */
	public ATSHashIndex(AlgorithmIdentifier hashIndAlgorithm, Hashable hashable,
			CertificateSet certificatesSet, RevocationInfoChoices crlsSet, Attributes unsignedAttrsSet) throws PkiException {
		
		if ((hashIndAlgorithm == null) || hashIndAlgorithm.getOid().equals("2.16.840.1.101.3.4.2.1")) {
			this.hashIndAlgorithm = null;
		} else {
			this.hashIndAlgorithm = hashIndAlgorithm;
		}

		SequenceOf seq = new SequenceOf(seqOfType);
		if (certificatesSet != null) {
			byte[] encoded;
			for (int i = 0, len = certificatesSet.size(); i < len; i++) {
				encoded = certificatesSet.get(i).getASN1Object().encode();
				seq.add(new OctetString(hashable.hash(hashIndAlgorithm, encoded, 0, encoded.length)));
			}
		}
		certificatesHashIndex = seq;
		
		seq = new SequenceOf(seqOfType);
		if (crlsSet != null) {
			byte[] encoded;
			for (int i = 0, len = crlsSet.size(); i < len; i++) {
				encoded = crlsSet.get(i).getASN1Object().encode();
				seq.add(new OctetString(hashable.hash(hashIndAlgorithm, encoded, 0, encoded.length)));
			}
		}
		crlsHashIndex = seq;
		seq = new SequenceOf(seqOfType);
		if (unsignedAttrsSet != null) {
			byte[] encoded;
			for (int i = 0, len = unsignedAttrsSet.size(); i < len; i++) {
				encoded = unsignedAttrsSet.get(i).getASN1Object().encode();
				seq.add(new OctetString(hashable.hash(hashIndAlgorithm, encoded, 0, encoded.length)));
			}
		}
		unsignedAttrsHashIndex = seq;
	}
	
	/**
	 * decode
	 * @param encoded the ASN.1 encoding of ATSHashIndex
	 * @return ATSHashIndex
	 * @throws PkiException
	 */
	public static ATSHashIndex decode(byte[] encoded) throws PkiException {
		return new ATSHashIndex(encoded);
	}
	
	private ATSHashIndex(byte[] encoded) throws PkiException {
		// Decoding as a SEQUENCE OF ANY leaves each element untyped, so its meaning is fixed by
		// position below.
		SequenceOf seq = (SequenceOf)ASN1Object.decode(encoded, new SequenceOfType(AnyType.getInstance()));
		int len = seq.size();
		if ((len != 3) && (len != 4)) {
			throw new PkiException("not ATSHashIndex");
		}
		int certificatesHashIndexIndex = 0;
		ASN1Object asn1Object;
		// Four elements means the algorithm sits first, and the index moves past it. With 3
		// elements, positions 0, 1 and 2 become certificates, CRLs and attributes. With 4 elements
		// they become 1, 2 and 3.
		if (len == 4) {
			asn1Object = seq.get(certificatesHashIndexIndex++);
			hashIndAlgorithm = new AlgorithmIdentifier((Sequence)asn1Object.to(algoType));
		} else {
			hashIndAlgorithm = null;
		}	
		asn1Object = seq.get(certificatesHashIndexIndex++);
		certificatesHashIndex = (SequenceOf)asn1Object.to(seqOfType);
		crlsHashIndex = (SequenceOf)seq.get(certificatesHashIndexIndex++).to(seqOfType);
		unsignedAttrsHashIndex = (SequenceOf)seq.get(certificatesHashIndexIndex++).to(seqOfType);
	}
	
	/**
	 * Builds the hashes that the stored index is compared against. A null set gives an empty list,
	 * so any non-empty stored index then fails to match.
	 */
	private ArrayList<byte[]> getAttrsHash(Attributes attrs, AlgorithmIdentifier algorithm, Hashable hashable) throws PkiException {
		ArrayList<byte[]> retVal = new ArrayList<byte[]>();	
		if (attrs == null) {
			return retVal;
		}
		for (int i = 0, len = attrs.size(); i < len; i++) {
			byte[] encoded = attrs.get(i).getASN1Object().encode();
			retVal.add(hashable.hash(algorithm, encoded, 0, encoded.length));
		}
		return retVal;
	}
	private ArrayList<byte[]> getCRLsHash(RevocationInfoChoices crls, AlgorithmIdentifier algorithm, Hashable hashable) throws PkiException {
		ArrayList<byte[]> retVal = new ArrayList<byte[]>();
		if (crls == null) {
			return retVal;
		}
		for (int i = 0, len = crls.size(); i < len; i++) {
			byte[] encoded = crls.get(i).getASN1Object().encode();
			retVal.add(hashable.hash(algorithm, encoded, 0, encoded.length));
		}
		return retVal;
	}
	private ArrayList<byte[]> getCertsHash(CertificateSet certs, AlgorithmIdentifier algorithm, Hashable hashable) throws PkiException {
		ArrayList<byte[]> retVal = new ArrayList<byte[]>();
		if (certs == null) {
			return retVal;
		}
		for (int i = 0, len = certs.size(); i < len; i++) {
			byte[] encoded = certs.get(i).getASN1Object().encode();
			retVal.add(hashable.hash(algorithm, encoded, 0, encoded.length));
		}
		return retVal;
	}

	/**
	 * Same positional layout as the byte-array constructor, applied to a Sequence that has already
	 * been decoded.
	 */
	private void init(Sequence seq) throws PkiException {
		int len = seq.size();
		if ((len != 3) && (len != 4)) {
			throw new PkiException("not ATSHashIndex");
		}
		
		int certificatesHashIndexIndex = 0;
		ASN1Object asn1Object;
		if (len == 4) {
			asn1Object = seq.get(certificatesHashIndexIndex++);
			hashIndAlgorithm = new AlgorithmIdentifier((Sequence)asn1Object.to(algoType));
		} else {
			hashIndAlgorithm = null;
		}	
		asn1Object = seq.get(certificatesHashIndexIndex++);
		certificatesHashIndex = (SequenceOf)asn1Object.to(seqOfType);
		crlsHashIndex = (SequenceOf)seq.get(certificatesHashIndexIndex++).to(seqOfType);
		unsignedAttrsHashIndex = (SequenceOf)seq.get(certificatesHashIndexIndex++).to(seqOfType);
	}
	/**
	 * True when every stored hash equals at least one computed hash. Order is ignored, extra
	 * computed hashes are allowed, and an empty stored list is always included.
	 */
	private boolean isIncludedIn(ArrayList<byte[]> hashIndList, ArrayList<byte[]> hashFormSet) {
		for (byte[] hashIndex : hashIndList) {
			if (!isIncludedIn(hashIndex, hashFormSet)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Linear scan that compares byte contents, not array identity.
	 */
	private boolean isIncludedIn(byte[] hashIndex, ArrayList<byte[]> hashFormSet) {
		for (byte[] hash : hashFormSet) {
			if (Arrays.equals(hashIndex, hash)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Rehashes one item's full encoding with the given algorithm and compares it byte for byte
	 * with a single stored entry. The overloads below do the same for a certificate and a CRL.
	 */
	private boolean match(byte[] hashIndex, Attribute attr, AlgorithmIdentifier algorithm, Hashable hashable) throws PkiException {
		byte[] encoded = attr.getASN1Object().encode();
		byte[] hash = hashable.hash(algorithm, encoded, 0, encoded.length);
		return Arrays.equals(hashIndex, hash);
	}
	private boolean match(byte[] hashIndex, CertificateChoices cert, AlgorithmIdentifier algorithm, Hashable hashable) throws PkiException {
		byte[] encoded = cert.getASN1Object().encode();
		byte[] hash = hashable.hash(algorithm, encoded, 0, encoded.length);
		return Arrays.equals(hashIndex, hash);
	}
	private boolean match(byte[] hashIndex, RevocationInfoChoice crl, AlgorithmIdentifier algorithm, Hashable hashable) throws PkiException {
		byte[] encoded = crl.getASN1Object().encode();
		byte[] hash = hashable.hash(algorithm, encoded, 0, encoded.length);
		return Arrays.equals(hashIndex, hash);
	}
	
	
	/**
	 * A new SequenceType is built on each call because the optional algorithm field is declared
	 * only when it is present.
	 */
	public ASN1Object getASN1Object() throws PkiException {
		SequenceType seqType = new SequenceType();
		if (hashIndAlgorithm != null) {
			seqType.add("hashIndAlgorithm", algoType);
		}
		seqType.add("certificatesHashIndex", seqOfType);
		seqType.add("crlsHashIndex", seqOfType);
		seqType.add("unsignedAttrsHashIndex", seqOfType);

		Sequence retVal = new Sequence(seqType);
		if (hashIndAlgorithm != null) {
			retVal.add(hashIndAlgorithm.getASN1Object());
		}
		// The three lists are added in fixed order after the optional algorithm, the same order
		// init reads them back.
		retVal.add(certificatesHashIndex);
		retVal.add(crlsHashIndex);
		retVal.add(unsignedAttrsHashIndex);
		return retVal;
	}
	/**
	 * @return ArrayList<byte[]>
	 */
	public ArrayList<byte[]> getCertificatesHashIndex() throws PkiException {
		SequenceOf seq = certificatesHashIndex;
		ArrayList<byte[]> retVal = new ArrayList<byte[]>();
		for (int i = 0, len = seq.size(); i < len; i++) {
			// Assumes every element is an OctetString. getValue supplies the raw hash bytes.
			retVal.add(((OctetString)seq.get(i)).getValue());
		}
		return retVal;
	}

	/**
	 * @return ArrayList<byte[]>
	 */
	public ArrayList<byte[]> getCrlsHashIndex() throws PkiException {
		SequenceOf seq = crlsHashIndex;
		ArrayList<byte[]> retVal = new ArrayList<byte[]>();
		for (int i = 0, len = seq.size(); i < len; i++) {
			retVal.add(((OctetString)seq.get(i)).getValue());
		}
		return retVal;
	}

	/**
	 * @return AlgorithmIdentifier
	 */
	public AlgorithmIdentifier getHashIndAlgorithm() throws PkiException {
		// Callers always receive a concrete algorithm: the stored one, or a freshly created
		// SHA-256 identifier when the field is null.
		AlgorithmIdentifier retVal = hashIndAlgorithm;
		if (retVal == null) {
			retVal = AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1"); //SHA-256
		}
		return retVal;
	}

	/**
	 * @return ArrayList<byte[]>
	 */
	public ArrayList<byte[]> getUnsignedAttrsHashIndex() throws PkiException {
		SequenceOf seq = unsignedAttrsHashIndex;
		ArrayList<byte[]> retVal = new ArrayList<byte[]>();
		for (int i = 0, len = seq.size(); i < len; i++) {
			retVal.add(((OctetString)seq.get(i)).getValue());
		}
		return retVal;
	}

	/**
	 * Checks certificates, then CRLs, then attributes, and stops at the first category with an
	 * unmatched hash. For example, a stored index of two certificate hashes checked against a null
	 * CertificateSet yields an empty computed list, so the result is false.
	 */
	public boolean isIncludedIn(CertificateSet certs, RevocationInfoChoices crls, Attributes attrs, Hashable hashable) {
		try{
			// Using the getter rather than the field means a null algorithm is hashed as SHA-256,
			// matching the documented default.
			AlgorithmIdentifier algorithm = getHashIndAlgorithm();
			if (!isIncludedIn(getCertificatesHashIndex(), getCertsHash(certs, algorithm, hashable))) {
				return false;
			}
			if (!isIncludedIn(getCrlsHashIndex(), getCRLsHash(crls, algorithm, hashable))) {
				return false;
			}
			if (!isIncludedIn(getUnsignedAttrsHashIndex(), getAttrsHash(attrs, algorithm, hashable))) {
				return false;
			}
			return true;
		} catch (PkiException e) {
			return false;
		}
	}
	
	/**
	 * True when any stored unsigned-attribute hash equals the attribute's hash. An empty index or
	 * a PkiException gives false.
	 */
	public boolean match(Attribute attr, Hashable hashable) {
		try {
			ArrayList<byte[]> attrHashIndex = getUnsignedAttrsHashIndex();
			AlgorithmIdentifier algorithm = getHashIndAlgorithm();
			for (byte[] hashIndex : attrHashIndex) {
				if (match(hashIndex, attr, algorithm, hashable)) {
					return true;
				}
			}
			return false;
		} catch (PkiException e) {
			return false;
		}
	}

	/**
	 * Same search over the certificate hash list, using the CertificateChoices overload of the
	 * private match.
	 */
	public boolean match(CertificateChoices cert, Hashable hashable) {
		try {
			ArrayList<byte[]> certHashIndex = getCertificatesHashIndex();
			AlgorithmIdentifier algorithm = getHashIndAlgorithm();
			for (byte[] hashIndex : certHashIndex) {
				if (match(hashIndex, cert, algorithm, hashable)) {
					return true;
				}
			}
			return false;
		} catch (PkiException e) {
			return false;
		}
	}

	/**
	 * Same search over the CRL hash list, using the RevocationInfoChoice overload of the private
	 * match.
	 */
	public boolean match(RevocationInfoChoice crl, Hashable hashable) {
		try {
			ArrayList<byte[]> crlHashIndex = getCrlsHashIndex();
			AlgorithmIdentifier algorithm = getHashIndAlgorithm();
			for (byte[] hashIndex : crlHashIndex) {
				if (match(hashIndex, crl, algorithm, hashable)) {
					return true;
				}
			}
			return false;
		} catch (PkiException e) {
			return false;
		}
	}
}
