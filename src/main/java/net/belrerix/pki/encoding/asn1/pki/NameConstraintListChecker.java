/*
 * Combines several name-constraint checkers into one. check runs every member whose match accepts
 * the first subtree and returns false as soon as one member rejects, while match reports whether
 * any member handles a subtree. BaseChecker registers the directory, IP address, URI, DNS and RFC
 * 822 name checkers.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;

public class NameConstraintListChecker implements NameConstraintsChecker {
	private ArrayList<NameConstraintsChecker> list = new ArrayList<NameConstraintsChecker>();

	public static NameConstraintListChecker BaseChecker() {
		NameConstraintListChecker chk = new NameConstraintListChecker();
		chk.add(DirectoryNameConstraintsChecker.getInstance());
		chk.add(IPAddressConstraintsChecker.getInstance());
		chk.add(UniformResourceIdentifierConstraintsChecker.getInstance());
		chk.add(DnsNameConstraintsChecker.getInstance());
		chk.add(Rfc822NameConstraintsChecker.getInstance());
		return chk;
	}

	public void add(NameConstraintsChecker chk) {
		this.list.add(chk);
	}

	public boolean check(boolean permit, GeneralSubtree[] subTrees, GeneralNames generalNames,
	                     X500Name subject) throws PkiException {
		for (NameConstraintsChecker chk : list) {
			// Only subTrees[0] selects members, so the array must be non-empty, and its first
			// entry decides the name form for all of them. When no member matches, check returns
			// true.
			if (!chk.match(subTrees[0])) {
				continue;
			}
			if (!chk.check(permit, subTrees, generalNames, subject)) {
				return false;
			}
		}
		return true;
	}

	public boolean match(GeneralSubtree subTree) {
		for (NameConstraintsChecker chk : list) {
			if (chk.match(subTree)) {
				return true;
			}
		}
		return false;
	}

}
