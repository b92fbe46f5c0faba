/*
 * Checks a certificate's rfc822 alternative names against permitted or excluded subtrees. check
 * tests every rfc822 name against all subtrees through within, and fails on the first name the
 * rule rejects. match tells callers which subtrees this checker handles.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * Only rfc822 names (type 1) are checked, as RFC 5280 4.2.1.10 describes: a constraint with '@'
 * is one mailbox, one starting with '.' is any host within that domain, any other is that host.
 */
public class Rfc822NameConstraintsChecker implements NameConstraintsChecker {
	private Rfc822NameConstraintsChecker() {
	}

	public static Rfc822NameConstraintsChecker getInstance() {
		return new Rfc822NameConstraintsChecker();
	}

	private static boolean within(String constraint, String mail) {
		String c = constraint.toLowerCase();
		String m = mail.toLowerCase();
		if (c.indexOf('@') != -1)
			return c.equals(m);
		int at = m.lastIndexOf('@');
		String host = (at == -1) ? m : m.substring(at + 1);
		if (c.startsWith("."))
			return host.endsWith(c);
		return host.equals(c);
	}

	@Override
	public boolean check(boolean permitted, GeneralSubtree[] subtrees, GeneralNames names, X500Name name)
			throws PkiException {
		// No alternative names means nothing to reject; the X500Name argument is never consulted.
		if (names == null)
			return true;
		int size = names.size();
		for (int i = 0; i < size; i++) {
			GeneralName generalName = names.get(i);
			if (generalName.getType() != 1)
				continue;
			String mail = generalName.getRFC822Name();
			boolean matched = false;
			for (GeneralSubtree subtree : subtrees) {
				GeneralName base = subtree.getBase();
				// A non-rfc822 subtree in the list raises UnsupportedNameConstraintsException
				// instead of being ignored.
				if (base.getType() != 1)
					throw new UnsupportedNameConstraintsException("subtree not rfc822name");
				if (within(base.getRFC822Name(), mail))
					matched = true;
			}
			// A permitted list needs a match for every name; an excluded list needs none.
			if (permitted ? !matched : matched)
				return false;
		}
		return true;
	}

	@Override
	public boolean match(GeneralSubtree subtree) {
		try {
			return subtree.getBase().getType() == 1;
		} catch (PkiException e) {
			return false;
		}
	}
}
