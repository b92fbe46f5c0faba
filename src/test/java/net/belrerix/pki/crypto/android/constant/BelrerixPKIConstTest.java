/*
 * Decodes each PersistentData mode string into permission letters and checks that each of the
 * three mode constants grants what its name says in all three positions.
 */
package net.belrerix.pki.crypto.android.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BelrerixPKIConstTest {

	/** the rights in each of the three bytes after the 04 tag: bit 1 read, 2 write, 4 delete */
	private static String rights(String mode) {
		StringBuilder sb = new StringBuilder();
		// Starts at index 2 to skip the tag's two hex digits, then reads three bytes. For example,
		// "04010307" gives "R RW RWD".
		for (int i = 2; i < 8; i += 2) {
			int b = Integer.parseInt(mode.substring(i, i + 2), 16);
			sb.append((b & 1) != 0 ? "R" : "").append((b & 2) != 0 ? "W" : "").append((b & 4) != 0 ? "D" : "").append(' ');
		}
		// trim drops the trailing space; a byte with none of the three bits contributes an empty
		// group.
		return sb.toString().trim();
	}

	@Test
	public void persistentDataModesGrantWhatTheirNamesSay() {
		assertEquals("R R R", rights(BelrerixPKIConst.PersistentData.MODE_R));
		assertEquals("RW RW RW", rights(BelrerixPKIConst.PersistentData.MODE_RW));
		assertEquals("RWD RWD RWD", rights(BelrerixPKIConst.PersistentData.MODE_RWD));
	}
}
