/*
 * Returns len random bytes; the JWE builder draws its CEK and IV from it.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public  interface  IRandomGenerator {
      public byte[] generate(int len) throws PkiException;
}
