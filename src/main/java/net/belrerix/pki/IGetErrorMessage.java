/*
 * Lets an object report its error message as a string.
 */
package net.belrerix.pki;

public interface IGetErrorMessage {
	public String getErrorMessage();
}
