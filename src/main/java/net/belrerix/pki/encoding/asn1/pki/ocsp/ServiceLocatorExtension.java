/*
 * Holds a service locator extension value: an issuer name first, then an optional info-access
 * locator. getLocator rebuilds the locator by encoding element 1 and decoding it again.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.ExtensionObject;
import net.belrerix.pki.encoding.asn1.pki.InfoAccessExtension;
import net.belrerix.pki.encoding.asn1.pki.X500Name;

public final class ServiceLocatorExtension extends ExtensionObject {
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance()
			.get("OCSPServiceLocator");

	private Sequence seq;

	public ServiceLocatorExtension(X500Name name, InfoAccessExtension locator) throws PkiException {
		seq = new Sequence(type);
		seq.add(name.getASN1Object());

		// A null locator is omitted, which leaves one element, and getLocator then returns null.
		if (locator != null) {
			seq.add(locator.getASN1Object());
		}
	}

	private ServiceLocatorExtension(byte[] data) throws PkiException {
		seq = (Sequence) ASN1Object.decode(data, type);
	}

	public static ServiceLocatorExtension decode(byte[] data) throws PkiException {
		return new ServiceLocatorExtension(data);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	public X500Name getIssuer() throws PkiException {
		// The issuer name is stored as a sequence-of and wrapped in a new X500Name.
		return new X500Name((SequenceOf) seq.get(0));
	}

	public InfoAccessExtension getLocator() throws PkiException {
		if (seq.size() != 2) {
			return null;
		}

		// Round-trips through encoding so that InfoAccessExtension.decode builds the object.
		return InfoAccessExtension.decode(seq.get(1).encode());
	}
}
