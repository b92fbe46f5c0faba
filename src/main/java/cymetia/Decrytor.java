/*
 * Declares Decrytor as an empty interface, so implementing it requires no methods.
 */
package cymetia;

public interface Decrytor {
}
