/*
 * A minimal contract that only hands out an Iterator over T. It is separate from
 * java.lang.Iterable, so for-each loops cannot use it directly.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.Iterator;

public interface Iterable<T> {

	public Iterator<T> iterator();
}
