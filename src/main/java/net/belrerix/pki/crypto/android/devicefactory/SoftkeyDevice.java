/*
 * Declares an empty class with no fields or methods.
 */
package net.belrerix.pki.crypto.android.devicefactory;

public class SoftkeyDevice {
}
