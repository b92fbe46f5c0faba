/*
 * Extension value holding a GeneralNames. decode parses the extension's bytes. getASN1Object
 * delegates to GeneralNames, so encoding fails while the list is empty.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;

/**
 * Extension whose value is GeneralNames (subjectAltName, issuerAltName, certificateIssuer).
 */
public final class GeneralNamesExtension extends ExtensionObject {

	private GeneralNames names;

	public GeneralNamesExtension(GeneralNames names) {
		this.names = names;
	}

	public static GeneralNamesExtension decode(byte[] b) throws PkiException {
		return new GeneralNamesExtension(GeneralNames.decode(b));
	}

	public ASN1Object getASN1Object() throws PkiException {
		return names.getASN1Object();
	}

	public GeneralNames getGeneralNames() {
		return names;
	}
}
