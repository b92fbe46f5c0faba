/*
 * Marks objects whose resources are released by an explicit free call.
 */
package net.belrerix.pki;

public interface Freeable {
	public void free();
}
