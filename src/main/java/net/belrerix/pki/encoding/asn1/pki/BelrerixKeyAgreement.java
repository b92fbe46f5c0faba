/*
 * Performs elliptic-curve key agreement with a native key pair held by this object. The pair comes
 * either from the constructor, which accepts only algorithm codes 4, 20 or 36 and keeps a
 * duplicate, or from generateTempKeyPair, which makes a fresh pair on the pseudo device for the
 * curve named in the algorithm parameters and returns its public key. keyAgreement then imports
 * the peer key into the pair's device and runs plain or cofactor ECDH, depending on the scheme
 * OID. free releases the held pair.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;

/**
 * 基于 Belrerix 的密钥协商实现
 * 
 *
 */
public class BelrerixKeyAgreement implements IKeyAgreement, Freeable {
	/**
	 * The pair that keyAgreement computes with. It is either the caller's pair as duplicated by
	 * the constructor or the last pair made by generateTempKeyPair, and in both cases this object
	 * frees it.
	 */
	private net.belrerix.pki.KeyPair keypair;
	
	/**
	 * Leaves no key pair, so generateTempKeyPair must run before keyAgreement; otherwise
	 * keyAgreement throws "no keypair".
	 */
	public BelrerixKeyAgreement() {}
	
	public BelrerixKeyAgreement(net.belrerix.pki.KeyPair keypair) throws PkiException {
		int alg = keypair.getAlgorithm();
		// only ECC key pair algorithms are accepted
		if(alg!=4 && alg!=20 && alg!=36) {
			throw new UnsupportedException("unsupport keypair:"+alg);
		}
		// The caller's key pair is duplicated so the caller may free its own handle at once, as
		// BelrerixMyStore does right after construction.
		this.keypair = keypair.dup();
		if(this.keypair == null) {
			throw new PkiException("keypair dup fail");
		}
	}
	
	/**
	 * Reads the algorithm parameters as a named-curve OID and returns the device's curve number
	 * for it. Missing parameters throw PkiException, and an OID outside the list throws
	 * UnsupportedException; for example, parameters holding 1.2.840.10045.3.1.7 give 3.
	 */
	private int getCurve(AlgorithmIdentifier alg) throws PkiException {
		ASN1Object param = alg.getParam();
		if(param == null) {
			throw new PkiException("no algo param");
		}
		param = param.to(ObjectIdentifierType.getInstance());
		ObjectIdentifier oi = (ObjectIdentifier)param;
		String sOi = oi.getString();
		if(sOi.equals("1.2.840.10045.3.1.1") /*secp192r1*/) {
			return 1;
		} else if(sOi.equals("1.3.132.0.33") /*secp224r1*/) {
			return 2;
		} else if(sOi.equals("1.2.840.10045.3.1.7") /*secp256r1*/) {
			return 3;
		} else if(sOi.equals("1.3.132.0.34") /*secp384r1*/) {
			return 4;
		} else if(sOi.equals("1.3.132.0.35") /*secp521r1*/) {
			return 5;
		} else if(sOi.equals("1.3.36.3.3.2.8.1.1.3") /*brainpoolP192r1*/) {
			return 8;
		} else if(sOi.equals("1.3.36.3.3.2.8.1.1.5") /*brainpoolP224r1*/) {
			return 9;
		} else if(sOi.equals("1.3.36.3.3.2.8.1.1.7") /*brainpoolP256r1*/) {
			return 10;
		} else if(sOi.equals("1.3.36.3.3.2.8.1.1.11") /*brainpoolP384r1*/) {
			return 12;
		} else if(sOi.equals("1.3.36.3.3.2.8.1.1.13") /*brainpoolP512r1*/) {
			return 13;
		} else if(sOi.equals("1.2.250.1.223.101.256.1") /*FRP256v1*/) {
			return 14;
		} else {
			throw new UnsupportedException("unsupport curve:"+sOi);
		}
	}
	
	@Override
	public void free() {
		if(keypair!=null) {
			keypair.free();
		}
	}

	@Override
	public PublicKey generateTempKeyPair(AlgorithmIdentifier alg)
			throws PkiException {
		// Only the algorithm OID is checked here and the curve comes from the parameters, so ecDH
		// with secp384r1 parameters gives curve 4.
		String sOi = alg.getOid();
		boolean bECC = false;
		if(sOi.equals("1.2.840.10045.2.1") /*ecPublicKey*/) {
			bECC = true;
		} else if(sOi.equals("1.3.132.1.12") /*ecDH*/) {
			bECC = true;
		} else if(sOi.equals("1.3.132.1.13") /*ecMQV*/) {
			bECC = true;
		}
		if(!bECC) {
			throw new UnsupportedException("unsupport algo:"+sOi);
		}
		
		int curveid = getCurve(alg);
		net.belrerix.pki.Device device = net.belrerix.pki.Device.getPseudoDevice();
		if(device == null) {
			throw new PkiException("getPseudoDevice fail");
		}
		try {
			// The temporary pair is made on the pseudo device, and each failure path below frees
			// it before throwing, so only a pair that produced a decodable public key survives.
			net.belrerix.pki.KeyPair keypair = device.generateTempECCKeyPair(curveid);
			if(keypair == null) {
				throw new PkiException("generateTempECCKeyPair fail");
			}
			net.belrerix.pki.PublicKey publicKey = keypair.getPublicKey();
			if(publicKey == null) {
				keypair.free();
				throw new PkiException("getPublicKey fail");
			}
			// The native public key is freed as soon as its encoding is taken, and the DER bytes
			// are decoded into this package's SubjectPublicKeyInfo to build the returned key.
			byte[] xcode = publicKey.encode();
			publicKey.free();
			if(xcode == null) {
				keypair.free();
				throw new PkiException("publicKey encode fail");
			}
			SubjectPublicKeyInfo spki;
			try {
				spki = SubjectPublicKeyInfo.decode(xcode);
			} catch(PkiException e) {
				keypair.free();
				throw e;
			}
			// The old pair is replaced only after every earlier step has succeeded, so a failure
			// leaves the previous pair in place.
			if(this.keypair!=null) {
				this.keypair.free();
			}
			this.keypair = keypair;
			return spki.getPublicKey();
		} finally {
			device.free();
		}
	}

	@Override
	public byte[] keyAgreement(AlgorithmIdentifier alg, PublicKey otherPublicKey)
			throws PkiException {
		if(keypair == null) {
			throw new PkiException("no keypair");
		}
		// Two OID families are accepted: standard-DH schemes set bECDH and use ecDH, while
		// cofactor-DH schemes use ecCDH. The hash named in the OID does not change which call is
		// made here.
		boolean bECDH = false;
		String sOi = alg.getOid();
		//dhSinglePass-stdDH-sha1kdf-scheme
		if(sOi.equals("1.3.133.16.840.63.0.2") /* dhSinglePass-stdDH-sha1kdf-scheme */) {
			bECDH = true;
		} else if(sOi.equals("1.3.132.1.11.0") /*dhSinglePass-stdDH-sha224kdf-scheme*/) {
			bECDH = true;
		}  else if(sOi.equals("1.3.132.1.11.1") /*dhSinglePass-stdDH-sha256kdf-scheme*/) {
			bECDH = true;
		} else if(sOi.equals("1.3.132.1.11.2") /*dhSinglePass-stdDH-sha384kdf-scheme*/) {
			bECDH = true;
		} else if(sOi.equals("1.3.132.1.11.3") /*dhSinglePass-stdDH-sha512kdf-scheme*/) {
			bECDH = true;
		}
		//dhSinglePass-cofactorDH-sha1kdf-scheme
		else if(sOi.equals("1.3.133.16.840.63.0.3") /*dhSinglePass-cofactorDH-sha1kdf-scheme*/) {
			bECDH = false;
		} else if(sOi.equals("1.3.132.1.14.0") /*dhSinglePass-cofactorDH-sha224kdf-scheme*/) {
			bECDH = false;
		} else if(sOi.equals("1.3.132.1.14.1") /*dhSinglePass-cofactorDH-sha256kdf-scheme*/) {
			bECDH = false;
		} else if(sOi.equals("1.3.132.1.14.2") /*dhSinglePass-cofactorDH-sha384kdf-scheme*/) {
			bECDH = false;
		} else if(sOi.equals("1.3.132.1.14.3") /*dhSinglePass-cofactorDH-sha512kdf-scheme*/) {
			bECDH = false;
		} else {
			throw new UnsupportedException("unknown keyagreement algo "+sOi);
		}
		
		// The peer key is re-encoded as DER SubjectPublicKeyInfo and imported into the same device
		// that holds the key pair, and the device handle is freed right after the import.
		byte[] xcode = otherPublicKey.toSubjectPublicKeyInfo().getASN1Object().encode();
		net.belrerix.pki.Device device = keypair.getDevice();
		if(device == null) {
			throw new PkiException("getDevice fail");
		}
		net.belrerix.pki.PublicKey publicKey = device.importSubjectPublicKeyInfo(xcode);
		device.free();
		if(publicKey == null) {
			throw new PkiException("importSubjectPublicKeyInfo fail");
		}
		// The imported peer key is freed whether or not the agreement call succeeds.
		try {
			if(bECDH) {
				byte[] agreement = keypair.ecDH(publicKey);
				return agreement;
			} else {
				byte[] agreement = keypair.ecCDH(publicKey);
				return agreement;
			}
		} finally {
			publicKey.free();
		}
	}

}
