/*
 * Collects candidate chains by depth-first search. Each step reads the last certificate's issuer
 * and ends a chain at any root whose subject matches, or at the root itself. Otherwise it extends
 * the chain through every matching CA not already in it. Roots and CAs must be added before build
 * is called, and maxPathCount stops the search once that many chains are found. getDataFromLDAP
 * separately collects binary attribute values from a directory URL.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import net.belrerix.pki.PkiException;

/**
 * Builds certificate paths from a certificate up to a trusted root by matching each issuer name
 * with the subject of a CA or root certificate. A path lists the certificate first and the root
 * last. The signatures and the validity are checked later by X509CertificatePathValidator.
 */
public final class X509CertificatePathBuilder {

	private final ArrayList<X509Certificate> rootCerts = new ArrayList<X509Certificate>();
	private final ArrayList<X509Certificate> caCerts = new ArrayList<X509Certificate>();
	/**
	 * The default is unlimited; zero or less makes build return no paths.
	 */
	private int maxPathCount = java.lang.Integer.MAX_VALUE;

	public void addRootCert(X509Certificate cert) {
		rootCerts.add(cert);
	}

	public void addCACert(X509Certificate cert) {
		caCerts.add(cert);
	}

	public void setMaxPathCount(int count) {
		this.maxPathCount = count;
	}

	public ArrayList<X509Certificate[]> build(X509Certificate cert) throws PkiException {
		ArrayList<X509Certificate[]> paths = new ArrayList<X509Certificate[]>();
		ArrayList<X509Certificate> path = new ArrayList<X509Certificate>();
		path.add(cert);
		build(path, paths);
		return paths;
	}

	private void build(ArrayList<X509Certificate> path, ArrayList<X509Certificate[]> paths) throws PkiException {
		// The same check repeats inside both loops, so the result never grows past maxPathCount.
		if (paths.size() >= maxPathCount)
			return;
		X509Certificate last = path.get(path.size() - 1);
		X500Name issuer = last.getIssuer();
		for (X509Certificate root : rootCerts) {
			if (paths.size() >= maxPathCount)
				return;
			// A certificate that is itself a root ends a chain as it stands, with nothing
			// appended.
			if (root.equals(last)) {
				paths.add(path.toArray(new X509Certificate[path.size()]));
				continue;
			}
			if (root.getSubject().equals(issuer)) {
				path.add(root);
				paths.add(path.toArray(new X509Certificate[path.size()]));
				// path is one shared list: every add is undone after recording or recursing, so
				// each sibling starts from the same prefix.
				path.remove(path.size() - 1);
			}
		}
		for (X509Certificate ca : caCerts) {
			if (paths.size() >= maxPathCount)
				return;
			// Skipping CAs already in the path stops endless recursion, for example between two
			// CAs that certify each other.
			if (path.contains(ca) || !ca.getSubject().equals(issuer))
				continue;
			path.add(ca);
			build(path, paths);
			path.remove(path.size() - 1);
		}
	}

	public static boolean isLdap(String url) {
		return url != null && url.toLowerCase().startsWith("ldap://");
	}

	/**
	 * Reads every value of the attributes named in the LDAP URL (ldap://host/dn?attr). Null when
	 * the directory cannot be read.
	 */
	public static ArrayList<byte[]> getDataFromLDAP(String url) {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(DirContext.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// These attributes are requested as binary so that their values come back as byte[], the
		// only kind collected below; string values are skipped.
		env.put("java.naming.ldap.attributes.binary",
				"certificateRevocationList;binary authorityRevocationList;binary cACertificate;binary");
		try {
			DirContext ctx = new InitialDirContext(env);
			try {
				Attributes attrs = ctx.getAttributes(url);
				ArrayList<byte[]> data = new ArrayList<byte[]>();
				NamingEnumeration<? extends Attribute> all = attrs.getAll();
				while (all.hasMore()) {
					NamingEnumeration<?> values = all.next().getAll();
					while (values.hasMore()) {
						Object value = values.next();
						if (value instanceof byte[])
							data.add((byte[]) value);
					}
				}
				return data;
			} finally {
				ctx.close();
			}
		} catch (NamingException e) {
			return null;
		}
	}
}
