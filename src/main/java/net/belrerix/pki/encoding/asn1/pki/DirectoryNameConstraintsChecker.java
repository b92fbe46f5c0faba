/*
 * Applies name constraints whose subtrees must all have base type 4, the only type it accepts, to
 * a certificate's directory names. It checks every type-4 entry of the subject alternative names
 * and then the subject DN. A name lies in a subtree when the base's RDNs are a prefix of the
 * name's RDNs, compared as DER bytes, and the depth fits the subtree's minimum and maximum. In
 * permitted mode each name must fall in at least one subtree; in excluded mode, falling in any
 * subtree returns false.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;
import java.util.Arrays;

import net.belrerix.pki.PkiException;

public class DirectoryNameConstraintsChecker implements
		NameConstraintsChecker
{

	/**
	 * True when the name satisfies this one subtree under the given mode: inside it if permitted,
	 * outside it if excluded.
	 */
	private boolean check(boolean permitted, GeneralSubtree subtree,
			X500Name name) throws PkiException
	{
		if (match(subtree, name))
		{
			if (permitted)
			{
				return true;
			}
		} else if (!permitted)
		{
			return true;
		}

		return false;
	}

	private DirectoryNameConstraintsChecker()
	{

	}

	/**
	 * Returns a new instance on each call.
	 */
	public static DirectoryNameConstraintsChecker getInstance()
	{
		return new DirectoryNameConstraintsChecker();
	}

	/**
	 * Example: a base of 2 RDNs with minimum 0 and maximum 1 accepts names of 2 or 3 RDNs that
	 * start with those 2. A 4-RDN name fails because 2 + 1 < 4. Negative limits throw. RDNs are
	 * compared by their DER encodings, so the same text stored in different string types does not
	 * match.
	 */
	private boolean match(GeneralSubtree subtree, X500Name name)
			throws PkiException
	{
		X500Name base = subtree.getBase().getDirectoryName();

		int s = base.size();
		int n = name.size();

		if (s > n) return false;

		int min = subtree.getMinimum();

		if (min < 0) throw new UnsupportedNameConstraintsException(
				"directoryName Constraints,min<0");

		BigInteger bi_max, bi_s;

		if (min + s > n) return false;
		bi_max = subtree.getMaximumValue();

		if (bi_max != null) {
			if (bi_max.signum() < 0) throw new UnsupportedNameConstraintsException(
					"directoryName Constraints,max<0");

			bi_s = BigInteger.valueOf(s);
			BigInteger bigInteger = BigInteger.valueOf(n);
			int compareTo = bi_s.add(bi_max).compareTo(bigInteger);
			if (compareTo < 0) return false;
		}

		for (int i = 0; i < s; i++)
		{
			RelativeDistinguishedName rdn1 = base.get(i);
			RelativeDistinguishedName rdn2 = name.get(i);

			byte[] rdn1der = rdn1.getASN1Object().encode();
			byte[] rdn2der = rdn2.getASN1Object().encode();

			if (!Arrays.equals(rdn1der, rdn2der))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * An empty subject DN counts as satisfying every subtree. With an empty subtrees array the
	 * result is false.
	 */
	@Override
	public boolean check(boolean permitted, GeneralSubtree[] subtrees,
			GeneralNames subjectAltName, X500Name subjectDN)
			throws PkiException
	{
		if (subjectAltName != null)
		{
			int size = subjectAltName.size();
			for (int i = 0; i < size; i++)
			{
				GeneralName altName = subjectAltName.get(i);
				if (altName.getType() == 4)
				{
					X500Name dn = altName.getDirectoryName();
					boolean permit = false;
					for (GeneralSubtree subtree : subtrees)
					{
						if (subtree.getBase().getType() != 4)
						{
							throw new UnsupportedNameConstraintsException(
									"subtree not directoryName");
						} else if (check(permitted, subtree, dn))
						{
							permit = true;
						} else if (!permitted)
						{
							return false;
						}
					}
					if (!permit)
					{
						return false;
					}
				}
			}
		}
		boolean permit = false;
		for (GeneralSubtree subtree : subtrees)
		{
			if (subtree.getBase().getType() != 4)
			{
				throw new UnsupportedNameConstraintsException(
						"subtree not directoryName");
			} else
			{
				if (subjectDN.size() == 0 || check(permitted, subtree, subjectDN))
				{
					permit = true;
				} else if (!permitted)
				{
					return false;
				}
			}
		}
		return permit;
	}

	/**
	 * An exception from reading the base is swallowed and reported as no match.
	 */
	@Override
	public boolean match(GeneralSubtree subtree)
	{
		try
		{
			if (subtree.getBase().getType() == 4)
				return true;
		} catch (PkiException ex)
		{
		}
		return false;
	}
}
