/*
 * Declares Signer as an interface with no methods, so any class can implement it.
 */
package cymetia;

public interface Signer {
}
