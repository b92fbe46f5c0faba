/*
 * Checks the DNS names among a set of general names against name-constraint subtrees whose bases
 * are DNS names. The public check walks every name of general-name type 2, tests it against each
 * subtree with the private suffix test, and combines the results differently for permitted and
 * excluded lists; match reports whether a subtree is one this checker handles.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public class DnsNameConstraintsChecker implements NameConstraintsChecker {
    private DnsNameConstraintsChecker() {
    }

    // Returns true when the name satisfies a permitted subtree, or does not fall into an excluded one.
    private boolean check(boolean permitted, String constraint, String name) throws PkiException {
        if (constraint.equalsIgnoreCase(name)) {
            return permitted;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(".");
        sb.append(constraint);
        String suffix = sb.toString();
        int lastIndexOf = name.toLowerCase().lastIndexOf(suffix.toLowerCase());
        // Index 0 means the name itself starts with the dot-prefixed constraint, which is refused
        // with an exception rather than counted as inside or outside.
        if (lastIndexOf == 0) {
            throw new PkiException("bad dns name,begin with .");
        } else if (lastIndexOf != -1 && name.toLowerCase().endsWith(suffix.toLowerCase())) {
            return permitted;
        } else {
            return !permitted;
        }
    }

    public static DnsNameConstraintsChecker getInstance() {
        return new DnsNameConstraintsChecker();
    }

    @Override
    public boolean check(boolean permitted, GeneralSubtree[] subtrees, GeneralNames names, X500Name name) throws PkiException {
        if (names != null) {
            int size = names.size();
            for (int i = 0; i < size; i++) {
                GeneralName generalName = names.get(i);
                if (generalName.getType() == 2) {
                    String dnsName = generalName.getDNSName();
                    boolean matched = false;
                    for (GeneralSubtree subtree : subtrees) {
                        GeneralName base = subtree.getBase();
                        if (base.getType() != 2) {
                            throw new UnsupportedNameConstraintsException("subtree not dnsname");
                        } else if (check(permitted, base.getDNSName(), dnsName)) {
                            matched = true;
                        } else if (!permitted) {
                            return false;
                        }
                    }
                    // With an empty subtrees array nothing can set matched, so any DNS name fails
                    // in both modes; a null names list, or one without DNS names, passes.
                    if (!matched) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean match(GeneralSubtree subtree) {
        try {
            return subtree.getBase().getType() == 2;
        } catch (PkiException e) {
            return false;
        }
    }
}
